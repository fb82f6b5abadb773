/*
 * Formats a message with String.format and logs it at debug level.
 */
package com.galtenor.lbsdk.vm;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
