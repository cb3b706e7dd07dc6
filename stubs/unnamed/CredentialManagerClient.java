// Stand-in for the sign-in service (androidx credentials with the Google ID provider): the client
// an app holds.
package unnamed;

import android.content.Context;

public class CredentialManagerClient
{
    public final Context context;

    public CredentialManagerClient(Context context)
    {
        this.context = context;
    }
}
