// Stand-in for the billing service (Play Billing client): the connection state listener (kind 0)
// that MyActivity hands to startConnection; the program reads the state through isReady instead.
package unnamed;

public class BillingConnectionListener
{
    public BillingConnectionListener(int kind)
    {
    }

    public void onBillingSetupFinished(BillingResult result)
    {
    }
}
