// Stand-in for the billing service (Play Billing client): a response code with its debug message.
package unnamed;

public class BillingResult
{
    public static final int SERVICE_TIMEOUT = -3;
    public static final int FEATURE_NOT_SUPPORTED = -2;
    public static final int SERVICE_DISCONNECTED = -1;
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ERROR = 6;
    public static final int ITEM_NOT_OWNED = 8;

    public final int responseCode;
    public final String debugMessage;

    public BillingResult(int responseCode, String debugMessage)
    {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
