package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

/**
 * Stand-in for the QuickSDK channel SDK's sign-in. The run puts in the account that the channel's
 * login screen would sign in; with none, login fails.
 */
public class User {
    private static final User instance = new User();
    private UserInfo account;

    public static User getInstance() {
        return instance;
    }

    public void setAccount(UserInfo account) {
        this.account = account;
    }

    public void login(Activity activity) {
        if (account != null) {
            QuickSDK.getInstance().loginNotifier.onSuccess(account);
        } else {
            QuickSDK.getInstance().loginNotifier.onFailed("no account signed in", "");
        }
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    /** What the channel's own account screen reports when the player switches to another account. */
    public void switchAccount(UserInfo newAccount) {
        account = newAccount;
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(newAccount);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole) {
        Log.d(Sdk.TAG, "setGameRoleInfo " + role + " isCreateRole=" + isCreateRole);
    }
}
