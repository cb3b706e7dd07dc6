// Stand-in for the Tapjoy SDK's install-referrer receiver: keeps the referrer it is given.
package com.tapjoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver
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
