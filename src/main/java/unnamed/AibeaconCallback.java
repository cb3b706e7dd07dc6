package unnamed;

import jp.co.welrenix.battlecats.AibeaconImplementation;

/**
 * Reports a failed check to the engine, on the GL thread: code 0 location denied, 1 Bluetooth off
 * or absent, 2 location denied on the Bluetooth check.
 */
public class AibeaconCallback implements Runnable
{
    private final AibeaconImplementation implementation;
    private final int code;

    public AibeaconCallback(AibeaconImplementation implementation, int code)
    {
        this.implementation = implementation;
        this.code = code;
    }

    @Override
    public void run()
    {
        switch (code)
        {
            case 0:
                implementation.onLocationDenied();
                break;
            case 1:
                implementation.onBluetoothUnavailable();
                break;
            case 2:
                implementation.onBluetoothLocationDenied();
                break;
        }
    }
}
