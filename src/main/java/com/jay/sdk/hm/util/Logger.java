/*
 * Debug and error logging that stays silent unless the static logEnabled switch is on. Exceptions
 * are logged under the tag HmSdk.
 */
package com.jay.sdk.hm.util;

import android.util.Log;

public class Logger {
	public static boolean logEnabled = false;

	public static void log(String tag, String msg) {
		if (logEnabled) {
			Log.d(tag, msg);
		}
	}

	public static void logException(Exception e) {
		if (logEnabled) {
			Log.e("HmSdk", "exception", e);
		}
	}
}
