// Stand-in for the billing service (Play Billing client): the background query of in-app purchases,
// whose result goes to the callback.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class QueryPurchasesTask implements Callable<Void>
{
    private final BillingClient client;
    private final CallbackWrapper callback;

    public QueryPurchasesTask(BillingClient client, CallbackWrapper callback)
    {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public Void call()
    {
        List<Purchase> purchases = new ArrayList<>();
        BillingResult result = client.queryPurchases(purchases);
        callback.onPurchasesResult(result, purchases);
        return null;
    }
}
