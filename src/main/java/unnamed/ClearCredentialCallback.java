package unnamed;

import jp.co.welrenix.battlecats.MyGoogleSignInListener;

/**
 * Receives the credential service's answer to sign-out (kind 1, the only one) and passes it to the
 * listener.
 */
public class ClearCredentialCallback
{
    private final MyGoogleSignInListener listener;

    public ClearCredentialCallback(MyGoogleSignInListener listener, int kind)
    {
        this.listener = listener;
    }

    public void onResult()
    {
        listener.signedOut();
    }

    public void onError(ClearCredentialException e)
    {
        listener.failed(e.getMessage());
    }
}
