/*
 * Carries one deferred action, chosen by its kind code when run. Each kind casts the shared target
 * field to the type it needs, so a mismatched target makes run throw ClassCastException. The first
 * constructor serves the clipboard and consume kinds; the second stores the billing client and
 * callback for the timeout report.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzjd;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * One task, chosen by kind: 5 sets the clipboard text (target MyActivity), 6 finishes the purchase
 * with that token (target PurchaseHelper), 24 reports a purchases query that timed out.
 */
public class DispatchRunnable implements Runnable
{
    private final int kind;
    private final Object target;
    private final String text;
    private final CallbackWrapper callback;

    public DispatchRunnable(int kind, Object target, String text)
    {
        this.kind = kind;
        this.target = target;
        this.text = text;
        // Null here, so only instances from the second constructor can run kind 24, which calls
        // the callback.
        this.callback = null;
    }

    /** The query-purchases timeout (kind 24); the flag is not used. */
    public DispatchRunnable(BillingClient client, boolean flag, CallbackWrapper callback, int kind)
    {
        this.kind = kind;
        this.target = client;
        this.text = null;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 5:
                ClipboardManager clipboard = (ClipboardManager) ((MyActivity) target).getSystemService(Context.CLIPBOARD_SERVICE);
                // Replaces the whole primary clip with one plain-text item, the item ClipboardTask
                // reads back as item 0.
                clipboard.setPrimaryClip(ClipData.newPlainText("", text));
                break;
            case 6:
                ((PurchaseHelper) target).consume(text);
                break;
            case 24:
                BillingResult result = new BillingResult(BillingResult.SERVICE_TIMEOUT, "Timed out waiting for the billing service.");
                ((BillingClient) target).logError(9, result, zzjd.SERVICE_TIMEOUT);
                callback.onPurchasesResult(result, zzbw.zzk());
                break;
            default:
                break;
        }
    }
}
