package jp.co.welrenix.battlecats;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;

import unnamed.AibeaconSdk;

/**
 * State for the beacon, location, Bluetooth and Wi-Fi checks. The manager getters keep the
 * context and GL view that MyActivity's permission results later report through. The natives
 * tell the engine why a check failed (see AibeaconCallback).
 */
public class AibeaconImplementation implements AibeaconSdk
{
    public Context context;
    public BluetoothAdapter bluetoothAdapter;
    public GLSurfaceView glView;
    public LocationManager locationManager;
    /**
     * Receives the network location updates; the beacon SDK that used them is not part of the build.
     */
    public LocationListener locationListener = location -> { };

    public native void onLocationDenied();

    public native void onBluetoothUnavailable();

    public native void onBluetoothLocationDenied();

    public WifiManager getWifiManager(Context context, GLSurfaceView glView)
    {
        this.context = context;
        this.glView = glView;
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public LocationManager getLocationManager(Context context, GLSurfaceView glView)
    {
        this.context = context;
        this.glView = glView;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager;
    }
}
