package unnamed;

import com.ironsource.mediationsdk.sdk.InitializationListener;

import jp.co.welrenix.battlecats.IronSourceImplementation;

import java.util.List;

/**
 * One callback, chosen by kind: 0 passes a purchases query result to the PurchaseHelper, 26 tells
 * the IronSourceImplementation that the SDK finished initializing.
 */
public class CallbackWrapper implements InitializationListener
{
    private final Object target;
    private final int kind;

    public CallbackWrapper(Object target, int kind)
    {
        this.target = target;
        this.kind = kind;
    }

    public void onPurchasesResult(BillingResult result, List purchases)
    {
        if (kind == 0)
        {
            ((PurchaseHelper) target).onPurchasesResult(result, purchases);
        }
    }

    @Override
    public void onInitializationComplete()
    {
        if (kind == 26)
        {
            ((IronSourceImplementation) target).onInitializationComplete();
        }
    }
}
