/*
 * Writes a message to Logcat at one of five levels chosen by the LOG_ constants. It can first gate
 * the message on a manifest meta-data value that is read again on every call.
 */
package com.igaworks.liveops.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class LiveOpsLogger {
	/**
	 * Overwritten by every gated call, so it holds the last application info that was read.
	 */
	public static ApplicationInfo appInfo;
	public static final int LOG_E = 0x0000;
	public static final int LOG_W = 0x0001;
	public static final int LOG_I = 0x0002;
	public static final int LOG_D = 0x0003;
	public static final int LOG_V = 0x0004;

	public static void logging(Context context, String TAG,
			String logMessage, int logLevel) {
		logging(context, TAG, logMessage, logLevel, true);
	}

	public static void logging(Context context, String TAG,
			String logMessage, int logLevel, boolean serverStyle) {

		// With serverStyle false, the manifest is not read and a message at a known level is
		// always written.
		if (serverStyle) {
			String mode = null;
			try {
				appInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);
				// An application without meta-data has no bundle: nothing is logged then.
				mode = appInfo.metaData == null ? null : (String) appInfo.metaData
						.get("liveops_logger_mode");
			} catch (PackageManager.NameNotFoundException e) {
			}
			// Only log when the manifest enables the test logger mode
			if(mode == null || !mode.equals("test")) {
				return;
			}
		}
		// A level outside 0 to 4 matches no case, so nothing is written.
		switch (logLevel) {
		case LOG_E:
			Log.e(TAG, logMessage);
			break;

		case LOG_W:
			Log.w(TAG, logMessage);
			break;
		case LOG_I:
			Log.i(TAG, logMessage);
			break;
		case LOG_D:
			Log.d(TAG, logMessage);
			break;
		case LOG_V:
			Log.v(TAG, logMessage);
			break;
		}

	}
}
