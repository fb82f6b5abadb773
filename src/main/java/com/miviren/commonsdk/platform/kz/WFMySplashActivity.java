/*
 * Ends the splash screen by launching the same style of privacy action as
 * WFPrivacyActivity.startGame, with a fixed package string instead of the runtime package name,
 * over a white background.
 */
package com.miviren.commonsdk.platform.kz;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class WFMySplashActivity extends QuickSdkSplashActivity {

	@Override
	public void onSplashStop() {
		Intent intent = new Intent();

		intent.setAction("KZ.Main.privacy."+"com.example.c6.quick");
		startActivity(intent);
		finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}
}
