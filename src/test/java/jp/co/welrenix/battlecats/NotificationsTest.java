/*
 * Tests local notifications: the alarm scheduled for each category, its texts kept in the default
 * shared preferences, delivery through NotificationPublisher, cancelling, the foreground setting,
 * channel importance, and the permission state. The POST_NOTIFICATIONS permission must be granted
 * to the application before scheduling, or nothing is stored or scheduled. Delivery is driven by
 * calling NotificationPublisher.onReceive with the intent saved in the alarm's PendingIntent, and
 * posted notifications are looked up by the hash code of their category. inForeground sets the
 * process importance that decides whether delivery counts as happening in the foreground.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMyActivity.class)
public class NotificationsTest
{
    /**
     * The category name; its hashCode is the notification id, and it is part of every preference
     * key.
     */
    private static final String CAT = "EVENT_CALENDAR_1";
    private Application app;
    private MyActivity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager manager;

    @Before
    public void setUp()
    {
        ShadowMyActivity.reset();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void scheduleDeliverAndCancel()
    {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Scheduling a category again replaces the first alarm and its texts.
        activity.scheduleNotification(30, "title", "old", "old", CAT, false);
        activity.scheduleNotification(60, "title", "text", "big", CAT, false);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The delay is in seconds, so 60 gives a trigger 60000 ms after the current clock.
        assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.triggerAtTime);
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), broadcast.getComponent().getClassName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The stored value is the delay in seconds. The title key holds the third argument and the
        // text key holds the fourth, big text.
        assertEquals(60, prefs.getLong("notification_" + CAT, 0));
        assertEquals("text", prefs.getString("notification_" + CAT + "_title", null));
        assertEquals("big", prefs.getString("notification_" + CAT + "_text", null));
        // The stored date is the scheduled time, in UTC.
        LocalDateTime date = LocalDateTime.parse(prefs.getString("notification_" + CAT + "_date", null), DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss"));
        // Five seconds of slack cover the time between scheduling and this check.
        assertTrue(Math.abs(Duration.between(LocalDateTime.now(ZoneOffset.UTC).plusSeconds(60), date).getSeconds()) < 5);

        // The app process starts in the foreground, so it is moved to the background before
        // delivery.
        inForeground(false);
        new NotificationPublisher().onReceive(app, broadcast);
        // Category EVENT_CALENDAR_1 is posted on the channel ending in EVENT_CALENDAR.
        assertNotNull(manager.getNotificationChannel("jp.co.example.battlecats.NotificationChannel.EVENT_CALENDAR"));
        assertEquals("text", shadowOf(manager).getNotification(CAT.hashCode()).extras.getString("android.title"));
        assertTrue(activity.isDeliveredNotification(CAT));
        assertFalse(activity.isDeliveredNotification("OTHER"));

        // Cancelling removes the alarm, the posted notification and the stored keys.
        activity.cancelNotification(CAT);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(activity.isDeliveredNotification(CAT));
        assertFalse(prefs.contains("notification_" + CAT));
        assertFalse(prefs.contains("notification_" + CAT + "_date"));
    }

    @Test
    public void withoutPermissionNothingIsScheduled()
    {
        activity.scheduleNotification(60, "title", "text", "big", CAT, false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("notification_" + CAT));
    }

    @Test
    public void foregroundFlagHoldsBackOnlyInForeground()
    {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // With foreground notifications off, a delivery in the foreground is dropped; once the
        // process is in the background, the same intent posts.
        activity.setNotificationForegroundEnabled(false);
        Intent held = shadowOf(MyActivity.createIntent(app, "t", "a", "b", CAT, 0, false)).getSavedIntent();
        new NotificationPublisher().onReceive(app, held);
        assertNull(shadowOf(manager).getNotification(CAT.hashCode()));
        inForeground(false);
        new NotificationPublisher().onReceive(app, held);
        assertNotNull(shadowOf(manager).getNotification(CAT.hashCode()));

        inForeground(true);
        activity.setNotificationForegroundEnabled(true);
        // The flag is read when the intent is created, not on delivery. This intent was made while
        // the flag was on, so it posts in the foreground even after the flag is turned off.
        Intent shown = shadowOf(MyActivity.createIntent(app, "t", "a", "b", "EVENT_CALENDAR_2", 0, false)).getSavedIntent();
        activity.setNotificationForegroundEnabled(false);
        new NotificationPublisher().onReceive(app, shown);
        assertNotNull(shadowOf(manager).getNotification("EVENT_CALENDAR_2".hashCode()));
    }

    @Test
    public void soundDecidesTheChannelsImportanceAndSound()
    {
        NotificationChannel loud = channel(true);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, loud.getImportance());
        assertNotNull(loud.getSound());
        NotificationChannel quiet = channel(false);
        assertEquals(NotificationManager.IMPORTANCE_LOW, quiet.getImportance());
        assertNull(quiet.getSound());
    }

    private NotificationChannel channel(boolean sound)
    {
        // The channel travels inside the alarm intent as the notification-channel extra, so it can
        // be checked without delivering anything.
        Intent alarm = shadowOf(MyActivity.createIntent(app, "t", "a", "b", CAT, 0, sound)).getSavedIntent();
        return alarm.getParcelableExtra("notification-channel", NotificationChannel.class);
    }

    /** Robolectric's app process starts FOREGROUND. */
    private void inForeground(boolean foreground)
    {
        // Replaces the process list with a single entry for this process; IMPORTANCE_CACHED counts
        // as background.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo();
        me.pid = Process.myPid();
        me.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
    }

    @Test
    public void permissionStateFollowsRequestAndAnswer()
    {
        // The state is −2 before any answer, 0 once granted and −1 once denied.
        assertEquals(-2, activity.getNotificationPermission());
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(0, activity.getNotificationPermission());
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(-1, activity.getNotificationPermission());
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // When the permission is already granted, requesting sets the state to 0 without any
        // answer.
        activity.requestNotificationPermission();
        assertEquals(0, activity.getNotificationPermission());
    }

    private void answer(int result)
    {
        activity.requestNotificationPermission();
        // Answers the request the activity just made, reusing its request code.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{result});
    }

    @Test
    public void openNotificationSettingsStartsSettings()
    {
        // Returns true when the settings screen was started; the intent names the app's package.
        assertTrue(activity.openNotificationSettings());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals("jp.co.example.battlecatsen", started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
