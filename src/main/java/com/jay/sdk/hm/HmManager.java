/*
 * Lazily creates a process-wide singleton that keeps the application context and switches Logger
 * output. It opens the login screen after handing the callback to LoginActivity through a static
 * field.
 */
package com.jay.sdk.hm;

import android.content.Context;
import android.content.Intent;

import com.jay.sdk.hm.ui.LoginActivity;
import com.jay.sdk.hm.util.Logger;

/**
 * Hm SDK 入口 
 */
public class HmManager {
	private Context appContext;
	/**
	 * volatile makes double-checked locking publish a fully built instance to other threads.
	 */
	private volatile static HmManager instance;

	private HmManager(Context context) {
		if (context == null) {
			throw new NullPointerException("context == null");
		}
		// Keeping the application context stops the singleton from holding an Activity.
		appContext = context.getApplicationContext();
	}

	public static HmManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HmManager.class) {
				if (instance == null) {
					instance = new HmManager(context);
					// Logging is turned off only on first creation; later calls ignore their
					// context argument and leave the log setting alone.
					Logger.logEnabled = false;
				}
			}
		}
		return instance;
	}

	public void enableLog(boolean enable) {
		Logger.logEnabled = enable;
	}

	/**
	 * 启动登录界面
	 */
	public void startLogin(HmCallback callback) {
		// The callback is set before the activity starts so that it is in place when the activity
		// runs.
		LoginActivity.callback = callback;
		Intent intent = new Intent(appContext, LoginActivity.class);
		// NEW_TASK is required because an application context, not an Activity, starts the
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

}
