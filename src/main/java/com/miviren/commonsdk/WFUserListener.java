/*
 * Login success, login failure and logout events, each carrying a params string.
 */
package com.miviren.commonsdk;

public interface WFUserListener {
    void onLoginSuccess(WFUser user, String params);

    void onLoginFailed(String msg, String params);

    void onLogout(String params);
}
