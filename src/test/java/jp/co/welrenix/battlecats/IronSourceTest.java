/*
 * Checks the rewarded-video flow and the privacy settings that MyActivity passes to IronSource,
 * under Robolectric. The nested shadow replaces IronSourceImplementation's engine callbacks so
 * that each one lands in ShadowMyActivity's shared call log, where the tests read it back with
 * await or named. Before each test the log and the IronSource.available flag are cleared, and then
 * a fresh activity is built and resumed. Work posted to the main looper runs only when the looper
 * is idled, so each request is followed by an idle before the log is checked.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMyActivity.class, IronSourceTest.ShadowIronSourceImplementation.class})
public class IronSourceTest
{
    /** Records what IronSourceImplementation tells the engine. */
    @Implements(IronSourceImplementation.class)
    public static class ShadowIronSourceImplementation
    {
        @Implementation
        protected void onIronSourceInit()
        {
            ShadowMyActivity.record("onIronSourceInit");
        }

        @Implementation
        protected void onIronSourceAdReady()
        {
            ShadowMyActivity.record("onIronSourceAdReady");
        }

        /**
         * Each override records the callback's name first and its argument after it, so named and
         * await return only the arguments; a failure, for example, yields a one-element array
         * holding the error text.
         */
        @Implementation
        protected void onIronSourceAdFailed(String error)
        {
            ShadowMyActivity.record("onIronSourceAdFailed", error);
        }

        @Implementation
        protected void onIronSourceAdOpened()
        {
            ShadowMyActivity.record("onIronSourceAdOpened");
        }

        @Implementation
        protected void onIronSourceAdRewarded(String placement)
        {
            ShadowMyActivity.record("onIronSourceAdRewarded", placement);
        }

        @Implementation
        protected void onIronSourceAdClosed()
        {
            ShadowMyActivity.record("onIronSourceAdClosed");
        }
    }

    // The controller is kept so a test can drive pause and resume after setup; activity is the
    // instance it built.
    private ActivityController<MyActivity> controller;
    private MyActivity activity;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        // IronSource.available is static and lives across tests in the same JVM, so it is cleared
        // before the activity is built; the first test expects it to stay false until a load.
        IronSource.available = false;
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewards() throws Exception
    {
        activity.ironsourceInit("key", "user");
        // Idling runs the posted work, and await then polls the log for up to five seconds in case
        // the callback arrives from another thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowMyActivity.await("onIronSourceInit"));
        assertEquals("user", IronSourceAdQuality.getInstance().userId);
        assertFalse(activity.ironsourceIsAvailable());

        activity.ironsourceLoadRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowMyActivity.await("onIronSourceAdReady"));
        assertTrue(activity.ironsourceIsAvailable());

        activity.ironsourceShow("Home");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowMyActivity.await("onIronSourceAdOpened"));
        // The rewarded callback carries the placement given to show, here Home.
        assertArrayEquals(new Object[] {"Home"}, ShadowMyActivity.await("onIronSourceAdRewarded"));
        assertNotNull(ShadowMyActivity.await("onIronSourceAdClosed"));
        // Showing uses up the loaded ad, so availability is false again until the next load.
        assertFalse(activity.ironsourceIsAvailable());
    }

    @Test
    public void loadWithoutKeyFails() throws Exception
    {
        // With an empty key no init callback is recorded and no user id reaches ad quality, yet
        // the load still answers with a failure.
        activity.ironsourceInit("", "");
        activity.ironsourceLoadRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowMyActivity.await("onIronSourceAdFailed"));
        assertTrue(ShadowMyActivity.named("onIronSourceInit").isEmpty());
        assertNull(IronSourceAdQuality.getInstance().userId);
        assertFalse(activity.ironsourceIsAvailable());
    }

    @Test
    public void privacySettingsUserIdAndLifecycleReachIronSource()
    {
        activity.ironsourceSetConsent(false);
        assertFalse(IronSource.consent);
        // Consent false is written as the string false under the device-id opt-out key.
        assertEquals("false", IronSource.metaData.get("is_deviceid_optout"));
        activity.ironsourceSetChild(true);
        // One child-directed call writes true under two separate metadata keys.
        assertEquals("true", IronSource.metaData.get("is_child_directed"));
        assertEquals("true", IronSource.metaData.get("AppLovin_AgeRestrictedUser"));
        activity.ironsourceChangeAdQualityUserId("other");
        assertEquals("other", IronSourceAdQuality.getInstance().userId);
        // Pause and resume on the controller reach IronSource's resumed flag through the
        // activity's lifecycle methods.
        controller.pause();
        assertFalse(IronSource.resumed);
        controller.resume();
        assertTrue(IronSource.resumed);
    }
}
