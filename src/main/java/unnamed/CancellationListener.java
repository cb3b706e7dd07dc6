/*
 * When the sign-in request's cancellation signal fires, this tells the listener, which queues
 * onNativeSignInCancel on the GL thread.
 */
package unnamed;

import android.os.CancellationSignal;

import jp.co.welrenix.battlecats.MyGoogleSignInListener;

/** Reports a cancelled sign-in request to the listener. */
public class CancellationListener implements CancellationSignal.OnCancelListener
{
    private final MyGoogleSignInListener listener;

    public CancellationListener(MyGoogleSignInListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCancel()
    {
        listener.cancelled();
    }
}
