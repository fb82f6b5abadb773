/*
 * Detects a display cutout through the window insets and records whether one exists, with its top
 * safe inset as the notch height.
 */
package com.utils.notch;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Android P and later: the DisplayCutout of the activity's window, read once the decor view is
 * attached (until then IsInit() is false).
 */
public class NotchAndroidP extends NotchBase {
    public NotchAndroidP(Context context) {
        super(context);
        // Without an Activity there is no window to ask, so the detector is marked ready at once
        // with no notch.
        if (!(context instanceof Activity)) {
            isInit = true;
            return;
        }
        final View decorView = ((Activity) context).getWindow().getDecorView();
        // Posting delays the read until the decor view is attached. Null insets or a cutout with
        // no bounding rects leave the defaults of no notch and height 0.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decorView.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                    hasNotch = true;
                    notchHeight = cutout.getSafeInsetTop();
                }
                isInit = true;
            }
        });
    }
}
