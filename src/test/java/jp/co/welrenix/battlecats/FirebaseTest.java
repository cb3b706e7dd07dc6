/*
 * Checks that MyActivity's Firebase calls reach Crashlytics, In-App Messaging and Installations,
 * with the engine callbacks recorded by ShadowMyActivity. Work posted to the main looper does not
 * run until the test idles it, so two of the tests idle the looper before asserting.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallationsApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ClickListenerEntry;
import unnamed.DisplayErrorListenerEntry;
import unnamed.InAppMessagingSingleton;
import unnamed.TokenCompleteListener;
import unnamed.TriggerListener;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class FirebaseTest
{
    private MyActivity activity;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    @Test
    public void crashLogReachesCrashlytics()
    {
        activity.firebaseCrashlyticsSetUserId("user-7");
        activity.firebaseCrashlyticsLeaveBreadcrumb("opened shop");
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertEquals("user-7", crashlytics.userId);
        // Only the newest log entry is compared, since the log list may already hold other
        // entries.
        assertEquals("opened shop", crashlytics.logs.get(crashlytics.logs.size() - 1));
    }

    @Test
    public void triggeredMessageReachesTheListenersRegisteredOnce()
    {
        // The messaging singleton outlives each test, so its four listener maps are cleared before
        // registrations are counted.
        InAppMessagingSingleton.Listeners listeners = InAppMessagingSingleton.getInstance().listeners;
        List<HashMap> maps = List.of(listeners.impressionListeners, listeners.dismissListeners, listeners.clickListeners, listeners.displayErrorListeners);
        maps.forEach(HashMap::clear);
        List<String> triggered = new ArrayList<>();
        // The replacement trigger listener records each event name and then still calls the base
        // onTrigger.
        InAppMessagingSingleton.getInstance().programmaticTrigger.holder.listener = new TriggerListener()
        {
            @Override
            public void onTrigger(String eventName)
            {
                triggered.add(eventName);
                super.onTrigger(eventName);
            }
        };
        activity.firebaseInAppMessagingTriggerEvent("shop");
        activity.firebaseInAppMessagingTriggerEvent("shop");
        // Nothing is recorded until the main looper runs the posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("shop", "shop"), triggered);
        // Triggering twice must leave exactly one listener of each kind, keyed by the activity's
        // own listener objects.
        maps.forEach(map -> assertEquals(1, map.size()));
        ((ClickListenerEntry) listeners.clickListeners.get(activity.myFirebaseInAppMessagingClickListener)).listener.messageClicked("shop");
        ((DisplayErrorListenerEntry) listeners.displayErrorListeners.get(activity.myFirebaseInAppMessagingDisplayErrorListener)).listener.displayErrorEncountered("shop");
        List<String> texts = new ArrayList<>();
        for (Object[] call : ShadowMyActivity.named("firebaseInAppMessagingCallback"))
        {
            texts.add((String) call[0]);
        }
        // Each trigger yields an impression callback and a dismiss callback; the click and
        // display-error callbacks come only from invoking the stored listeners directly.
        assertEquals(List.of("impression", "dismiss", "impression", "dismiss", "click", "displayError"), texts);
    }

    @Test
    public void installationIdOnceTheTaskCompletesOrFailed()
    {
        activity.firebaseInstallationsInit();
        // The ID reads as empty until the installation task completes on the main looper.
        assertEquals("", activity.getFirebaseInstallationsID());
        shadowOf(Looper.getMainLooper()).idle();
        String id = FirebaseApp.getInstance().get(FirebaseInstallationsApi.class).getId().getResult();
        assertEquals(id, activity.getFirebaseInstallationsID());
        // A failed task makes the stored ID the literal string failed.
        new TokenCompleteListener(activity, 9).onComplete(Tasks.forException(new Exception("offline")));
        assertEquals("failed", activity.getFirebaseInstallationsID());
    }
}
