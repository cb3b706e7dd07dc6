// Stand-in for Firebase messaging's forwarding service: a forwarded message intent
// (com.google.android.c2dm.intent.RECEIVE) is handed on to the app's messaging service.
package com.google.firebase.messaging;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public class MessageForwardingService extends JobIntentService
{
    @Override
    protected void onHandleWork(Intent intent)
    {
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
        {
            Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
            message.setPackage(getPackageName());
            message.putExtras(intent);
            startService(message);
        }
    }
}
