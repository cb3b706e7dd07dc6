// Stand-in for the billing service (Play Billing client): the pending-purchases setting (kind 15:
// pending one-time purchases enabled).
package unnamed;

public class PendingPurchasesConfig
{
    public PendingPurchasesConfig(int kind)
    {
    }
}
