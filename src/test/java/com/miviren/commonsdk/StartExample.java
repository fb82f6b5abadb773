/*
 * Runs the whole app once in Robolectric, printing each step rather than asserting. It walks the
 * splash, privacy and main screens in turn, with local servers standing in for the game backend.
 * It then makes the calls a game makes on WFPlatform.instance: listener, login, role info,
 * purchase, account switch, logout and exit. It ends with the Hm login screen, tried first with a
 * wrong password and then with the right one. Each step needs the screen or state that the step
 * before it left, so the order matters.
 */
package com.miviren.commonsdk;

import static com.miviren.commonsdk.AppHarness.view;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.HmManager;
import com.jay.sdk.hm.ui.LoginActivity;
import com.miviren.commonsdk.platform.WFPrivacyActivity;
import com.miviren.commonsdk.platform.kz.WFMainActivity;
import com.miviren.commonsdk.platform.kz.WFMySplashActivity;
import com.miviren.commonsdk.platform.kz.WFPlatform;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.GameServer;

/**
 * The start: the app from its launcher activity in Robolectric, then what Unity calls on
 * WFPlatform.instance, and the Hm login screen. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // The servers are keyed by the gameCode read from the app's own config, so the requests
        // the app builds match what they expect. The returned server is stopped on the last line.
        GameServer server = AppHarness.startServers(WFConfig.instance(app).get("gameCode"));
        WFMySplashActivity splash = Robolectric.setupActivity(WFMySplashActivity.class);
        // Advancing the paused main looper by one second runs the splash screen's delayed work,
        // which starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("splash shown, then after 1 s: " + shadowOf(splash).peekNextStartedActivity().getAction());
        // peekNextStartedActivity only looks at the intent, while getNextStartedActivity consumes
        // it, so the same intent is not handed out again later.
        WFPrivacyActivity privacy = AppHarness.open(shadowOf(splash).getNextStartedActivity(), WFPrivacyActivity.class);
        TextView agreement = view(privacy, "zhhy_privacy_text");
        // Waits until the agreement text holds its heading and no longer ends in an ellipsis,
        // taken here as the full text having arrived.
        AppHarness.waitFor(() -> agreement.getText().toString().contains("隐私协议") && !agreement.getText().toString().endsWith("..."));
        System.out.println("privacy screen: " + agreement.getText().toString().trim().replace('\n', ' '));
        view(privacy, "dialog_yes").performClick();
        System.out.println("agreed; opening " + shadowOf(privacy).peekNextStartedActivity().getAction());
        AppHarness.open(shadowOf(privacy).getNextStartedActivity(), WFMainActivity.class);
        // Idling again lets the main activity's posted start-up work run, so the push service
        // start can be read on the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("push service started: " + shadowOf(app).getNextStartedService().getComponent().getClassName());

        // WFPlatform.instance is read only after WFMainActivity has been opened above.
        WFPlatform platform = WFPlatform.instance;
        platform.setSDKListening("GameManager");
        platform.setKZUserListener(new WFUserListener() {
            @Override
            public void onLoginSuccess(WFUser user, String params) {
                System.out.println("listener onLoginSuccess " + user + " " + params);
            }

            @Override
            public void onLoginFailed(String msg, String params) {
                System.out.println("listener onLoginFailed " + msg + " " + params);
            }

            @Override
            public void onLogout(String params) {
                System.out.println("listener onLogout " + params);
            }
        });
        System.out.println("version " + platform.getVersion());
        // No channel account is set yet, so this first login is the failing case.
        platform.login("first-try");
        // With an account set in the QuickSDK User stub, the second login can succeed and build a
        // token.
        User.getInstance().setAccount(new UserInfo("u1001", "勇者", "sdk-token-1"));
        platform.login("second-try");
        // Role info is given before paying, so the purchase has a role to go with.
        platform.setInfo("createRole", "r1", "勇者", "1", "s1", "一区", "0", "0", "", "1700000000", "u1001");
        platform.payPurchase("p1", "钻石", "648", "60钻石", "1", "http://cb", "r1", "ch", "ud", "cp1", null);
        // The purchase answers asynchronously, so the run waits for an onPayFinish message to
        // Unity before switching accounts.
        AppHarness.waitFor(() -> AppHarness.unityMessages().stream().anyMatch(m -> m.contains("onPayFinish")));
        User.getInstance().switchAccount(new UserInfo("u2002", "法师", "sdk-token-2"));
        System.out.println("switched to " + platform.getUserId());
        platform.logout();
        platform.exitGame(new WFExitCallback() {
            @Override
            public void onExit() {
                System.out.println("callback onExit");
            }

            @Override
            public void onNo3rdExiterProvide() {
                System.out.println("callback onNo3rdExiterProvide");
            }
        });

        // The account must exist on the server before the Hm login form submits it.
        server.addHmAccount("alice", "pw123");
        HmManager.getInstance(app).startLogin(new HmCallback() {
            @Override
            public void onSuccess(String userName, String token) {
                System.out.println("Hm login ok: " + userName + " token " + token);
            }

            @Override
            public void onFailed(String message) {
                System.out.println("Hm login refused: " + message);
            }
        });
        // The Hm login activity is built from the intent that startLogin started, so it receives
        // the same extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The wrong password comes first to show the refusal, then the right one to show success.
        for (String password : new String[]{"wrong", "pw123"}) {
            AppHarness.<TextView>view(login, "hm_user_name").setText("alice");
            AppHarness.<TextView>view(login, "hm_password").setText(password);
            view(login, "hm_login").performClick();
            TextView message = view(login, "hm_message");
            // Stops waiting once a message appears or the activity is finishing, since a
            // successful login may close the screen without a message.
            AppHarness.waitFor(() -> !message.getText().toString().isEmpty() || login.isFinishing());
            // Clearing the message lets the next round's wait see only that round's text.
            message.setText("");
        }
        server.stop();
    }
}
