package unnamed;

import jp.co.welrenix.battlecats.MyActivity;

import java.util.List;

/**
 * Receives the product details for iapList (kind 6): keeps them for iapBuy and reports the product
 * ids to the engine with the request number.
 */
public class ProductDetailsCallback
{
    private final int request;
    private final PurchaseHelper purchaseHelper;

    public ProductDetailsCallback(int request, int kind, PurchaseHelper purchaseHelper)
    {
        this.request = request;
        this.purchaseHelper = purchaseHelper;
    }

    public void onProductDetailsResponse(BillingResult result, List details)
    {
        final boolean ok = result.responseCode == BillingResult.OK;
        if (ok)
        {
            purchaseHelper.productDetailsList = details;
        }
        final String[] products = new String[details.size()];
        for (int i = 0; i < products.length; i++)
        {
            products[i] = ((ProductDetails) details.get(i)).productId;
        }
        purchaseHelper.activity.getGLView().queueEvent(() -> MyActivity.onIapList(request, products, ok));
    }
}
