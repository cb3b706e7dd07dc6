package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side of billing: listens for purchase updates, holds the purchases and product details
 * the service reported, and passes results to the engine on the GL thread.
 */
public class PurchaseHelper
{
    public MyActivity activity;
    public BillingClient billingClient;
    /** The purchases last reported, as Purchase objects. */
    public volatile List purchases;
    /** The product details of the last successful iapList, as ProductDetails objects. */
    public volatile List productDetailsList;
    /** When set, the next iapPurchases is skipped. */
    public boolean skipNextQuery;

    /** Whether a held purchase of that product waits for its payment. */
    public boolean isPending(String productId)
    {
        for (Object item : purchases)
        {
            Purchase purchase = (Purchase) item;
            if (purchase.productId.equals(productId) && purchase.purchaseState == Purchase.PENDING)
            {
                return true;
            }
        }
        return false;
    }

    public boolean isProductDetailsSupported()
    {
        return billingClient.isFeatureSupported(BillingClient.PRODUCT_DETAILS).responseCode == BillingResult.OK;
    }

    /** Result of a billing flow: each bought product, or the failure, goes to onIapBuy. */
    public void onPurchasesUpdated(final BillingResult result, List updated)
    {
        if (result.responseCode != BillingResult.OK || updated == null)
        {
            activity.getGLView().queueEvent(() -> MyActivity.onIapBuy(result.responseCode, "", result.debugMessage));
            return;
        }
        List held = new ArrayList<>(purchases);
        held.addAll(updated);
        purchases = held;
        for (Object item : updated)
        {
            final String productId = ((Purchase) item).productId;
            activity.getGLView().queueEvent(() -> MyActivity.onIapBuy(BillingResult.OK, productId, ""));
        }
    }

    /**
     * Result of a purchases query: on success the purchases are held. The reported purchases go to
     * onIapPurchases and onIapPurchases2: product ids, the ids of those paid, the purchase JSONs
     * (with the token for iapFinish) and the states.
     */
    public void onPurchasesResult(BillingResult result, List reported)
    {
        if (result.responseCode == BillingResult.OK)
        {
            purchases = new ArrayList<>(reported);
        }
        int count = reported.size();
        final String[] products = new String[count];
        final String[] payloads = new String[count];
        final int[] states = new int[count];
        List<String> paid = new ArrayList<>();
        for (int i = 0; i < count; i++)
        {
            Purchase purchase = (Purchase) reported.get(i);
            products[i] = purchase.productId;
            payloads[i] = purchase.originalJson;
            states[i] = purchase.purchaseState;
            if (purchase.purchaseState == Purchase.PURCHASED)
            {
                paid.add(purchase.productId);
            }
        }
        final String[] paidProducts = paid.toArray(new String[0]);
        activity.getGLView().queueEvent(() ->
        {
            MyActivity.onIapPurchases(products, paidProducts, payloads);
            MyActivity.onIapPurchases2(products, paidProducts, payloads, states);
        });
    }

    /** Consumes the purchase with that token; on success it is no longer held. */
    public void consume(String token)
    {
        if (billingClient.consume(token).responseCode != BillingResult.OK)
        {
            return;
        }
        List held = new ArrayList<>();
        for (Object item : purchases)
        {
            if (!((Purchase) item).purchaseToken.equals(token))
            {
                held.add(item);
            }
        }
        purchases = held;
    }
}
