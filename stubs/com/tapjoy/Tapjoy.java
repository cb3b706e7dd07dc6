// Stand-in for the Tapjoy SDK's entry class: connection, push token and notification data,
// placements, virtual currency and settings, all kept in memory; listeners are called at once.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;
import java.util.Map;

public class Tapjoy
{
    /** What the stand-in keeps: connection, push data, currency balance and settings. */
    public static boolean connected;
    public static String deviceToken;
    public static Map<String, String> remoteNotification;
    public static String currencyName = "currency";
    public static int balance;
    public static int userLevel;
    public static TJLogLevel loggingLevel;
    public static Activity startedActivity;

    /** Connects with the SDK key; without a key there is nothing to connect with. */
    public static void connect(Context context, String key, Hashtable<String, ?> flags, TJConnectListener listener)
    {
        connected = key != null && !key.isEmpty();
        if (connected)
        {
            listener.onConnectSuccess();
        }
        else
        {
            listener.onConnectFailure();
        }
    }

    public static boolean isConnected()
    {
        return connected;
    }

    public static void setDeviceToken(String token)
    {
        deviceToken = token;
    }

    public static void setReceiveRemoteNotification(Context context, Map<String, String> data)
    {
        remoteNotification = data;
    }

    public static void onActivityStart(Activity activity)
    {
        startedActivity = activity;
    }

    public static void onActivityStop(Activity activity)
    {
        startedActivity = null;
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener)
    {
        return new TJPlacement(name, listener);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener)
    {
        if (!connected)
        {
            listener.onGetCurrencyBalanceResponseFailure("Not connected");
            return;
        }
        listener.onGetCurrencyBalanceResponse(currencyName, balance);
    }

    /** Spends from the kept balance; more than it holds fails. */
    public static void spendCurrency(int amount, TJSpendCurrencyListener listener)
    {
        if (!connected)
        {
            listener.onSpendCurrencyResponseFailure("Not connected");
            return;
        }
        if (amount > balance)
        {
            listener.onSpendCurrencyResponseFailure("Balance too low");
            return;
        }
        balance -= amount;
        listener.onSpendCurrencyResponse(currencyName, balance);
    }

    public static void setLoggingLevel(TJLogLevel level)
    {
        loggingLevel = level;
    }

    public static void setUserLevel(int level)
    {
        userLevel = level;
    }
}
