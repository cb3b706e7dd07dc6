package unnamed;

import jp.co.welrenix.battlecats.MyActivity;
import jp.co.welrenix.battlecats.MyGoogleSignInListener;

/**
 * What MyActivity's googleSignIn and signOut use: the listener that reports to the engine and the
 * client of the credential service.
 */
public class GoogleSignInHelper
{
    public final MyGoogleSignInListener listener;
    public final CredentialManagerClient credentialManager;

    public GoogleSignInHelper(MyActivity activity)
    {
        listener = new MyGoogleSignInListener(MyActivity.getGLViewOf(activity));
        credentialManager = new CredentialManagerClient(activity);
    }
}
