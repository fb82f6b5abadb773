/*
 * Robolectric tests of VmUtils and Pair. They cover process-name lookup and how the system
 * properties lb.vm.version and lb.vm.launchMode decide virtual and MA mode. They also cover when
 * the privacy toast is shown, and Pair's equality as a map key.
 */
package com.galtenor.lbsdk.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.galtenor.lbsdk.pair.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VmUtilsTest {

    /**
     * Clears both properties after each test, so a value set by one test cannot leak into the
     * next.
     */
    @After
    public void clearProperties() {
        System.clearProperty("lb.vm.version");
        System.clearProperty("lb.vm.launchMode");
    }

    /**
     * A null argument clears the property instead of setting it, which is how a test models an
     * absent value.
     */
    private static void vm(String version, String launchMode) {
        setOrClear("lb.vm.version", version);
        setOrClear("lb.vm.launchMode", launchMode);
    }

    private static void setOrClear(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Test
    public void processNameOfThisProcess() {
        // The JVM running Robolectric is this process, so its name contains java; a negative pid
        // matches no process and gives null.
        assertTrue(VmUtils.getProcessName((int) ProcessHandle.current().pid()).contains("java"));
        assertNull(VmUtils.getProcessName(-1));
    }

    @Test
    public void versionAndLaunchModeDecideVirtualAndMaMode() {
        // No version means not virtual, whatever the mode. With a version, MA gives MA mode and
        // not virtual, while HU or no mode gives virtual.
        vm(null, "MA");
        assertFalse(VmUtils.isVirtualEnvironment());
        assertFalse(VmUtils.isMaLaunchMode());
        vm("2", "HU");
        assertEquals("HU", VmUtils.getLaunchMode());
        assertTrue(VmUtils.isVirtualEnvironment());
        assertFalse(VmUtils.isMaLaunchMode());
        vm("2", null);
        assertTrue(VmUtils.isVirtualEnvironment());
        vm("2", "MA");
        assertFalse(VmUtils.isVirtualEnvironment());
        assertTrue(VmUtils.isMaLaunchMode());
    }

    @Test
    public void privacyToastForListedActionsAndBgServiceOnly() {
        Application app = RuntimeEnvironment.getApplication();
        Intent listed = new Intent("com.galtenor.open.action.fw");
        // True means a toast is due. The third argument true suppresses it even for the listed
        // action, and an unlisted action gets none. A component ending in BGService, or the listed
        // action, triggers it.
        assertFalse(VmUtils.showPrivacyToastIfNeeded(app, listed, true));
        assertFalse(VmUtils.showPrivacyToastIfNeeded(app, new Intent("com.example.other"), false));
        assertTrue(VmUtils.showPrivacyToastIfNeeded(app, new Intent().setComponent(new ComponentName(app, "x.BGService")), false));
        assertTrue(VmUtils.showPrivacyToastIfNeeded(app, listed, false));
        // The toast is shown through the main looper, so the looper is idled before the latest
        // toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前未调用隐私接口LebianSdk.setPrivacyChecked,sdk功能不完整", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairWorksAsMapKey() {
        Map<Pair<String, Integer>, String> map = new HashMap<Pair<String, Integer>, String>();
        // Pair has to treat a null second element as a valid, distinct value, so the two keys give
        // two entries.
        map.put(Pair.of("a", null), "first");
        map.put(Pair.of("a", 1), "second");
        assertEquals("first", map.get(Pair.of("a", null)));
        assertEquals("second", map.get(Pair.of("a", 1)));
        assertEquals(2, map.size());
    }
}
