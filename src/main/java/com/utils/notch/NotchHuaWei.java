/*
 * Reaches the HuaWei utility class by reflection, so the class still loads on any device. Any
 * failure, such as a missing class or method, leaves no notch and height 0, and the detector is
 * ready at once either way.
 */
package com.utils.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/** HuaWei: com.huawei.android.util.HwNotchSizeUtil, hasNotchInScreen() and getNotchSize() {width, height}. */
public class NotchHuaWei extends NotchBase {
    public NotchHuaWei(Context context) {
        super(context);
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            hasNotch = (Boolean) util.getMethod("hasNotchInScreen").invoke(null);
            if (hasNotch) {
                Method getNotchSize = util.getMethod("getNotchSize");
                notchHeight = ((int[]) getNotchSize.invoke(null))[1];
            }
        } catch (Exception e) {
            Log.i("Notch", "HuaWei notch API absent: " + e);
        }
        isInit = true;
    }
}
