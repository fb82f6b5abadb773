/*
 * Loads key-value settings once per process from the assets file CONFIG_FILE, parsed by
 * WFUtils.getConfigInfo, and serves them through get. instance is synchronized, so the first
 * caller's context builds the only copy and later contexts are ignored.
 */
package com.miviren.commonsdk;

import android.content.Context;
import android.util.Log;

import com.miviren.commonsdk.utils.WFUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's settings, parsed once from the config file in assets.
 */
public class WFConfig {
    public static final String TAG = "WFSDK";
    public static final String CONFIG_FILE = "wfconfig.xml";
    public static String SDKListening;

    private static WFConfig instance;
    public final Map<String, String> configInfo;

    /**
     * A missing or unreadable file is logged and leaves an empty map, so get returns null instead
     * of throwing.
     */
    private WFConfig(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            info = WFUtils.getConfigInfo(in);
        } catch (Exception e) {
            Log.e(TAG, "read " + CONFIG_FILE + " error", e);
        }
        configInfo = info;
    }

    public static synchronized WFConfig instance(Context context) {
        if (instance == null) {
            instance = new WFConfig(context);
        }
        return instance;
    }

    public String get(String key) {
        return configInfo.get(key);
    }
}
