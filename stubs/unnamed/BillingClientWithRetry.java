// Stand-in for the billing service (Play Billing client): the client that reconnects by itself.
// This stand-in's connection never drops, so it behaves as the plain client.
package unnamed;

import android.content.Context;

public class BillingClientWithRetry extends BillingClient
{
    public BillingClientWithRetry(PendingPurchasesConfig pendingPurchases, Context context, PurchaseHelper listener, BillingClientBuilder builder)
    {
        super(pendingPurchases, context, listener, builder);
    }

    public BillingClientWithRetry(PendingPurchasesConfig pendingPurchases, Context context, BillingClientBuilder builder)
    {
        super(pendingPurchases, context, builder);
    }
}
