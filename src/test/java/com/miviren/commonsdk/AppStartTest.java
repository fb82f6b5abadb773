/*
 * End-to-end start-up tests. The splash leads to the privacy screen, and agreeing stores consent
 * in both preference files and opens WFMainActivity. That activity registers with WFPlatform, logs
 * initialization and starts the push service, and a stored choice skips the dialog. A second test
 * covers an agreement server that refuses the game and the decline button, which exits with status
 * 0.
 */
package com.miviren.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galtenor.lbsdk.LebianSdk;
import com.miviren.commonsdk.platform.WFPrivacyActivity;
import com.miviren.commonsdk.platform.kz.WFMainActivity;
import com.miviren.commonsdk.platform.kz.WFMySplashActivity;
import com.miviren.commonsdk.platform.kz.WFPlatform;
import com.miviren.commonsdk.services.GeTuiServices;

import static com.miviren.commonsdk.AppHarness.view;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private GameServer server;

    /**
     * Each test assigns server first, so the local servers are stopped here even when an assertion
     * fails.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashPrivacyAgreeOpensGameWhichStartsSdkAndPush() throws Exception {
        server = AppHarness.startServers("c6");
        Application app = RuntimeEnvironment.getApplication();
        WFMySplashActivity splash = Robolectric.setupActivity(WFMySplashActivity.class);
        // Lets any main-looper work that the splash delays by up to a second run before checking
        // that it finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());

        WFPrivacyActivity privacy = AppHarness.open(shadowOf(splash).getNextStartedActivity(), WFPrivacyActivity.class);
        TextView text = view(privacy, "zhhy_privacy_text");
        // The agreement text arrives from the server through a background request, so the test
        // waits until it appears.
        AppHarness.waitFor(() -> text.getText().toString().contains("用户隐私协议"));
        view(privacy, "dialog_yes").performClick();
        assertTrue(app.getSharedPreferences("zhhy_privacy", Context.MODE_PRIVATE).getBoolean("user_agree_privacy", false));
        // Agreeing also records the LebianSdk privacy flag, not only the screen's own zhhy_privacy
        // preference.
        assertTrue(app.getSharedPreferences(LebianSdk.PREFS, Context.MODE_PRIVATE).getBoolean(LebianSdk.KEY_PRIVACY_CHECKED, false));

        WFMainActivity main = AppHarness.open(shadowOf(privacy).getNextStartedActivity(), WFMainActivity.class);
        assertSame(main, WFPlatform.mActivity);
        assertTrue(AppHarness.logs(WFConfig.TAG).contains("初始化成功"));
        // The push service is checked only after another second of main-looper time, so its start
        // is delayed rather than done within onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(GeTuiServices.class.getName(), push.getComponent().getClassName());

        // A later launch, with the choice stored, goes straight on to the game.
        WFPrivacyActivity again = Robolectric.setupActivity(WFPrivacyActivity.class);
        assertTrue(again.isFinishing());
        AppHarness.open(shadowOf(again).getNextStartedActivity(), WFMainActivity.class);
    }

    @Test
    public void privacyScreenOpensWhenAgreementServerRefusesAndItsButtonsWork() throws Exception {
        // The server does not know this game code, so the agreement request fails with 游戏不存在 and
        // the text keeps its loading placeholder.
        server = AppHarness.startServers("another-game");
        WFPrivacyActivity privacy = Robolectric.setupActivity(WFPrivacyActivity.class);
        AppHarness.waitFor(() -> AppHarness.logs(WFConfig.TAG).stream().anyMatch(l -> l.contains("游戏不存在")));
        assertEquals("隐私协议加载中...", AppHarness.<TextView>view(privacy, "zhhy_privacy_text").getText().toString());
        assertFalse(privacy.isFinishing());

        // Agreeing still works when the agreement text never loaded.
        view(privacy, "dialog_yes").performClick();
        AppHarness.open(shadowOf(privacy).getNextStartedActivity(), WFMainActivity.class);

        // Clearing the stored choice makes the dialog show again instead of skipping to the game.
        RuntimeEnvironment.getApplication().getSharedPreferences("zhhy_privacy", Context.MODE_PRIVATE).edit().clear().commit();
        WFPrivacyActivity asked = Robolectric.setupActivity(WFPrivacyActivity.class);
        // Declining calls System.exit(0), and runToExit intercepts it so the test JVM keeps
        // running; the screen is finishing afterwards.
        assertEquals(0, AppHarness.runToExit(() -> view(asked, "dialog_no").performClick()));
        assertTrue(asked.isFinishing());
    }
}
