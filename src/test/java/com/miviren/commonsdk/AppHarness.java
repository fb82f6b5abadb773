/*
 * Test helpers shared by the Robolectric tests. startServers launches a GameServer, points every
 * configurable address and key at it, and resets the quicksdk objects' state. waitFor bridges
 * background threads and the main looper, and open, view and logs reach activities, views and
 * captured log lines. runToExit captures System.exit.
 */
package com.miviren.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.jay.sdk.hm.constant.ConfigManager;
import com.miviren.commonsdk.platform.WFPrivacyActivity;
import com.miviren.commonsdk.platform.kz.Constants;
import com.miviren.commonsdk.utils.WFUtils;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.GameServer;

/** What the tests and the start example share: the local servers, the stand-ins' state, waiting. */
public class AppHarness {
    /**
     * Given both to the GameServer and to ConfigManager as secretAccessKey, so client and server
     * sign with the same key.
     */
    public static final String HM_SECRET = "hm-secret-key";

    /** Starts the game's servers for the config's game and points every address setting at them. */
    public static GameServer startServers(String knownGameCode) throws Exception {
        GameServer server = new GameServer(knownGameCode, HM_SECRET);
        Constants.RequestPreOrderIdURL = server.url(GameServer.PRE_ORDER);
        WFPrivacyActivity.PrivacyAgreementURL = server.url(GameServer.PRIVACY);
        WFUtils.IPURL = server.url(GameServer.IP);
        ConfigManager.getInstance().getConfig().loginUrl = server.url(GameServer.HM_LOGIN);
        ConfigManager.getInstance().getConfig().secretAccessKey = HM_SECRET;
        // Resetting the account, paid flag and exit-dialog setting keeps state left by an earlier
        // test out of the next one.
        User.getInstance().setAccount(null);
        Payment.getInstance().setPaid(false);
        QuickSDK.getInstance().setShowExitDialog(false);
        return server;
    }

    /** Runs the main looper until the condition holds, giving background threads up to 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give about 10 s. Each round first runs queued main-looper
        // tasks, so callbacks posted from worker threads get delivered.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Resolves the intent as Android would, checks where it leads and opens that activity. */
    public static <T extends Activity> T open(Intent intent, Class<T> expected) {
        // Resolving through the package manager checks that the manifest declares an activity for
        // the intent, not only that the class exists.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(expected.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A view of the activity's layout, looked up by its id name as the app's own code does. */
    public static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Message text only, in logging order, from Robolectric's captured log for that tag.
     */
    public static List<String> logs(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    public static List<String> unityMessages() {
        // Messages to Unity are observed as log lines under the tag Unity.
        return logs("Unity");
    }

    /** Runs code that ends in System.exit, keeping the exit out of this JVM; returns its status. */
    public static int runToExit(Runnable code) {
        // Integer.MIN_VALUE is the sentinel for no exit having happened.
        final int[] status = {Integer.MIN_VALUE};
        SecurityManager previous = System.getSecurityManager();
        // Every permission check passes except exit, which records the status and throws a
        // SecurityException that unwinds out of the code under test.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("System.exit(" + exitStatus + ")");
            }
        });
        try {
            code.run();
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is restored even if the code throws something other than the
            // expected exception.
            System.setSecurityManager(previous);
        }
        assertTrue("System.exit was not called", status[0] != Integer.MIN_VALUE);
        return status[0];
    }
}
