/*
 * Builds a WFPlatform in onCreate and forwards each lifecycle callback, new intent, activity
 * result and permission result to it.
 */
package com.miviren.commonsdk.platform.kz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's main activity, opened by the privacy screen. Unity reaches the platform layer
 * through WFPlatform.instance; every lifecycle call is handed on to it.
 */
public class WFMainActivity extends Activity {
    private WFPlatform platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every other callback uses platform, so it has to exist before them, and onCreate is the
        // first of them to run.
        platform = new WFPlatform(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the platform before the framework's teardown, while start,
        // resume and restart reach it after the framework's setup, so the platform sees the
        // activity still set up in both directions.
        platform.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        platform.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        platform.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other forwards, this one also passes the activity itself.
        platform.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
