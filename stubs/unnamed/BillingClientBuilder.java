// Stand-in for the billing service (Play Billing client): the client builder.
package unnamed;

import android.content.Context;

public class BillingClientBuilder
{
    /** The purchases-updated listener (a PurchaseHelper). */
    public Object listener;
    /** The pending-purchases setting (a PendingPurchasesConfig). */
    public Object pendingPurchases;
    /** Automatic reconnection; this program never turns it on. */
    private boolean autoReconnect;

    public BillingClientBuilder(Context context)
    {
    }

    public boolean useRetryClient()
    {
        return autoReconnect;
    }
}
