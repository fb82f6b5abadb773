/*
 * Reports how the process is being run by reading the lb.vm.version and lb.vm.launchMode system
 * properties. When no positive version is set, it falls back to probing for a proxy class. It also
 * reads a process name from /proc/<pid>/cmdline. Before the privacy flag is set, it posts a long
 * toast for intents that name a listed action or a BGService component.
 */
package com.galtenor.lbsdk.vm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

public class VmUtils {
    private static final String TAG = "b";
    /**
     * 根据pid读取进程名
     */
    public static final String getProcessName(int pid) {
        return readCmdline(pid);
    }

    public static boolean isVirtualEnvironment() {
        boolean isVirtualEnvironment = false;
        String vmVersion = System.getProperty("lb.vm.version");
        // An absent property becomes -1, which sends control to the class-probe branch; a
        // non-numeric value makes parseInt throw NumberFormatException out of this method.
        final int currentVmVersion = vmVersion != null ? Integer.parseInt(vmVersion) : -1;
        String launchMode = getLaunchMode();
        if (currentVmVersion > 0) { //有版本号时按launchMode判断
            // With a positive version, a missing launch mode counts as virtual, just like "HU".
            isVirtualEnvironment = "HU".equals(launchMode) || launchMode == null;
        } else {            //没有版本号时检测代理类是否存在
            try {
                // forName throws when the class cannot be loaded, and the catch below turns that
                // into false; any class it returns makes the result true.
                Class<?> aClass = Class.forName("com.galtenor.kxqp.platform.gameplugin.ApplicationProxy");
                if (aClass != null) isVirtualEnvironment = true;
            } catch (Exception e) {
                //类不存在，非虚拟环境
            }
        }
        return isVirtualEnvironment;
    }

    /**
     *  未调用隐私接口时，对需提示的intent弹toast提醒开发者须在授权后调用对应接口
     *  @param privacyChecked 是否已调用隐私接口
     *  @return 是否弹出了提示
     */
    public static boolean showPrivacyToastIfNeeded(final Context context,
            final Intent intent, boolean privacyChecked){
        if (privacyChecked) return false;

        // Empty defaults let the contains checks below run without null checks; an empty action
        // matches none of the listed strings.
        String action = "";
        String className = "";
        if (intent.getAction() != null) {
            action = intent.getAction();
        }
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        }

        //匹配对应模块是否是要提示隐私警告的
        final String[] privacy = new String[]{
                "com.galtenor.open.action.gameverchk",
                "com.galtenor.open.action.apkverchk",
                "com.galtenor.open.action.dmchk",
                "com.galtenor.open.action.fw",
                "com.galtenor.open.action.bwbxdla",
                "com.galtenor.open.NEXT_CHAPTER",
                "com.galtenor.open.action.PLAT_DO",
                "com.galtenor.lbsdk.action.BGService",
                "com.galtenor.open.action.startAssistActivity",
                "com.galtenor.open.action.startNextChapter",
                "com.galtenor.open.action.startPromptActivity"
        };
        boolean showSpecialToast = false;
        String tips1 = "当前未调用隐私接口LebianSdk.setPrivacyChecked,sdk功能不完整";
        for (String checkAction: privacy) {
            // Substring matching, so an action that merely embeds a listed string also triggers
            // the toast.
            if (action.contains(checkAction)) {
                showSpecialToast = true;
                break;
            }
        }
        // Matches any component class name containing BGService, regardless of the intent's
        // action.
        if (className.contains("BGService")) {
            //BGService组件同样需要提示
            showSpecialToast = true;
        }
        if (showSpecialToast) {
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the toast appears on a later pass of that loop, while true is returned
            // at once.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, tips1, Toast.LENGTH_LONG).show();
                }
            });
            return true;
        }
        return false;
    }

    private static String readCmdline(int pid) {
        FileInputStream inputStream = null;
        try {
            String path = "/proc/" + pid + "/cmdline";
            inputStream = new FileInputStream(path);
            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            // Reading stops at the first NUL byte, which in cmdline ends the first argument, or at
            // end of stream, or after 256 bytes; read() runs before the length test, so a 257th
            // byte is consumed and dropped.
            while ((b = inputStream.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }
            // An empty file leaves len at 0 and falls through to return null.
            if (len > 0) {
                return new String(buffer, 0, len, "UTF-8");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on an empty file or on any failure to open or read, so callers must handle null.
        return null;
    }

    /**
     * 是否是MA launchMode
     */
    public static boolean isMaLaunchMode() {
        String vmVersion = System.getProperty("lb.vm.version");
        final int currentVmVersion = vmVersion != null ? Integer.parseInt(vmVersion) : -1;
        String launchMode = getLaunchMode();
        LogUtil.log(TAG, "lb.vm.version %d, launchMode: %s", Integer.valueOf(currentVmVersion), launchMode);
        boolean isVirtualEnvironment = false;
        // Without a positive version this always returns false, whatever the launch mode is.
        if (currentVmVersion > 0) {
            isVirtualEnvironment = "MA".equals(launchMode);
        }
        return isVirtualEnvironment;
    }

    public static String getLaunchMode() {
        // Returns null when the property is not set.
        return System.getProperty("lb.vm.launchMode");
    }
}
