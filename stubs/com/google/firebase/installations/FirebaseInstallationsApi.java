// Stand-in for Firebase Installations: one random installation id, created on first request and
// kept for as long as the app runs; getId answers with a completed Task.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallationsApi
{
    private String id;

    public synchronized Task<String> getId()
    {
        if (id == null)
        {
            id = UUID.randomUUID().toString();
        }
        return Tasks.forResult(id);
    }
}
