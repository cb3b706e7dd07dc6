/*
 * Replaces three native callbacks of AibeaconImplementation so that each adds a fixed code to a
 * shared queue: 0 for location denied, 1 for Bluetooth unavailable and 2 for Bluetooth location
 * denied.
 */
package jp.co.welrenix.battlecats;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the codes AibeaconImplementation's natives report to the engine. */
@Implements(AibeaconImplementation.class)
public class ShadowAibeaconImplementation
{
    /**
     * Static, so codes stay in the queue across tests until they are drained.
     */
    public static final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();

    @Implementation
    protected void onLocationDenied()
    {
        codes.add(0);
    }

    @Implementation
    protected void onBluetoothUnavailable()
    {
        codes.add(1);
    }

    @Implementation
    protected void onBluetoothLocationDenied()
    {
        codes.add(2);
    }
}
