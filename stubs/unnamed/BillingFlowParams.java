// Stand-in for the billing service (Play Billing client): the parameters of a billing flow.
package unnamed;

import java.util.List;

public class BillingFlowParams
{
    public boolean hasPackageName;
    public String accountId;
    public SubscriptionUpdateConfig subscriptionUpdate;
    public List skuDetailsList;
    /** The ProductDetailsParams to buy. */
    public List productDetailsParamsList;
}
