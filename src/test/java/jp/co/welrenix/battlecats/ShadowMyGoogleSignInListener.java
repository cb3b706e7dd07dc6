/*
 * Replaces MyGoogleSignInListener's four native sign-in callbacks under Robolectric. Each one
 * records a ShadowMyActivity event named after the method, with its argument if any, and the
 * sign-in tests read these events back by name with await or named.
 */
package jp.co.welrenix.battlecats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records MyGoogleSignInListener's natives with ShadowMyActivity's calls. */
@Implements(MyGoogleSignInListener.class)
public class ShadowMyGoogleSignInListener
{
    @Implementation
    protected void onNativeSignInSuccess(String idToken)
    {
        ShadowMyActivity.record("onNativeSignInSuccess", idToken);
    }

    @Implementation
    protected void onNativeSignInFailure(String error)
    {
        ShadowMyActivity.record("onNativeSignInFailure", error);
    }

    @Implementation
    protected void onNativeSignInCancel()
    {
        ShadowMyActivity.record("onNativeSignInCancel");
    }

    @Implementation
    protected void onNativeSignOut()
    {
        ShadowMyActivity.record("onNativeSignOut");
    }
}
