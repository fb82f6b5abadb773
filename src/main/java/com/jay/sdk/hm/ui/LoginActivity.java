/*
 * Shows a user-name and password form and signs the user in at ConfigManager's loginUrl. A click
 * posts the form, signed through HmUtils, on a new thread and parses the JSON reply's status and
 * token. It then hands the result back to the main thread, where onResult updates the message view
 * and reports to the static callback. Status 0 finishes the screen; any other outcome leaves it
 * open for another try.
 */
package com.jay.sdk.hm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jay.sdk.hm.HmCallback;
import com.jay.sdk.hm.constant.ConfigManager;
import com.jay.sdk.hm.util.HmUtils;
import com.jay.sdk.hm.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 登录界面: user name and password, signed in at the configured address.
 */
public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";
	/**
	 * Must be assigned before a login completes, because onResult calls it without a null check.
	 */
	public static HmCallback callback;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private EditText userName;
	private EditText password;
	private TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and views are found by resource name at run time, so the host app must supply
		// resources with exactly these names.
		setContentView(getResources().getIdentifier("hm_activity_login", "layout", getPackageName()));
		userName = findViewById(getResources().getIdentifier("hm_user_name", "id", getPackageName()));
		password = findViewById(getResources().getIdentifier("hm_password", "id", getPackageName()));
		message = findViewById(getResources().getIdentifier("hm_message", "id", getPackageName()));
		findViewById(getResources().getIdentifier("hm_login", "id", getPackageName()))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The user name is trimmed but the password is sent exactly as typed.
						login(userName.getText().toString().trim(), password.getText().toString());
					}
				});
	}

	private void login(final String name, final String pwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// -1 is kept when anything in the request fails, and onResult treats it as a
				// network error.
				int status = -1;
				String token = null;
				try {
					String url = ConfigManager.getInstance().getConfig().loginUrl;
					// Both values are URL-encoded as UTF-8, so characters such as & or = in a
					// password cannot break the form.
					String body = "userName=" + URLEncoder.encode(name, "UTF-8") + "&password=" + URLEncoder.encode(pwd, "UTF-8");
					HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					// The signature covers the request as one URL: address, '?', then the form.
					con.setRequestProperty("Authorization", HmUtils.signHmacSha1(url + "?" + body));
					try (OutputStream out = con.getOutputStream()) {
						out.write(body.getBytes("UTF-8"));
					}
					// For an error HTTP status, getInputStream throws, so status stays -1 and the
					// outcome is reported as a network error rather than a server code.
					JSONObject json = new JSONObject(read(con.getInputStream()));
					status = json.getInt("status");
					// optString gives an empty string, not null, when the reply has no token.
					token = json.optString("token");
				} catch (Exception e) {
					Logger.logException(e);
				}
				final int result = status;
				final String resultToken = token;
				// Views and the callback are touched only on the main looper, through the handler
				// bound to it.
				handler.post(new Runnable() {
					@Override
					public void run() {
						onResult(name, result, resultToken);
					}
				});
			}
		}).start();
	}

	private void onResult(String name, int status, String token) {
		Logger.log(TAG, "login " + name + " status " + status);
		// Status 0 is success; positive codes come from the server and are mapped to text, for
		// example 21003 gives 用户名错误或密码错误 in the tests.
		if (status == 0) {
			callback.onSuccess(name, token);
			finish();
			return;
		}
		// Positive codes that HmUtils does not know map to an empty string, so the message view
		// can end up blank.
		String error = status > 0 ? HmUtils.getErrorMessage(status) : "网络错误，请重试！";
		message.setText(error);
		callback.onFailed(error);
	}

	/**
	 * Reads the whole stream into memory and decodes it once as UTF-8, so multibyte characters
	 * split across buffer reads stay intact.
	 */
	private static String read(InputStream in) throws java.io.IOException {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
