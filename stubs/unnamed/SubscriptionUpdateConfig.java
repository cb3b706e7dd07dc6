// Stand-in for the billing service (Play Billing client): the subscription-update part of the flow
// parameters (kind 11: no old purchase to replace).
package unnamed;

public class SubscriptionUpdateConfig
{
    public SubscriptionUpdateConfig(int kind)
    {
    }
}
