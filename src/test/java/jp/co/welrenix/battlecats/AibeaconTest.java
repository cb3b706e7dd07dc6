/*
 * Checks the activity's beacon-related queries against Robolectric's Bluetooth, Wi-Fi, location
 * and permission shadows, and checks which result code a permission callback reports.
 * ShadowAibeaconImplementation collects reported codes in a static queue, and setUp empties it so
 * that one test's codes cannot answer another test's poll. Where no code should come, the test
 * polls with a short or zero wait and asserts null.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMyActivity.class, ShadowAibeaconImplementation.class})
public class AibeaconTest
{
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private MyActivity activity;

    @Before
    public void setUp()
    {
        ShadowAibeaconImplementation.codes.clear();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    /** The code reported for a permission result, waiting for the GL thread up to waitMs. */
    private Integer reported(int requestCode, long waitMs) throws InterruptedException
    {
        // The grant array is the same on every call, so any difference in the reported code comes
        // from the shadow permission and device state the test has set.
        activity.onRequestPermissionsResult(requestCode, new String[] {FINE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Returns null when nothing arrives within waitMs; a wait of 0 only takes a code that is
        // already queued.
        return ShadowAibeaconImplementation.codes.poll(waitMs, TimeUnit.MILLISECONDS);
    }

    @Test
    public void checksFollowTheDevice()
    {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertTrue(activity.aibeaconSupported() && activity.isBluetoothSupported());
        assertFalse(activity.isBluetoothEnabled());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(activity.isBluetoothEnabled());

        WifiManager wifi = activity.getApplicationContext().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        assertTrue(activity.isWifiSupported());
        assertFalse(activity.isWifiEnabled());
        wifi.setWifiEnabled(true);
        assertTrue(activity.isWifiEnabled());

        LocationManager location = activity.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled("network", false);
        assertFalse(activity.isLocationEnabled());
        shadowOf(location).setProviderEnabled("network", true);
        assertTrue(activity.isLocationEnabled());

        // A fresh activity holds neither permission, so both checks start false.
        assertFalse(activity.hasLocationPermission() || activity.hasWifiPermission());
        shadowOf(activity.getApplication()).grantPermissions(FINE, Manifest.permission.ACCESS_WIFI_STATE);
        assertTrue(activity.hasLocationPermission() && activity.hasWifiPermission());
    }

    @Test
    public void permissionResultsReportOrStartUpdates() throws InterruptedException
    {
        activity.isLocationEnabled();
        // Before the fine-location permission is granted to the app, request code 1000 reports 0
        // and 1001 reports 2.
        assertEquals(Integer.valueOf(0), reported(1000, 5000));
        assertEquals(Integer.valueOf(2), reported(1001, 5000));

        shadowOf(activity.getApplication()).grantPermissions(FINE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // With the permission granted but Bluetooth off, 1001 reports 1, the same code the
        // absent-adapter test expects.
        assertEquals(Integer.valueOf(1), reported(1001, 5000));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // With Bluetooth back on, neither request code reports anything; instead the activity asks
        // the network provider for location updates every 5000 ms.
        assertNull(reported(1001, 300));
        assertNull(reported(1000, 0));
        LocationManager location = activity.getSystemService(LocationManager.class);
        assertEquals(5000L, shadowOf(location).getLocationRequests("network").get(0).getIntervalMillis());
    }

    @Test
    public void absentBluetoothIsReported() throws InterruptedException
    {
        // The activity is rebuilt after this change, and its beacon support then reads false.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertFalse(activity.aibeaconSupported());
        activity.isWifiSupported();
        shadowOf(activity.getApplication()).grantPermissions(FINE);
        assertEquals(Integer.valueOf(1), reported(1001, 5000));
    }
}
