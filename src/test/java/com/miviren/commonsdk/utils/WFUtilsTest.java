/*
 * Tests WFUtils helpers one by one in Robolectric. They cover reading the config asset and the
 * values built from it, MD5 hashing, order numbers, the exit dialog, the device id and its cache,
 * the IP lookup against a local server, storage and file permissions, and package info. Each test
 * sets up the device state the helper reads, through Robolectric shadows, before calling it.
 */
package com.miviren.commonsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.miviren.commonsdk.AppHarness;
import com.miviren.commonsdk.WFConfig;
import com.miviren.commonsdk.platform.WFApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.Map;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class WFUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configHostsAndManifestMeta() throws Exception {
        Map<String, String> config = WFUtils.getConfigInfo(app.getAssets().open(WFConfig.CONFIG_FILE));
        // The parsed asset equals the static map, and WFConfig holds that very instance, not a
        // copy.
        assertEquals(config, WFApplication.configInfo);
        assertSame(WFApplication.configInfo, WFConfig.instance(app).configInfo);
        assertEquals("c6", WFUtils.getKZConfig(app, "gameCode"));
        assertEquals("{1=gate1.game.example:8080, 2=gate2.game.example:8081}", WFUtils.getConnectHosts(app).toString());
        // The notify URL is built from the first host, the given type, the channel and the product
        // code.
        assertEquals("http://gate1.game.example:8080/game_agent/pay/KZGM_QKS_001/KZC6", WFUtils.getNotifyUrl(app, "pay"));
        assertEquals("KZGM_QKS_001", WFUtils.getChannel(app));
        assertEquals("KZC6", WFUtils.getProductCode(app));
        assertEquals("quick", WFUtils.getChannelLabel(app));
        // Pairs are split on commas and each key ends at its '=', so the ':' in "1:2" stays in the
        // value.
        assertEquals("{a=1:2, b=3}", WFUtils.string2Map("{b=3,a=1:2}").toString());
    }

    @Test
    public void md5OfStringAndFile() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", WFUtils.getMD5Hex("abc"));
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", WFUtils.getMD5HexOfFile(file.getPath()));
        // A missing file gives an empty string rather than an exception.
        assertEquals("", WFUtils.getMD5HexOfFile(file.getPath() + ".missing"));
        file.delete();
    }

    @Test
    public void outTradeNoStartsWithTheTime() throws Exception {
        // Truncated to whole seconds, because the number's time stamp has second resolution.
        long before = System.currentTimeMillis() / 1000 * 1000;
        String no = WFUtils.getOutTradeNo();
        // Fourteen characters of yyyyMMddHHmmss, then one more character.
        assertEquals(15, no.length());
        long stamped = new SimpleDateFormat("yyyyMMddHHmmss").parse(no.substring(0, 14)).getTime();
        assertTrue(stamped >= before && stamped <= System.currentTimeMillis());
    }

    @Test
    public void exitDialogConfirmFinishesAndCancelStays() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WFUtils.exitGame(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Button clicks post their handlers, so the looper must run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        WFUtils.exitGame(activity);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceIdJoinsImeiAndAndroidIdAndStaysTheSame() {
        // The permission is granted so the IMEI can be read. Without it, the expected hash below
        // would not hold.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        Activity activity = Robolectric.setupActivity(Activity.class);
        String id = WFUtils.getUdid(activity);
        // The id is the MD5 of the IMEI followed directly by the Android id, with nothing between
        // them.
        assertEquals(WFUtils.getMD5Hex("860000000000001a1b2c3d4e5f60708"), id);
        SharedPreferences ids = app.getSharedPreferences("phoneids", 0);
        assertEquals("860000000000001", ids.getString("imei", null));
        assertEquals("a1b2c3d4e5f60708", ids.getString("android_id", null));
        // The ids are cached in the phoneids preferences, and getDeviceID gives back the same hash
        // from the application context.
        assertEquals(id, WFUtils.getDeviceID(app));
        assertEquals("", WFUtils.getUdid(null));
    }

    @Test
    public void ipLookUpFillsMobileInfo() throws Exception {
        GameServer server = AppHarness.startServers("c6");
        // The old value is removed so the wait below sees only the new lookup's result.
        WFUtils.mobileInfo.remove("ip");
        WFUtils.getIP(Robolectric.setupActivity(Activity.class));
        AppHarness.waitFor(() -> WFUtils.mobileInfo.containsKey("ip"));
        assertEquals("127.0.0.1", WFUtils.mobileInfo.get("ip"));

        server.stop();
        WFUtils.mobileInfo.remove("ip");
        WFUtils.getIP(Robolectric.setupActivity(Activity.class));
        AppHarness.waitFor(() -> WFUtils.mobileInfo.containsKey("ip"));
        // With the server stopped, the lookup still fills ip, with an empty string.
        assertEquals("", WFUtils.mobileInfo.get("ip"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void storagePermissionsAndPackageInfo() throws Exception {
        // registerStats takes total, free and available blocks, and the shadow uses 4096-byte
        // blocks. With external storage removed, the data directory is read: 200 × 4096 / 1024 =
        // 800 KB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(200 * 4096 / 1024, WFUtils.readAvailSize());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 500);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Once mounted, external storage is read instead: 500 × 4 = 2000 KB.
        assertEquals(500 * 4096 / 1024, WFUtils.readAvailSize());

        // The file name includes a space, and the change must still work.
        File file = File.createTempFile("perm file", ".bin");
        assertTrue(WFUtils.modifyPermission(file));
        assertTrue(file.canExecute());
        assertEquals("rwxr--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
        file.delete();
        // xhdpi has a density of 2, so 10 dip gives 20 px.
        assertEquals(20, WFUtils.dip2px(app, 10));
        assertEquals("奇境冒险", WFUtils.getAppName(app));
        assertEquals(1, WFUtils.getAppVersionCode(app));
    }
}
