/*
 * Shows a privacy agreement fetched from a server and lets the user into the game only after
 * consent. onCreate starts the request through getHtmlText, whose success callback posts the
 * returned HTML to a Handler that renders it into a TextView. Meanwhile the stored consent flag
 * decides between jumping straight on through startGame and showing yes/no buttons. Consent is
 * kept in the "zhhy_privacy" preferences under "user_agree_privacy", so once accepted, later
 * launches skip the prompt. Layout and view ids are looked up by name at runtime rather than
 * through generated R constants.
 */
package com.miviren.commonsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.galtenor.lbsdk.LebianSdk;
import com.miviren.commonsdk.WFConfig;
import com.miviren.commonsdk.utils.WFPayHttpRequest;
import com.miviren.commonsdk.utils.WFUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WFPrivacyActivity extends Activity {

    /**
     * Public and non-final, so other code can reassign it before onCreate builds the request from
     * it.
     */
    public static String PrivacyAgreementURL = "https://mgapi.game.example/mg-modify-info/privacyAgreement";
    private final String TAG = WFConfig.TAG;
    Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolved by name with getIdentifier, so a layout with this exact name must be packaged
        // with the app.
        setContentView(getResources().getIdentifier("zhhy_view_web_privacy","layout",getPackageName()));
        TextView textView = findViewById(getResources().getIdentifier("zhhy_privacy_text","id",getPackageName()));
        // Created on the main thread inside onCreate, so handleMessage runs there even if the HTTP
        // callback arrives on another thread; what 101 is the code getHtmlText uses for a
        // successful body.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 101){
                    String rsp = (String) msg.obj;
                    textView.setText(HtmlCompat.fromHtml(rsp,HtmlCompat.FROM_HTML_MODE_LEGACY));
                }
            }
        };
        // Example: gameCode G1 and channel 1001 give the agreement URL plus
        // "?gameCode=G1&channelCode=1001"; getChannel throws IllegalStateException if the manifest
        // meta-data is absent.
        getHtmlText(PrivacyAgreementURL + "?gameCode="
                + WFApplication.configInfo.get("gameCode")
                + "&channelCode=" + WFUtils.getChannel(this), mHandler);
        View mRootView = findViewById(getResources().getIdentifier("privacy_two_all","id",getPackageName()));
        SharedPreferences sharedPreferences = getSharedPreferences("zhhy_privacy", MODE_PRIVATE);
        boolean privacy = sharedPreferences.getBoolean("user_agree_privacy", false);
        // startGame already calls finish, but onCreate keeps running, so the root view is still
        // hidden afterwards.
        if (privacy) {
            startGame();
            mRootView.setVisibility(View.GONE);
        } else {
            mRootView.setVisibility(View.VISIBLE);
            TextView dialog_no = findViewById(getResources().getIdentifier("dialog_no","id",getPackageName()));
            dialog_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // finish alone would only close this activity; System.exit then ends the whole
                    // process when the user declines.
                    System.exit(0);
                }
            });
            TextView dialog_yes = findViewById(getResources().getIdentifier("dialog_yes","id",getPackageName()));
            dialog_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor edit = getSharedPreferences("zhhy_privacy", MODE_PRIVATE).edit();
                    // commit writes synchronously, so the flag is stored before startGame finishes
                    // this activity.
                    edit.putBoolean("user_agree_privacy",true).commit();
                    startGame();
                    // The SDK is told about consent only after the flag is saved and the next
                    // screen has been requested.
                    LebianSdk.setPrivacyChecked(getApplication(), getApplicationContext());
                }
            });
        }
    }

    /**
     * Launches the next screen with an implicit intent whose action is "KZ.Main.privacy." plus
     * this package name, so some component must declare that action; finishing afterwards keeps
     * Back from returning to the prompt.
     */
    public void startGame() {
        Intent intent = new Intent();

        intent.setAction("KZ.Main.privacy." + getPackageName());
        startActivity(intent);
        finish();
    }

    //获取接口返回的隐私数据
    public void getHtmlText(String strUrl,Handler handler) {
        // The response is read as JSON with a "code" and a "data" string; only code 0 reaches the
        // handler, while other codes, parse errors, failures and cancels are just logged and leave
        // the text as the layout set it.
        WFPayHttpRequest.getInstance().HttpGetRequest(strUrl, new WFPayHttpRequest.WFPayRequestCallBack() {
            @Override
            public void onRequestSuccess(String paramString) {
                Log.d(TAG, "getHtmlText//onRequestSuccess///paramString===" + paramString);
                try {
                    JSONObject jsonObject = new JSONObject(paramString);
                    // optInt yields 0 when "code" is missing or not numeric, so such a response
                    // takes the success branch.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (0 == code) {
                        String data = jsonObject.optString("data");
                        Message msgObj = handler.obtainMessage();
                        msgObj.what = 101;
                        msgObj.obj = data;
                        handler.sendMessage(msgObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail(String paramString) {
                Log.d(TAG, "onRequestFail///paramString===" + paramString);
            }

            @Override
            public void onRequestCancel(String paramString) {
                Log.d(TAG, "onRequestCancel///paramString===" + paramString);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler!=null){
            // Drops any agreement message still queued, so handleMessage does not touch the views
            // of a destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
