// Stand-in for the billing service (Play Billing client): a purchase, kept as the service's JSON.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

    public final String originalJson;
    public final String productId;
    public final String purchaseToken;
    /** PURCHASED, or PENDING while the payment is not yet made (JSON purchaseState 4). */
    public final int purchaseState;

    public Purchase(String originalJson) throws JSONException
    {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.productId = json.getString("productId");
        this.purchaseToken = json.getString("purchaseToken");
        this.purchaseState = json.optInt("purchaseState") == 4 ? PENDING : PURCHASED;
    }
}
