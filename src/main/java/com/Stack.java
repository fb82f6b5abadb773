/*
 * Wraps two Android identity lookups, the telephony device id and a Settings.Secure value. Any
 * exception either call throws is logged as a warning under the tag Stack and becomes a null
 * return, so callers must be ready for null.
 */
package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Guarded system calls: null where the system refuses them.
 */
public class Stack {
    private static final String TAG = "Stack";

    public static String getDeviceId(TelephonyManager tm) {
        try {
            return tm.getDeviceId();
        } catch (Exception e) {
            Log.w(TAG, "getDeviceId refused: " + e);
            return null;
        }
    }

    public static String secureGetString(ContentResolver resolver, String name) {
        try {
            return Settings.Secure.getString(resolver, name);
        } catch (Exception e) {
            Log.w(TAG, "Settings.Secure " + name + " refused: " + e);
            return null;
        }
    }
}
