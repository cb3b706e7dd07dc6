/*
 * Turns an alarm broadcast into a status-bar notification by reading a request code, title and
 * message from the intent extras. It then builds an auto-cancelling notification with the default
 * sound that opens MyActivity when tapped, and posts it under an id derived from the request code.
 */
package jp.co.welrenix.battlecats;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;

import jp.co.welrenix.battlecatsen.R;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// The intent must carry extras, since getExtras() is dereferenced directly; a missing
		// requestCode reads as 0.
		int requestCode = intent.getExtras().getInt("requestCode");

		String notificationTitle = intent.getExtras().getString("notificationTitle");

		String notificationMessage = intent.getExtras().getString("notificationMessage");

		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intentMyActivity = new Intent(context, MyActivity.class);

		// With the request code as the PendingIntent id, FLAG_CANCEL_CURRENT replaces any earlier
		// intent for the same code, while other codes keep their own.
		PendingIntent contentIntent = PendingIntent.getActivity(
				context,requestCode,intentMyActivity,PendingIntent.FLAG_CANCEL_CURRENT);

		Notification notification =
				new NotificationCompat.Builder(context)
						.setContentTitle(notificationTitle)
						.setContentText(notificationMessage)
						.setSmallIcon(R.drawable.push_icon)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_SOUND)
						.setContentIntent(contentIntent)
						.build();

		// Notification id is a fixed base offset by the request code
		manager.cancel(2131165276+requestCode);
		manager.notify(2131165276+requestCode, notification);
	}
	
}
