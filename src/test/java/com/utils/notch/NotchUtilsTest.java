/*
 * Checks which notch handler NotchUtils.init picks and what it reports. On Android P and later,
 * the result becomes ready only after the main looper runs. Before P, the device maker chooses a
 * handler class, read here from the private static _curNotch field.
 */
package com.utils.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotchUtilsTest {

    @Test
    public void androidPReadsTheWindowCutoutOnceAttached() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NotchUtils.init(activity);
        assertFalse(NotchUtils.isInitDone());
        // Init is not done until posted work runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NotchUtils.isInitDone());
        assertFalse(NotchUtils.hasNotch());
        assertEquals(0, NotchUtils.getNotchHeight());
    }

    private static Class<?> notchFor(Activity activity, String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        NotchUtils.init(activity);
        // Reads the chosen handler from the private field, because no public getter exposes it.
        return ReflectionHelpers.<NotchBase>getStaticField(NotchUtils.class, "_curNotch").getClass();
    }

    @Test
    public void beforeAndroidPTheMakerChoosesItsNotchClass() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 27 for the pre-P path and restored in finally, so other tests see
        // the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            assertEquals(NotchHuaWei.class, notchFor(activity, "Huawei"));
            assertEquals(NotchXiaoMi.class, notchFor(activity, "Xiaomi"));
            assertEquals(NotchVivo.class, notchFor(activity, "vivo"));
            assertFalse(NotchUtils.hasNotch());
            assertEquals(NotchOppo.class, notchFor(activity, "OPPO"));
            assertFalse(NotchUtils.hasNotch());
            // With the OPPO feature flag set, a new init reports a notch 80 px high.
            shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            NotchUtils.init(activity);
            assertTrue(NotchUtils.isInitDone() && NotchUtils.hasNotch());
            assertEquals(80, NotchUtils.getNotchHeight());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
