/*
 * Decides the notch synchronously from a system feature flag, and every device that reports the
 * flag gets the same fixed height.
 */
package com.utils.notch;

import android.content.Context;

/** OPPO: the system feature com.oppo.feature.screen.heteromorphism; its notch is 80px high. */
public class NotchOppo extends NotchBase {
    public NotchOppo(Context context) {
        super(context);
        hasNotch = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        notchHeight = hasNotch ? 80 : 0;
        isInit = true;
    }
}
