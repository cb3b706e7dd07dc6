package jp.co.welrenix.battlecats;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Receives the alarm that MyActivity.createIntent schedules and posts the notification it carries.
 */
public class NotificationPublisher extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = intent.getParcelableExtra("notification-channel");
            if (channel != null)
            {
                manager.createNotificationChannel(channel);
            }
        }
        // The flag is copied when the alarm is built; false keeps the notification back while the
        // player is in the game.
        if (!intent.getBooleanExtra("notification-inapp-enable", false) && isForeground(context))
        {
            return;
        }
        Notification notification = intent.getParcelableExtra("notification");
        manager.notify(intent.getIntExtra("notification-id", 0), notification);
    }

    /**
     * True when this process is the one the user sees: its importance is FOREGROUND.
     */
    private static boolean isForeground(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null)
        {
            for (ActivityManager.RunningAppProcessInfo process : processes)
            {
                if (process.pid == Process.myPid())
                {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
