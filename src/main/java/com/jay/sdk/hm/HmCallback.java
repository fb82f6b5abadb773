/*
 * LoginActivity calls exactly one of these per finished login attempt, on the main thread.
 */
package com.jay.sdk.hm;

/**
 * The result of the login screen.
 */
public interface HmCallback {
	void onSuccess(String userName, String token);

	void onFailed(String message);
}
