// Stand-in for Firebase Crashlytics: keeps the user id and the log messages for the next report.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics
{
    private static FirebaseCrashlytics instance;
    public String userId;
    public final List<String> logs = new ArrayList<>();

    public static synchronized FirebaseCrashlytics getInstance()
    {
        if (instance == null)
        {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setUserId(String id)
    {
        userId = id;
    }

    public void log(String message)
    {
        logs.add(message);
    }
}
