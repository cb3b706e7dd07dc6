/*
 * Exercises MyActivity's device and system helpers against Robolectric shadows: battery,
 * connectivity, installed packages, intent resolution, clipboard, vibrator, window flags, sharing
 * and the engine event queue. Each test builds a new activity after resetting ShadowMyActivity, so
 * calls recorded by an earlier test cannot satisfy await.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.WindowManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBatteryManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class DeviceSystemTest
{
    private Application app;
    private MyActivity activity;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    @Test
    public void powerInfo()
    {
        ShadowBatteryManager battery = shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE));
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2000000);
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, 1000000);
        // While discharging, with 50 percent capacity, a charge counter of 2,000,000 and an
        // average current of 1,000,000, getPowerInfo gives 0, 50 and 3600.
        assertArrayEquals(new float[]{0, 50, 3600}, activity.getPowerInfo(), 0);
        battery.setIsCharging(true);
        // Charging alone changes the three values to 4, 0 and 7200, because the battery properties
        // stay as set.
        assertArrayEquals(new float[]{4, 0, 7200}, activity.getPowerInfo(), 0);
    }

    @Test
    public void networkBuildLineAndLocalize()
    {
        assertTrue(activity.isNetworkAvailable());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(activity.isNetworkAvailable());
        assertEquals("1", activity.getBuildVersion());
        assertFalse(activity.lineIsInstalled());
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        // lineIsInstalled turns true once a package with exactly this name is installed in the
        // shadow package manager.
        shadowOf(app.getPackageManager()).installPackage(line);
        assertTrue(activity.lineIsInstalled());
        assertEquals("Game", activity.localize("app_name"));
    }

    @Test
    public void openURLOnlyWhenSomethingHandlesIt()
    {
        // While no activity resolves the view intent, canOpenURL is false and openURL returns
        // false.
        assertFalse(activity.canOpenURL("https://example.com/"));
        assertFalse(activity.openURL("https://example.com/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/")), browser);
        assertTrue(activity.canOpenURL("https://example.com/"));
        // Once a resolver is registered, both return true, and the started activity carries the
        // same URL as its data.
        assertTrue(activity.openURL("https://example.com/"));
        assertEquals("https://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void advertisingIdAndClipboard()
    {
        String id = activity.getAdvertisingID();
        assertFalse(id.isEmpty());
        assertEquals(id, activity.getAdvertisingID());
        assertEquals("", activity.getClipboardText());
        activity.setClipboardText("copied");
        assertEquals("copied", activity.getClipboardText());
    }

    @Test
    public void vibrationAndKeepAwake()
    {
        assertTrue(activity.hasVibrator());
        activity.vibrate(0.5f);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate(0.5f) is expected to start a 500 ms vibration that cancelVibration then stops.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(vibrator).isVibrating());
        activity.cancelVibration();
        assertFalse(shadowOf(vibrator).isVibrating());
        activity.vibrateHaptic(0.5f, 0);
        // A haptic duration of 0 starts no vibration; with 200 the vibration lasts 200 ms, so here
        // the second argument sets the length.
        assertFalse(shadowOf(vibrator).isVibrating());
        activity.vibrateHaptic(0.5f, 200);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        activity.setKeepAwake(true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.setKeepAwake(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void shareTextAndFileUnderRoot() throws Exception
    {
        activity.shareText("hello");
        assertEquals("hello", shared().getStringExtra(Intent.EXTRA_TEXT));
        File image = new File(app.getFilesDir(), "shots/a b.png");
        // The file lies under the app's files directory, and the shared stream URI maps it below
        // the provider's files root, with the space in its name percent-encoded as %20.
        activity.share(0, 0, 1, 0, "look", image.getPath());
        assertEquals(Uri.parse("content://jp.co.example.battlecatsen/files/shots/a%20b.png"),
                shared().getParcelableExtra(Intent.EXTRA_STREAM));
        try
        {
            // A file in the parent of the files directory lies outside the shared files root, so
            // share must throw IllegalArgumentException.
            activity.share(0, 0, 1, 0, "look", new File(app.getFilesDir().getParentFile(), "a.png").getPath());
            fail();
        }
        catch (IllegalArgumentException expected)
        {
        }
    }

    /**
     * Takes the next started activity, requires it to be a chooser, and returns the intent wrapped
     * inside it, which holds the shared extras.
     */
    private Intent shared()
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void queuedEventsReachTheEngine() throws Exception
    {
        // The queued id 7 must come back as the sole argument of a runCompletedCallback call.
        activity.queueEvent(7);
        assertArrayEquals(new Object[]{7}, ShadowMyActivity.await("runCompletedCallback"));
        // Clears the records so that the await below cannot return the call recorded for id 7.
        ShadowMyActivity.reset();
        long start = System.nanoTime();
        activity.queueEvent(8, 0.3f);
        assertArrayEquals(new Object[]{8}, ShadowMyActivity.await("runCompletedCallback"));
        // A delay of 0.3 s means at least 300,000,000 ns must pass between queueing the event and
        // its callback.
        assertTrue(System.nanoTime() - start >= 300000000L);
    }
}
