package unnamed;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Callable;

/**
 * Asks the device's advertising-id service for the id; run off the UI thread.
 */
public class AdvertisingIdTask implements Callable<String>
{
    private final Context context;

    public AdvertisingIdTask(Context context)
    {
        this.context = context;
    }

    @Override
    public String call() throws Exception
    {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
