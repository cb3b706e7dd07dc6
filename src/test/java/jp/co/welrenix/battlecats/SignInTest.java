/*
 * Drives Google sign-in under Robolectric with both shadows in place, so the listener's native
 * callbacks become recorded events that each test waits for by name. One test uses the activity's
 * own sign-in and sign-out. The other builds the credential pieces by hand to get a refusal and
 * then a cancelled request. setUp clears the recorded events before building a fresh activity, so
 * await cannot see a previous test's calls.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CancellationListener;
import unnamed.CredentialCallback;
import unnamed.CredentialOption;
import unnamed.CredentialProvider;
import unnamed.GetCredentialRequest;
import unnamed.GoogleSignInHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMyActivity.class, ShadowMyGoogleSignInListener.class})
public class SignInTest
{
    private MyActivity activity;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    @Test
    public void signInReportsTokenAndSignOutIsReported() throws Exception
    {
        activity.googleSignIn();
        Object[] success = ShadowMyActivity.await("onNativeSignInSuccess");
        assertNotNull(success);
        // The token must start with the configured web client id followed by a dot, and the
        // message argument puts the actual token into the failure text.
        assertTrue((String) success[0], ((String) success[0]).startsWith(activity.getString(R.string.default_web_client_id) + "."));

        activity.signOut();
        assertNotNull(ShadowMyActivity.await("onNativeSignOut"));
    }

    @Test
    public void refusalIsFailureAndCancelIsCancellation() throws Exception
    {
        GoogleSignInHelper helper = new GoogleSignInHelper(activity);
        CredentialCallback callback = new CredentialCallback(activity, helper.listener);
        // The only option names a client id other than the app's own, and the provider must answer
        // such a request with a failure.
        GetCredentialRequest other = new GetCredentialRequest(Collections.singletonList(new CredentialOption("other-client", "n")));
        new CredentialProvider().onGetCredential(activity, other, new CancellationSignal(), Runnable::run, callback);
        assertNotNull(ShadowMyActivity.await("onNativeSignInFailure"));

        // A request in flight is cancelled: the cancellation is reported and no answer follows.
        CancellationSignal signal = new CancellationSignal();
        signal.setOnCancelListener(new CancellationListener(helper.listener));
        GetCredentialRequest own = new GetCredentialRequest(Collections.singletonList(new CredentialOption(activity.getString(R.string.default_web_client_id), "n")));
        List<Runnable> pending = new ArrayList<>();
        new CredentialProvider().onGetCredential(activity, own, signal, pending::add, callback);
        signal.cancel();
        // The executor only queued the provider's work in pending, so that work runs now, after
        // cancel has already fired the listener.
        pending.get(0).run();
        assertNotNull(ShadowMyActivity.await("onNativeSignInCancel"));
        // The GL thread runs events in order: once this one is seen, a success would have been too.
        helper.listener.signedOut();
        assertNotNull(ShadowMyActivity.await("onNativeSignOut"));
        assertTrue(ShadowMyActivity.named("onNativeSignInSuccess").isEmpty());
    }
}
