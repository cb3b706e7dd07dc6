// Stand-in for the billing service (Play Billing client): connects at once, knows an in-app product
// for every id it is asked about, and takes no payment: a billing flow never completes as paid. It
// holds the account's purchases, to which no billing flow adds one.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.internal.play_billing.zzjd;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BillingClient
{
    /** The feature name of product details queries. */
    public static final String PRODUCT_DETAILS = "productDetails";

    private final PurchaseHelper listener;
    private final String packageName;
    private final Handler handler;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Purchase> purchases = new ArrayList<>();
    private volatile boolean ready;

    public BillingClient(PendingPurchasesConfig pendingPurchases, Context context, PurchaseHelper listener, BillingClientBuilder builder)
    {
        this.listener = listener;
        this.packageName = context.getPackageName();
        this.handler = new Handler(context.getMainLooper());
    }

    public BillingClient(PendingPurchasesConfig pendingPurchases, Context context, BillingClientBuilder builder)
    {
        this(pendingPurchases, context, null, builder);
    }

    /** Connects; the listener hears of it on the main thread. */
    public void startConnection(final BillingConnectionListener connectionListener)
    {
        handler.post(() ->
        {
            ready = true;
            connectionListener.onBillingSetupFinished(new BillingResult(BillingResult.OK, ""));
        });
    }

    public boolean isReady()
    {
        return ready;
    }

    public void endConnection()
    {
        ready = false;
        executor.shutdown();
    }

    private static BillingResult disconnected()
    {
        return new BillingResult(BillingResult.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    /** OK for the product details feature, which this client has. */
    public BillingResult isFeatureSupported(String feature)
    {
        if (!ready)
        {
            return disconnected();
        }
        return PRODUCT_DETAILS.equals(feature) ? new BillingResult(BillingResult.OK, "") : new BillingResult(BillingResult.FEATURE_NOT_SUPPORTED, feature);
    }

    /** Answers on the main thread with an in-app product for each queried id. */
    public void queryProductDetails(QueryProductDetailsParams params, final ProductDetailsCallback callback)
    {
        if (!ready)
        {
            handler.post(() -> callback.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        final List<ProductDetails> details = new ArrayList<>();
        try
        {
            for (Object item : params.productList)
            {
                String productId = ((ProductQueryItem) item).productId;
                JSONObject json = new JSONObject().put("productId", productId).put("type", "inapp").put("packageName", packageName)
                        .put("oneTimePurchaseOfferDetails", new JSONObject().put("offerIdToken", "offer." + productId));
                details.add(new ProductDetails(json.toString()));
            }
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
        handler.post(() -> callback.onProductDetailsResponse(new BillingResult(BillingResult.OK, ""), details));
    }

    /**
     * Takes no payment: the purchases listener hears on the main thread that billing is
     * unavailable, with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        final BillingResult result = ready ? new BillingResult(BillingResult.BILLING_UNAVAILABLE, "This billing service takes no payment.") : disconnected();
        if (listener != null)
        {
            handler.post(() -> listener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    /** The in-app purchases the account holds. */
    public BillingResult queryPurchases(List<Purchase> out)
    {
        if (!ready)
        {
            return disconnected();
        }
        synchronized (purchases)
        {
            out.addAll(purchases);
        }
        return new BillingResult(BillingResult.OK, "");
    }

    /** Consumes the held purchase with that token. */
    public BillingResult consume(String purchaseToken)
    {
        if (!ready)
        {
            return disconnected();
        }
        synchronized (purchases)
        {
            for (Purchase purchase : purchases)
            {
                if (purchase.purchaseToken.equals(purchaseToken))
                {
                    purchases.remove(purchase);
                    return new BillingResult(BillingResult.OK, "");
                }
            }
        }
        return new BillingResult(BillingResult.ITEM_NOT_OWNED, "No purchase has that token.");
    }

    /**
     * Runs the task on the executor; if it has not finished by (nearly) the timeout, cancels it and
     * runs onTimeout on the handler. Null when the task cannot be scheduled.
     */
    public static Future executeAsync(Callable task, long timeoutMs, final Runnable onTimeout, Handler handler, ExecutorService executor)
    {
        final Future future;
        try
        {
            future = executor.submit(task);
        }
        catch (Exception e)
        {
            Log.w("BillingClient", "Async task could not be scheduled.", e);
            return null;
        }
        handler.postDelayed(() ->
        {
            if (!future.isDone() && !future.isCancelled())
            {
                future.cancel(true);
                Log.w("BillingClient", "Async task timed out.");
                if (onTimeout != null)
                {
                    onTimeout.run();
                }
            }
        }, (long) (timeoutMs * 0.95));
        return future;
    }

    public Handler getHandler()
    {
        return handler;
    }

    public ExecutorService getExecutor()
    {
        return executor;
    }

    /** The result reported when an asynchronous call gave none. */
    public BillingResult missingResult()
    {
        return new BillingResult(BillingResult.ERROR, "An internal error occurred.");
    }

    public void logError(int operation, BillingResult result, zzjd reason)
    {
        Log.w("BillingClient", "Operation " + operation + " failed (" + reason + "): " + result.responseCode + " " + result.debugMessage);
    }
}
