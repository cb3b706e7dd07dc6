// Stand-in for the device's advertising-id service (Play services): one random id for the
// install, kept in the app's SharedPreferences.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient
{
    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException
    {
        SharedPreferences preferences = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).commit();
        }
        return new Info(id);
    }

    public static class Info
    {
        private final String id;

        public Info(String id)
        {
            this.id = id;
        }

        public String getId()
        {
            return id;
        }
    }
}
