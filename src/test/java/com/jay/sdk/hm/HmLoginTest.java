/*
 * Drives the Hm login end to end against a local GameServer. A wrong password must report the
 * server's error text and keep the screen open, and the right one must deliver a token and finish
 * it. Also checks the error-code table and the HMAC-SHA1 signer.
 */
package com.jay.sdk.hm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.miviren.commonsdk.AppHarness.view;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jay.sdk.hm.constant.ConfigManager;
import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.util.HmUtils;
import com.miviren.commonsdk.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HmLoginTest {

    @Test
    public void loginScreenRefusesWrongPasswordThenSignsIn() throws Exception {
        GameServer server = AppHarness.startServers("c6");
        server.addHmAccount("alice", "pw123");
        final List<String> results = new ArrayList<String>();
        HmManager manager = HmManager.getInstance(RuntimeEnvironment.getApplication());
        manager.enableLog(true);
        manager.startLogin(new HmCallback() {
            @Override
            public void onSuccess(String userName, String token) {
                results.add("ok " + userName + " " + token);
            }

            @Override
            public void onFailed(String message) {
                results.add("failed " + message);
            }
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-activity
        // context such as the application.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        TextView userName = view(screen, "hm_user_name");
        TextView password = view(screen, "hm_password");
        userName.setText("alice");
        password.setText("wrong");
        view(screen, "hm_login").performClick();
        // The login runs on its own thread, so the test idles the main looper until the posted
        // callback has run.
        AppHarness.waitFor(() -> results.size() == 1);
        assertEquals("failed 用户名错误或密码错误", results.get(0));
        assertEquals("用户名错误或密码错误", AppHarness.<TextView>view(screen, "hm_message").getText().toString());
        assertFalse(screen.isFinishing());
        // This line is logged only because enableLog turned logging on above; 21003 is the status
        // the server returns for this wrong password.
        assertTrue(AppHarness.logs("LoginActivity").contains("login alice status 21003"));

        password.setText("pw123");
        view(screen, "hm_login").performClick();
        AppHarness.waitFor(() -> results.size() == 2);
        // The token must look like a UUID: 36 characters of hex digits and hyphens.
        assertTrue(results.get(1), results.get(1).matches("ok alice [0-9a-f-]{36}"));
        assertTrue(screen.isFinishing());
        server.stop();
    }

    @Test
    public void errorMessagesForKnownZeroAndUnknownCodes() {
        assertEquals("用户名不存在", HmUtils.getErrorMessage(24001));
        // Zero and unknown codes both map to the empty string, so only known positive codes give
        // text.
        assertEquals("", HmUtils.getErrorMessage(0));
        assertEquals("", HmUtils.getErrorMessage(99999));
    }

    @Test
    public void signHmacSha1MatchesRfc2202Vector() {
        // The signer takes its key from ConfigManager, so setting secretAccessKey here changes its
        // output, which is compared as Base64 text.
        ConfigManager.getInstance().getConfig().secretAccessKey = "Jefe";
        assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", HmUtils.signHmacSha1("what do ya want for nothing?"));
    }
}
