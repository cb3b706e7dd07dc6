// Stand-in for Firebase Cloud Messaging's service: a started intent carries a new token
// (NEW_TOKEN, extra "token") or a message whose string extras are its data.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service
{
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onNewToken(String token)
    {
    }

    public void onMessageReceived(RemoteMessage message)
    {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Calls back on the main thread, unlike Firebase, which calls onNewToken and
        // onMessageReceived on a background thread.
        if (ACTION_NEW_TOKEN.equals(intent.getAction()))
        {
            onNewToken(intent.getStringExtra("token"));
        }
        else
        {
            onMessageReceived(new RemoteMessage(dataOf(intent)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    static Map<String, String> dataOf(Intent intent)
    {
        Map<String, String> data = new HashMap<>();
        if (intent.getExtras() != null)
        {
            for (String key : intent.getExtras().keySet())
            {
                if (intent.getExtras().get(key) instanceof String)
                {
                    data.put(key, intent.getStringExtra(key));
                }
            }
        }
        return data;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
