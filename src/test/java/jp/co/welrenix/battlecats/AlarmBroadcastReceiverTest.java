/*
 * Calls the alarm receiver directly with a request code, a title and a message, then reads the
 * posted notification back from the shadow notification manager.
 */
package jp.co.welrenix.battlecats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest
{
    @Test
    public void postsNotificationThatOpensTheGame()
    {
        Context context = RuntimeEnvironment.getApplication();
        new AlarmBroadcastReceiver().onReceive(context, new Intent().putExtra("requestCode", 3)
                .putExtra("notificationTitle", "Title").putExtra("notificationMessage", "Message"));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The notification id is the fixed constant plus the request code from the intent, so
        // request code 3 is looked up at the constant plus 3.
        Notification notification = shadowOf(manager).getNotification(2131165276 + 3);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Message", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification must open the game: the saved content intent targets
        // MyActivity.
        assertEquals(MyActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
