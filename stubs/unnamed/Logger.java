// Stand-in for the in-app messaging SDK's logger: writes to the Android log.
package unnamed;

import android.util.Log;

public class Logger
{
    public static void info(String message)
    {
        Log.i("FIAM.Headless", message);
    }
}
