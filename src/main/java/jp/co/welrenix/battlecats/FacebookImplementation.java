/*
 * Connects the Facebook Android SDK to native code for login, deferred app links and link sharing.
 * Each result reaches native code through a native callback that is posted with queueEvent, so it
 * runs on the GLSurfaceView's render thread. One CallbackManager, created once by
 * initLoginCallback, receives both login and share results. onActivityResult must forward activity
 * results into that manager, and share registers with it, so initLoginCallback is expected to run
 * before either. Event logging, the install check and the login state are thin calls into the SDK
 * or the package manager.
 */
package jp.co.welrenix.battlecats;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

public class FacebookImplementation implements SocialSdk {
    /**
     * Created by initLoginCallback and reused by share; while it is still null, onActivityResult
     * drops every result.
     */
    CallbackManager m_callbackManager;

    @Override
    public void initLoginCallback(final GLSurfaceView view) {
        // Repeated calls do nothing, so the login callback is registered only once and the manager
        // is never replaced.
        if (m_callbackManager != null) return;

        m_callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(m_callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // SDK callbacks are queued rather than run directly, so onFacebookLogin is
                        // entered on the render thread.
                        view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                onFacebookLogin(false);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        // Native code gets error true for a cancel, exactly as for a failure, so
                        // it cannot tell the two apart.
                        view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                onFacebookLogin(true);
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                onFacebookLogin(true);
                            }
                        });
                    }
                }
        );
    }

    // callbacks
    public native void onFacebookLogin(boolean error);

    /**
     * target is null with error true when no deferred link or no target URI is available.
     */
    public native void onFacebookAppLink(String target, boolean error);

    public native void onFacebookShare(boolean error);


    @Override
    public void logOut2() {
        // logOut is called only when a current access token exists.
        if (isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
    }

    @Override
    public void logIn(Activity act) {
        List<String> permissions = Arrays.asList("email", "public_profile", "user_friends");
        AccessToken token = AccessToken.getCurrentAccessToken();
        // The login flow is skipped only when the current token grants all three permissions. A
        // token that lacks, say, user_friends starts a new login request for the full list.
        if (token != null && token.getPermissions().containsAll(permissions))
            return; // already logged in with these permissions

        LoginManager.getInstance().logInWithReadPermissions(act, permissions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The manager routes each result to the login or share callback registered on it.
        if (m_callbackManager != null)
            m_callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void fetchDeferredAppLink(Activity act, final GLSurfaceView view) {
        AppLinkData.fetchDeferredAppLinkData(
                act,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(final AppLinkData appLinkData) {
                        view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                // The error flag depends only on targetUri. Null link data, or
                                // link data without a target URI, gives (null, true); otherwise
                                // native code gets (the URI string, false).
                                Uri targetUri = null;
                                if (appLinkData != null) {
                                    targetUri = appLinkData.getTargetUri();
                                }
                                onFacebookAppLink(
                                        targetUri != null ? targetUri.toString() : null,
                                        targetUri == null);
                            }
                        });
                    }
                });
    }

    @Override
    public void share(Activity act, final GLSurfaceView view, String webUrl) {
        ShareDialog shareDialog = new ShareDialog(act);
        // Each call creates a new dialog and registers a new share callback on the shared manager,
        // so share depends on initLoginCallback having created it.
        shareDialog.registerCallback(m_callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                onFacebookShare(false);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                onFacebookShare(true);
                            }
                        });
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                onFacebookShare(true);
                            }
                        });
                    }
                });
        // A null or empty webUrl leaves the content URL null instead of parsing an empty string.
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(
                        webUrl != null
                                && webUrl.length() > 0 ? Uri.parse(webUrl) : null)
                .build();

        shareDialog.show(content);
    }


    @Override
    public void onPause() {
    }


    @Override
    public boolean isFacebookAppInstalled(Activity act) {
        try {
            // getPackageInfo throws when the package is absent, and the broad catch turns any
            // failure into false.
            act.getPackageManager().getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void logEvent2(Activity act, String event) {
        // A new logger is built from the activity on every call; logTutorialComplete does the same
        // with the SDK's standard tutorial event name.
        AppEventsLogger logger = AppEventsLogger.newLogger(act);
        logger.logEvent(event);
    }

    @Override
    public void logTutorialComplete(Activity act) {
        AppEventsLogger logger = AppEventsLogger.newLogger(act);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
    }

    @Override
    public boolean isLoggedIn() {
        // Login state is only whether a token exists, whatever its permissions, unlike logIn,
        // which also checks permissions.
        return AccessToken.getCurrentAccessToken() != null;
    }


    @Override
    public void logPurchase2(Activity act, double price, String currencyCode) {
        AppEventsLogger logger = AppEventsLogger.newLogger(act);
        // new BigDecimal(double) keeps the exact binary value, so 0.99 is logged as
        // 0.98999999999999999111821580299874767661094665527343750. Currency.getInstance throws for
        // a code it does not recognise.
        logger.logPurchase(new BigDecimal(price), Currency.getInstance(currencyCode));
    }
}
