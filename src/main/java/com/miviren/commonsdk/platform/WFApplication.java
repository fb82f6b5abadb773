/*
 * At process start, loads WFConfig with the application context and publishes its settings map in
 * the static configInfo for other code.
 */
package com.miviren.commonsdk.platform;

import android.app.Application;

import com.miviren.commonsdk.WFConfig;

import java.util.Map;

public class WFApplication extends Application {
    public static Map<String, String> configInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        configInfo = WFConfig.instance(this).configInfo;
    }
}
