// Stand-in for Play services' install-referrer receiver: keeps the referrer it is given.
package com.google.android.gms.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class a_2 extends BroadcastReceiver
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
