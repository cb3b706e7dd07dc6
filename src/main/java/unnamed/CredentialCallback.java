package unnamed;

import jp.co.welrenix.battlecats.MyActivity;
import jp.co.welrenix.battlecats.MyGoogleSignInListener;

/**
 * Receives the credential service's answer to a sign-in request and passes it to the listener.
 * The activity is not needed: the listener reaches the GL thread itself.
 */
public class CredentialCallback
{
    private final MyGoogleSignInListener listener;

    public CredentialCallback(MyActivity activity, MyGoogleSignInListener listener)
    {
        this.listener = listener;
    }

    public void onResult(GetCredentialResponse response)
    {
        listener.signedIn(response.idToken);
    }

    public void onError(CredentialException e)
    {
        listener.failed(e.getMessage());
    }
}
