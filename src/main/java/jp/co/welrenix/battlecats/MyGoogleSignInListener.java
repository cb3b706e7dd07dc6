/*
 * Each public method can be called from any thread and queues the matching native call on the GL
 * view, so native code sees sign-in, failure, cancel and sign-out results only on the GL thread,
 * in the order they were queued.
 */
package jp.co.welrenix.battlecats;

import android.opengl.GLSurfaceView;

/**
 * Reports the outcome of sign-in and sign-out to the engine, on the GL thread.
 */
public class MyGoogleSignInListener
{
    private final GLSurfaceView glView;

    public MyGoogleSignInListener(GLSurfaceView glView)
    {
        this.glView = glView;
    }

    public void signedIn(final String idToken)
    {
        // The token is captured by the lambda and reaches native code unchanged.
        glView.queueEvent(() -> onNativeSignInSuccess(idToken));
    }

    public void failed(final String error)
    {
        glView.queueEvent(() -> onNativeSignInFailure(error));
    }

    public void cancelled()
    {
        glView.queueEvent(() -> onNativeSignInCancel());
    }

    public void signedOut()
    {
        glView.queueEvent(() -> onNativeSignOut());
    }

    public native void onNativeSignInSuccess(String idToken);

    public native void onNativeSignInFailure(String error);

    public native void onNativeSignInCancel();

    public native void onNativeSignOut();
}
