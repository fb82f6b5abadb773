/*
 * A push service with no binding: onBind returns null, so it can only be started. onCreate just
 * logs a debug line under WFConfig.TAG.
 */
package com.miviren.commonsdk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.miviren.commonsdk.WFConfig;

/**
 * The push service that WFPlatform hands to PushManager.
 */
public class GeTuiServices extends Service {
    private final String TAG = WFConfig.TAG;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "GeTuiServices///onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
