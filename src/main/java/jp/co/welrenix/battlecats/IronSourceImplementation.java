package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import unnamed.SdkImplementation;

/**
 * Reports ironSource events to the engine: initialisation (through CallbackWrapper kind 26) and
 * the rewarded video events (through RewardedVideoListener), each on the GL thread.
 */
public class IronSourceImplementation implements SdkImplementation
{
    public Activity activity;
    public GLSurfaceView glView;

    public void onInitializationComplete()
    {
        glView.queueEvent(this::onIronSourceInit);
    }

    public native void onIronSourceInit();

    public native void onIronSourceAdReady();

    /** A rewarded video failed to load or to show. */
    public native void onIronSourceAdFailed(String error);

    public native void onIronSourceAdOpened();

    public native void onIronSourceAdRewarded(String placement);

    public native void onIronSourceAdClosed();
}
