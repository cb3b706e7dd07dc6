// Stand-in for the billing service (Play Billing client): the details of an in-app product, kept
// as the service's JSON.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails
{
    public final String productId;
    public final JSONObject json;

    public ProductDetails(String json) throws JSONException
    {
        this.json = new JSONObject(json);
        this.productId = this.json.getString("productId");
    }

    /** The one-time purchase offer, or null when the JSON has none. */
    public Offer offerDetails()
    {
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new Offer(offer.optString("offerIdToken", null));
    }

    public static class Offer
    {
        public final String offerToken;

        Offer(String offerToken)
        {
            this.offerToken = offerToken;
        }
    }
}
