/*
 * Checks WFPlatform against the QuickSDK stubs and a local game server. Each test starts the
 * servers, builds WFMainActivity, and registers a listener that writes every login, failure and
 * logout into calls. Results are read from three places: the listener calls, the last message sent
 * to Unity, and the logs AppHarness keeps per tag. Login answers Unity with 1, failure with 0, and
 * logout or an account switch with 2. Purchases first ask the server for an order id and then hand
 * the order to the stub channel.
 */
package com.miviren.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.miviren.commonsdk.platform.WFApplication;
import com.miviren.commonsdk.platform.kz.WFMainActivity;
import com.miviren.commonsdk.platform.kz.WFPlatform;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class WFPlatformTest {
    private GameServer server;
    /**
     * Kept so that tests can drive the main activity's lifecycle and check whether it is
     * finishing.
     */
    private ActivityController<WFMainActivity> controller;
    private WFPlatform platform;
    /**
     * Listener calls in the order they arrived; tests check entries by index.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServers("c6");
        // Building and setting up WFMainActivity is what the tests rely on to make
        // WFPlatform.instance ready before the next line reads it.
        controller = Robolectric.buildActivity(WFMainActivity.class).setup();
        platform = WFPlatform.instance;
        platform.setKZUserListener(new WFUserListener() {
            @Override
            public void onLoginSuccess(WFUser user, String params) {
                calls.add("success " + user + " " + params);
            }

            @Override
            public void onLoginFailed(String msg, String params) {
                calls.add("failed " + params);
            }

            @Override
            public void onLogout(String params) {
                calls.add("logout " + params);
            }
        });
    }

    @After
    public void tearDown() {
        // Stops the servers after every test, so the next setUp can start them again.
        server.stop();
    }

    /**
     * Sets the channel account before calling login, so that the login finds an account and
     * succeeds.
     */
    private void loginAs(String uid) {
        User.getInstance().setAccount(new UserInfo(uid, "player" + uid, "sdk-token-" + uid));
        platform.login("params-1");
    }

    /**
     * Gives the newest Unity message, or an empty string when none was sent, so asserts compare
     * strings instead of failing on an empty list.
     */
    private String lastUnity() {
        List<String> messages = AppHarness.unityMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    @Test
    public void loginBuildsTokenAndTellsUnityAndListener() throws Exception {
        loginAs("u1001");
        assertTrue(platform.isLogined());
        // 1 is the success code sent to Unity.
        assertEquals("UnitySendMessage MIVIREN.onLoginFinish 1", lastUnity());
        // The token is JSON. uin and sess come from the channel account's uid and token, and
        // channel is QKS.
        JSONObject token = new JSONObject(platform.getToken());
        assertEquals("u1001", token.getString("uin"));
        assertEquals("sdk-token-u1001", token.getString("sess"));
        assertEquals("QKS", token.getString("channel"));
        assertEquals("success WFUser{channel=KZGM_QKS_001, token=" + platform.getToken()
                + ", productCode=KZC6, channelUserId=u1001, channelLabel=quick} params-1", calls.get(0));
        // WFVar.user holds the same user the listener was given.
        assertEquals(calls.get(0), "success " + WFVar.user + " params-1");

        // Logged in already: answered at once, without asking the channel again.
        User.getInstance().setAccount(null);
        platform.login("params-2");
        assertEquals("UnitySendMessage MIVIREN.onLoginFinish 1", lastUnity());
        assertTrue(calls.get(1).endsWith("params-2"));
    }

    @Test
    public void loginWithoutChannelAccountFails() {
        // No channel account has been set in this test, so login fails: Unity gets 0 and the
        // listener gets the params.
        platform.login("params-1");
        assertFalse(platform.isLogined());
        assertEquals("UnitySendMessage MIVIREN.onLoginFinish 0", lastUnity());
        assertEquals("failed params-1", calls.get(0));
    }

    @Test
    public void logoutClearsTokenAndReportsTwo() {
        loginAs("u1001");
        platform.logout();
        // Logout reports 2 to Unity, and the listener entry carries the params of the earlier
        // login.
        assertEquals("UnitySendMessage MIVIREN.onLoginFinish 2", lastUnity());
        assertEquals("logout params-1", calls.get(1));
        assertEquals("", platform.getToken());
        assertFalse(platform.isLogined());
    }

    @Test
    public void switchedAccountReplacesUserIdAndToken() throws Exception {
        loginAs("u1001");
        User.getInstance().switchAccount(new UserInfo("u2002", "other", "sdk-token-u2002"));
        assertEquals("u2002", platform.getUserId());
        assertEquals("u2002", new JSONObject(platform.getToken()).getString("uin"));
        // An account switch replaces the user id and the token's uin, and reports 2 to Unity, the
        // same code as a logout.
        assertEquals("UnitySendMessage MIVIREN.onLoginFinish 2", lastUnity());
    }

    @Test
    public void setInfoReportsRoleWithCreateFlagOnlyForCreateRole() throws Exception {
        // Unity calls from its own thread, so all three reports wait for the UI thread.
        Thread game = new Thread(() -> {
            for (String action : new String[]{"createRole", "enterServer", "levelUp"}) {
                platform.setInfo(action, "r1", "勇者", "10", "s1", "一区", "100", "2", "公会", "1700000000", "u1001");
            }
        });
        game.start();
        game.join();
        // The reports were posted from the game thread, so the main looper must run before the
        // QuickSDK log holds them.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> roles = new ArrayList<String>();
        for (String line : AppHarness.logs("QuickSDK")) {
            if (line.startsWith("setGameRoleInfo")) {
                roles.add(line);
            }
        }
        assertEquals(3, roles.size());
        // Only the createRole call is logged with isCreateRole=true; the next two end in false.
        assertTrue(roles.get(0).contains("gameRoleID=r1") && roles.get(0).endsWith("isCreateRole=true"));
        assertTrue(roles.get(1).endsWith("isCreateRole=false"));
        assertTrue(roles.get(2).endsWith("isCreateRole=false"));
    }

    /**
     * Role info for enterServer is set first, so every purchase has a role. The helper returns the
     * Unity message once one contains onPayFinish.
     */
    private String pay(String price) throws Exception {
        platform.setInfo("enterServer", "r1", "勇者", "10", "s1", "一区", "100", "2", "公会", "1700000000", "u1001");
        platform.payPurchase("p1", "钻石", price, "60钻石", "1", "http://cb", "r1", "ch", "ud", "cp1", null);
        AppHarness.waitFor(() -> lastUnity().contains("onPayFinish"));
        return lastUnity();
    }

    @Test
    public void payPreOrdersThenChannelAnswersUnpaid() throws Exception {
        String result = pay("648");
        String preOrder = null;
        for (String line : AppHarness.logs(WFConfig.TAG)) {
            if (line.startsWith("doRequestPreOrderId===jsonObject===")) {
                preOrder = line.substring("doRequestPreOrderId===jsonObject===".length());
            }
        }
        JSONObject body = new JSONObject(preOrder);
        assertEquals("c6", body.getString("gameCode"));
        assertEquals("QKS", body.getString("channelCode"));
        assertEquals("r1", body.getString("roleId"));
        assertEquals("1.0.0", body.getString("version"));
        // The result has the form status:productId:orderId:ud. Splitting "UnitySendMessage
        // MIVIREN.onPayFinish 0:p1:WF123:ud" on ':' gives WF123 at index 2.
        String orderId = result.split(":")[2];
        assertTrue(orderId.startsWith("WF"));
        assertEquals("UnitySendMessage MIVIREN.onPayFinish 0:p1:" + orderId + ":ud", result);
        String order = AppHarness.logs("QuickSDK").stream().filter(l -> l.startsWith("pay ")).findFirst().get();
        // The price is in cents: "648" reaches the channel as amount=6.48, and the channel order
        // carries the server's order id as cpOrderID.
        assertTrue(order.contains("cpOrderID=" + orderId) && order.contains("amount=6.48"));
    }

    @Test
    public void secondPurchaseWithinDoubleClickTimeLeavesTheFirstOrder() throws Exception {
        platform.setInfo("enterServer", "r1", "勇者", "10", "s1", "一区", "100", "2", "公会", "1700000000", "u1001");
        platform.payPurchase("p1", "钻石", "648", "60钻石", "1", "http://cb", "r1", "ch", "ud", "cp1", null);
        // Made at once after the first purchase. Only p1 is answered, with ud, the first
        // purchase's extra value.
        platform.payPurchase("p2", "月卡", "3000", "月卡", "1", "http://cb", "r1", "ch", "ud2", "cp2", null);
        AppHarness.waitFor(() -> lastUnity().contains("onPayFinish"));
        assertTrue(lastUnity(), lastUnity().matches("UnitySendMessage MIVIREN.onPayFinish 0:p1:WF\\d+:ud"));
    }

    @Test
    public void failedInitIsRetriedAFewTimesOnly() {
        // put returns the old value, which the finally block puts back, because configInfo is
        // static and shared by the other tests.
        String productCode = WFApplication.configInfo.put("ProductCode", "");
        try {
            Robolectric.buildActivity(WFMainActivity.class).setup();
        } finally {
            WFApplication.configInfo.put("ProductCode", productCode);
        }
        // An empty ProductCode makes init fail; exactly four failure lines are expected, no more.
        assertEquals(4, AppHarness.logs(WFConfig.TAG).stream().filter(l -> l.startsWith("初始化失败")).count());
    }

    @Test
    public void payReportsSuccessWhenChannelSetPaid() throws Exception {
        // The stub's paid flag makes Payment answer through onSuccess, so the status becomes 1.
        Payment.getInstance().setPaid(true);
        String result = pay("600");
        assertTrue(result, result.matches("UnitySendMessage MIVIREN.onPayFinish 1:p1:WF\\d+:ud"));
    }

    @Test
    public void payFailsOnRefusedPreOrderAndOnUnreachableServer() throws Exception {
        // An empty price makes the server refuse the pre-order. The order id stays empty, giving
        // "0:p1::ud", and the server's reason is shown as a toast.
        assertEquals("UnitySendMessage MIVIREN.onPayFinish 0:p1::ud", pay(""));
        assertEquals("缺少参数 amount", ShadowToast.getTextOfLatestToast());

        server.stop();
        // With the server stopped, a fresh main activity and platform are built, so the pre-order
        // meets no server and the network-error toast is shown.
        controller = Robolectric.buildActivity(WFMainActivity.class).setup();
        platform = WFPlatform.instance;
        assertEquals("UnitySendMessage MIVIREN.onPayFinish 0:p1::ud", pay("648"));
        assertEquals("网络错误，请重试！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each callback writes one word into calls, so tests can check which path exit took.
     */
    private WFExitCallback exitCallback() {
        return new WFExitCallback() {
            @Override
            public void onExit() {
                calls.add("exit");
            }

            @Override
            public void onNo3rdExiterProvide() {
                calls.add("no3rdExiter");
            }
        };
    }

    @Test
    public void exitWithoutChannelDialogLeavesItToTheGame() {
        // The stub shows no exit dialog by default, so the game is told to handle exit itself:
        // Unity gets 0 and the activity keeps running.
        platform.exitGame(exitCallback());
        assertEquals("[no3rdExiter]", calls.toString());
        assertEquals("UnitySendMessage MIVIREN.ExitCallback 0", lastUnity());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void exitThroughChannelDialogEndsTheGame() {
        QuickSDK.getInstance().setShowExitDialog(true);
        // With the channel dialog on, exit is run through AppHarness.runToExit, which must give 0.
        // The callback then reports exit, Unity gets 1 and the activity finishes.
        assertEquals(0, AppHarness.runToExit(() -> platform.exitGame(exitCallback())));
        assertEquals("[exit]", calls.toString());
        assertEquals("UnitySendMessage MIVIREN.ExitCallback 1", lastUnity());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void listeningVersionClicksLifecycleAndPermissions() {
        platform.setSDKListening("GameManager");
        assertEquals("GameManager", WFConfig.SDKListening);
        assertEquals("1.0.0", platform.getVersion());
        // The first call is made only to set up the second; the second call, made straight after,
        // must return false.
        WFPlatform.isFastClick();
        assertFalse(WFPlatform.isFastClick());

        controller.pause().stop().restart().start().resume().newIntent(new android.content.Intent("again"));
        // Request code 7 and result 0 are expected back in the QuickSDK log as "onActivityResult 7
        // 0".
        org.robolectric.Shadows.shadowOf(controller.get()).callOnActivityResult(7, 0, null);
        int granted = PackageManager.PERMISSION_GRANTED;
        // All permissions granted gives one log line; a single denial in the next call gives the
        // other line.
        controller.get().onRequestPermissionsResult(0, new String[]{"a", "b"}, new int[]{granted, granted});
        controller.get().onRequestPermissionsResult(0, new String[]{"a", "b"}, new int[]{granted, PackageManager.PERMISSION_DENIED});
        controller.pause().stop().destroy();
        List<String> sdk = AppHarness.logs("QuickSDK");
        for (String call : new String[]{"onPause", "onStop", "onRestart", "onStart", "onResume", "onDestroy", "onActivityResult 7 0"}) {
            assertTrue(call, sdk.contains(call));
        }
        assertTrue(sdk.stream().anyMatch(l -> l.startsWith("onNewIntent") && l.contains("again")));
        List<String> platformLogs = AppHarness.logs(WFConfig.TAG);
        assertTrue(platformLogs.contains("用户同意授权") && platformLogs.contains("用户没有授权"));
    }
}
