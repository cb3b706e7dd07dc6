// Stand-in for the ironSource mediation SDK: initialisation, rewarded video load and show,
// meta data, consent and lifecycle, kept in memory; listeners are called on the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.HashMap;
import java.util.function.Consumer;

public class IronSource
{
    /** What the stand-in keeps: the app key, a loaded video, consent, lifecycle and meta data. */
    public static String appKey;
    public static boolean available;
    public static boolean consent;
    public static boolean resumed;
    public static final HashMap<String, String> metaData = new HashMap<>();
    private static LevelPlayRewardedVideoManualListener rewardedListener;

    /** Without an app key there is nothing to initialise with, and the listener is not called. */
    public static void init(Activity activity, String key, InitializationListener listener)
    {
        appKey = key;
        if (key != null && !key.isEmpty())
        {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
        }
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener)
    {
        rewardedListener = listener;
    }

    public static void loadRewardedVideo()
    {
        if (appKey == null || appKey.isEmpty())
        {
            tell(listener -> listener.onAdLoadFailed(new IronSourceError("Init not complete")));
            return;
        }
        available = true;
        tell(LevelPlayRewardedVideoManualListener::onAdReady);
    }

    public static boolean isRewardedVideoAvailable()
    {
        return available;
    }

    public static Placement getRewardedVideoPlacementInfo(String name)
    {
        return appKey == null ? null : new Placement(name);
    }

    /** A shown video is used up: opens, rewards and closes, then another must be loaded. */
    public static void showRewardedVideo(String name)
    {
        if (!available)
        {
            tell(listener -> listener.onAdShowFailed(new IronSourceError("No ads to show")));
            return;
        }
        available = false;
        final Placement placement = new Placement(name);
        tell(listener ->
        {
            listener.onAdOpened();
            listener.onAdRewarded(placement);
            listener.onAdClosed();
        });
    }

    /** Calls the rewarded video listener, when one is set, on the main thread. */
    private static void tell(final Consumer<LevelPlayRewardedVideoManualListener> event)
    {
        final LevelPlayRewardedVideoManualListener listener = rewardedListener;
        if (listener != null)
        {
            new Handler(Looper.getMainLooper()).post(() -> event.accept(listener));
        }
    }

    public static void setMetaData(String key, String value)
    {
        metaData.put(key, value);
    }

    public static void setConsent(boolean value)
    {
        consent = value;
    }

    public static void onResume(Activity activity)
    {
        resumed = true;
    }

    public static void onPause(Activity activity)
    {
        resumed = false;
    }
}
