/*
 * Reads the MIUI notch property by reflection with a default of 0, so only the value 1 means a
 * notch.
 */
package com.utils.notch;

import android.content.Context;
import android.util.Log;

/** XiaoMi: the system property ro.miui.notch is 1, and the height is the dimen android:notch_height. */
public class NotchXiaoMi extends NotchBase {
    public NotchXiaoMi(Context context) {
        super(context);
        try {
            Class<?> properties = context.getClassLoader().loadClass("android.os.SystemProperties");
            hasNotch = (Integer) properties.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            Log.i("Notch", "XiaoMi notch property absent: " + e);
        }
        int id = context.getResources().getIdentifier("notch_height", "dimen", "android");
        // The height comes from the platform dimen only when a notch exists and the resource was
        // found; getIdentifier returns 0 when it is absent.
        notchHeight = hasNotch && id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        isInit = true;
    }
}
