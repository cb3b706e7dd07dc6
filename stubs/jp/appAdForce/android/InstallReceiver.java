// Stand-in for the ad-measurement SDK's install-referrer receiver: keeps the referrer it is given.
package jp.appAdForce.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver
{
    private static String referrer;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        referrer = intent.getStringExtra("referrer");
    }

    /** The referrer of the last broadcast received. */
    public static String getReferrer()
    {
        return referrer;
    }
}
