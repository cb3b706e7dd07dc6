// Stand-in for the sign-in service (androidx credentials with the Google ID provider): finds the
// credential provider that serves a request; this device has one, the stand-in CredentialProvider.
package unnamed;

import android.content.Context;

public class CredentialManagerAdapter
{
    static final String TYPE_CLEAR_CREDENTIAL_STATE = "androidx.credentials.TYPE_CLEAR_CREDENTIAL_STATE";

    /** kind 0, the only one; the lookup needs neither it nor the context. */
    public CredentialManagerAdapter(Context context, int kind)
    {
    }

    /** The provider for a request that asks for at least one Google ID credential, else null. */
    public static CredentialProvider getProvider(CredentialManagerAdapter adapter, GetCredentialRequest request)
    {
        for (Object option : request.options)
        {
            if (option instanceof CredentialOption)
            {
                return new CredentialProvider();
            }
        }
        return null;
    }

    /**
     * The provider that handles that request type (only clearing the credential state), else null.
     */
    public static CredentialProvider getProvider(CredentialManagerAdapter adapter, String type)
    {
        return TYPE_CLEAR_CREDENTIAL_STATE.equals(type) ? new CredentialProvider() : null;
    }
}
