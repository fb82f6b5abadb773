/*
 * Stores the user's privacy consent as a boolean in private shared preferences, under the public
 * names PREFS and KEY_PRIVACY_CHECKED, which other code and the tests read back.
 */
package com.galtenor.lbsdk;

import android.app.Application;
import android.content.Context;

public class LebianSdk {
    public static final String PREFS = "lebian_sdk";
    public static final String KEY_PRIVACY_CHECKED = "privacy_checked";

    /**
     * Records that the user agreed to the privacy terms, so the SDK's full features may run.
     */
    public static void setPrivacyChecked(Application application, Context context) {
        // commit writes synchronously, so the flag is already stored when this call returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PRIVACY_CHECKED, true).commit();
    }
}
