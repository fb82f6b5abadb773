/*
 * Calls the vivo feature check by reflection with the notch flag. If the class is missing or the
 * call fails, hasNotch stays false.
 */
package com.utils.notch;

import android.content.Context;
import android.util.Log;

import com.miviren.commonsdk.utils.WFUtils;

/** vivo: android.util.FtFeature.isFeatureSupport(0x20); its notch is 27dp high. */
public class NotchVivo extends NotchBase {
    private static final int VIVO_NOTCH = 0x00000020;

    public NotchVivo(Context context) {
        super(context);
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            hasNotch = (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(null, VIVO_NOTCH);
        } catch (Exception e) {
            Log.i("Notch", "vivo notch API absent: " + e);
        }
        // The dp height is converted to pixels with WFUtils.dip2px, so the result scales with
        // screen density.
        notchHeight = hasNotch ? WFUtils.dip2px(context, 27) : 0;
        isInit = true;
    }
}
