package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

/**
 * An event for native code, run on the GL thread. Kinds 4 and 5 pause the engine (onStop in
 * multi-window, onPause); 6, 7 and 8 report a failed purchase with billing status ERROR.
 */
public class NativeEventCommand implements Runnable
{
    private final int kind;

    public NativeEventCommand(int kind)
    {
        this.kind = kind;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 4:
                MyActivity.visible(false);
                break;
            case 5:
                MyActivity.focus(false);
                break;
            case 6:
                MyActivity.onIapBuy(BillingResult.ERROR, "", "No result data for the purchase request");
                break;
            case 7:
                MyActivity.onIapBuy(BillingResult.ERROR, "", "Unknown product");
                break;
            case 8:
                MyActivity.onIapBuy(BillingResult.ERROR, "", "Product list not loaded");
                break;
        }
    }
}
