// Stand-in for the Firebase app: one default app whose only component is the installations
// service.
package com.google.firebase;

import com.google.firebase.installations.FirebaseInstallationsApi;

public class FirebaseApp
{
    private static FirebaseApp instance;
    private final FirebaseInstallationsApi installations = new FirebaseInstallationsApi();

    public static synchronized FirebaseApp getInstance()
    {
        if (instance == null)
        {
            instance = new FirebaseApp();
        }
        return instance;
    }

    /** The app's component of that type, or null when the app has none. */
    public <T> T get(Class<T> type)
    {
        return type.isInstance(installations) ? type.cast(installations) : null;
    }
}
