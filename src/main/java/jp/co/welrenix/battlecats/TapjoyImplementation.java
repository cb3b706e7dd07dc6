/*
 * Each listener turns a Tapjoy SDK callback into a native call queued on surfaceView, first
 * copying the values it needs. surfaceView must be set before any callback arrives, since every
 * listener dereferences it. Placements are cached by name, so each name gets one TJPlacement, and
 * all of them share placementListener. Failure callbacks reuse the success native with empty
 * strings and zero, while success passes an empty error.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.HashMap;

import unnamed.TapjoySdk;

/**
 * Holds the Tapjoy listeners and placements for MyActivity; every SDK callback reaches the
 * engine through the natives below, on the GL thread.
 */
public class TapjoyImplementation implements TapjoySdk
{
    public Activity activity;
    public GLSurfaceView surfaceView;
    /**
     * getPlacement fills this map with one placement per name, so later calls for the same name
     * return the stored object.
     */
    public HashMap<String, TJPlacement> placements = new HashMap<>();
    /** The amount of the spend in progress, reported with its result. */
    public int spendAmount;

    /**
     * Both outcomes report through onTapjoyConnect: success passes true and failure passes false.
     */
    public TJConnectListener connectListener = new TJConnectListener()
    {
        @Override
        public void onConnectSuccess()
        {
            // A push token that arrived before the connection is handed on now.
            if (FCMMessageService.deviceToken != null)
            {
                Tapjoy.setDeviceToken(FCMMessageService.deviceToken);
            }
            // This is queued after the token is set, so the token is handed on before native code
            // hears of the connection.
            surfaceView.queueEvent(() -> onTapjoyConnect(true));
        }

        @Override
        public void onConnectFailure()
        {
            surfaceView.queueEvent(() -> onTapjoyConnect(false));
        }
    };

    public TJGetCurrencyBalanceListener currencyBalanceListener = new TJGetCurrencyBalanceListener()
    {
        @Override
        public void onGetCurrencyBalanceResponse(String currencyName, int balance)
        {
            surfaceView.queueEvent(() -> onTapjoyCurrencyBalance(currencyName, balance, ""));
        }

        @Override
        public void onGetCurrencyBalanceResponseFailure(String error)
        {
            // A failure reports an empty currency name and a balance of 0, so native code must use
            // the non-empty error to tell it apart from a real zero balance.
            surfaceView.queueEvent(() -> onTapjoyCurrencyBalance("", 0, error));
        }
    };

    public TJSpendCurrencyListener spendCurrencyListener = new TJSpendCurrencyListener()
    {
        @Override
        public void onSpendCurrencyResponse(String currencyName, int balance)
        {
            // spendAmount is copied when the response arrives, not when the queued event runs, so
            // the amount reported is whatever the field holds at response time.
            int amount = spendAmount;
            surfaceView.queueEvent(() -> onTapjoySpendCurrency(amount, currencyName, balance, ""));
        }

        @Override
        public void onSpendCurrencyResponseFailure(String error)
        {
            int amount = spendAmount;
            surfaceView.queueEvent(() -> onTapjoySpendCurrency(amount, "", 0, error));
        }
    };

    private final TJPlacementListener placementListener = new TJPlacementListener()
    {
        @Override
        public void onRequestSuccess(TJPlacement placement)
        {
            // The name is read here, on the callback thread, so the queued event needs only the
            // string.
            String name = placement.getName();
            surfaceView.queueEvent(() -> onTapjoyRequest(name, ""));
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error)
        {
            String name = placement.getName();
            // The SDK's error message fills the error slot that onRequestSuccess leaves empty.
            surfaceView.queueEvent(() -> onTapjoyRequest(name, error.message));
        }

        @Override
        public void onContentReady(TJPlacement placement)
        {
            String name = placement.getName();
            surfaceView.queueEvent(() -> onTapjoyContentReady(name));
        }

        @Override
        public void onContentShow(TJPlacement placement)
        {
            String name = placement.getName();
            surfaceView.queueEvent(() -> onTapjoyContentShow(name));
        }

        @Override
        public void onContentDismiss(TJPlacement placement)
        {
            String name = placement.getName();
            surfaceView.queueEvent(() -> onTapjoyContentDismiss(name));
        }
    };

    /** The placement of that name, created with this implementation's listener on first use. */
    public TJPlacement getPlacement(String name)
    {
        TJPlacement placement = placements.get(name);
        if (placement == null)
        {
            // A placement is created once per name with the shared listener. Storing it means a
            // second call for the same name returns this object rather than a new one.
            placement = Tapjoy.getPlacement(name, placementListener);
            placements.put(name, placement);
        }
        return placement;
    }

    public native void onTapjoyConnect(boolean success);

    /** error is empty when the request succeeded. */
    public native void onTapjoyRequest(String placement, String error);

    public native void onTapjoyContentReady(String placement);

    public native void onTapjoyContentShow(String placement);

    public native void onTapjoyContentDismiss(String placement);

    /** error is empty when the balance was read. */
    public native void onTapjoyCurrencyBalance(String currencyName, int balance, String error);

    /** error is empty when the amount was spent; balance is what remains. */
    public native void onTapjoySpendCurrency(int amount, String currencyName, int balance, String error);
}
