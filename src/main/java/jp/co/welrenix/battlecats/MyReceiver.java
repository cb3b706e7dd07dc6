/*
 * Fans each incoming broadcast out to four receivers, newly constructed per call, passing all of
 * them the same context and intent.
 */
package jp.co.welrenix.battlecats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.tapjoy.InstallReferrerReceiver;

import jp.appAdForce.android.InstallReceiver;

public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The calls run in order, so an exception from one skips the rest.
		new InstallReceiver().onReceive(context, intent);
		new InstallReferrerReceiver().onReceive(context, intent);
		new AdjustReferrerReceiver().onReceive(context, intent);
		new com.google.android.gms.a.a_2().onReceive(context, intent);
	}
}
