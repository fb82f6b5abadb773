/*
 * Bridges a Unity game to a third-party channel SDK (Sdk, User, Payment, QuickSDK) and a push
 * service, running SDK calls on the UI thread and reporting results back through
 * UnityPlayer.UnitySendMessage and the WFUserListener. The constructor posts SDK creation and
 * init, and one second later init() sets up push and the first-run permission check. Login, logout
 * and account-switch results arrive through notifiers that update isLogined, UserId and mToken and
 * then funnel into loginCallBack. Payment runs payPurchase, then a server pre-order request, then
 * doPay, then payFinish, with the order in progress held in mCurPayInfo. setInfo must run before
 * paying, because the pre-order and doPay read the role data it stores in userInfo.
 */
package com.miviren.commonsdk.platform.kz;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.igexin.sdk.PushManager;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;
import com.miviren.commonsdk.WFConfig;
import com.miviren.commonsdk.WFExitCallback;
import com.miviren.commonsdk.WFPayCallBack;
import com.miviren.commonsdk.WFUser;
import com.miviren.commonsdk.WFUserListener;
import com.miviren.commonsdk.WFVar;
import com.miviren.commonsdk.platform.WFApplication;
import com.miviren.commonsdk.platform.WFConstants;
import com.miviren.commonsdk.services.GeTuiServices;
import com.miviren.commonsdk.utils.WFPayHttpRequest;
import com.miviren.commonsdk.utils.WFUtils;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all login, token, role and order state for one game Activity; the static instance and
 * mActivity are overwritten by each constructor call.
 */
@SuppressLint("NewApi")
public class WFPlatform {
    /**
     * Written as the "type" field of the token JSON built by getJsonStr.
     */
    public String TOKENTYPE = "quick";
    public static WFPlatform instance;
    private final String TAG = WFConfig.TAG;

    /**
     * Set true by login and switch-account success and false by cancel, failure or logout; login()
     * skips the SDK while it is true.
     */
    private boolean isLogined = false;
    /**
     * Both values come from the most recent login or account switch. mToken holds the JSON text
     * from getJsonStr, not the raw SDK token, and becomes null on logout.
     */
    private String UserId = null;
    private String mToken = "";
    /**
     * Only echoed into logs and the login-failure message; setSDKListening also copies it to
     * WFConfig.
     */
    private String SDKListening;

    /**
     * isFastClick returns true only once at least this many milliseconds separate two calls.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * initRetries counts init failures across the object's life and is never reset, so re-init
     * attempts total at most three.
     */
    private static final int MAX_INIT_RETRIES = 3;
    private int initRetries = 0;
    /**
     * Static, so every callback and runnable reaches the Activity of the latest constructed
     * instance.
     */
    public static Activity mActivity;
    /**
     * Request code shared by requestPermission and onRequestPermissionsResult; other codes are
     * ignored there.
     */
    private static final int REQUEST_PERMISSION = 0;
    /**
     * Non-null only while the pre-order spinner is showing; show and hide key off this field.
     */
    private ProgressDialog mProgressDialog = null;

    private WFUserListener userListener;
    private WFExitCallback mExitCallback;
    private WFPayCallBack callBack;
    private static long lastClickTime;

    /**
     * Replaced on each setInfo call; doRequestPreOrderId and doPay read its fields, so it must be
     * set before a purchase.
     */
    private Info userInfo = null;
    /**
     * The last string passed to login, handed back unchanged with every listener callback.
     */
    private String loginParams;

    private Hashtable<String, PayInfo> mOrderList = new Hashtable<String, PayInfo>();
    private Hashtable<String, PayInfo> mRequestStatusList = new Hashtable<String, PayInfo>();
    private Vector<PayInfo> mNotifyList = new Vector<PayInfo>();

    // 当前支付的信息
    private PayInfo mCurPayInfo = null;
    private boolean mReceiverTag = false;


    /**
     * Calls init() once after 1000 ms. The 5 ms tick does nothing, so this only delays init until
     * after the UI-thread SDK setup posted by initSDK.
     */
    CountDownTimer mTimer = new CountDownTimer(1000, 5) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            init();
        }
    };

    boolean b_show = false;

    /**
     * Order matters here: instance and mActivity must be set before initSDK posts work that reads
     * mActivity, and the timer starts last so init runs after that work is queued.
     */
    public WFPlatform(Activity activity) {
        instance = this;
        WFPlatform.mActivity = activity;
        Log.e("eee","activity:"+activity);
        initSDK();
        mTimer.start();
    }

    /**
     * Forwards the intent so the SDK can react to the Activity being relaunched.
     */
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "===onNewIntent");
        Sdk.getInstance().onNewIntent(intent);
    }


    /**
     * Runs from the timer, not directly from the constructor. Push is initialised on every call,
     * but the permission check and initMessage happen only while the stored first-run flag is
     * true.
     */
    public void init() {
        Log.d(TAG, "===init");

        PushManager.getInstance().initialize(mActivity, GeTuiServices.class);

        //检查权限状态
        PackageManager pm = mActivity.getPackageManager();
        boolean  permitsd = pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean  permitphone = pm.checkPermission("android.permission.READ_PHONE_STATE",
                mActivity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // The flag defaults to true when absent, so only the first launch after install takes the
        // branch below.
        SharedPreferences preferences = mActivity.getSharedPreferences("zhhy_privacy", Activity.MODE_PRIVATE);
        boolean isFirstRun = preferences.getBoolean("user_first_permission", true);
        if(isFirstRun){
            // Below API 23 both checks are skipped and initMessage runs; from 23 on, one missing
            // permission only gets logged.
            if(Build.VERSION.SDK_INT>=23 && (!permitsd||!permitphone)){
                Log.e(TAG,"权限未申请");
            }else{
                Log.d(TAG,"权限已申请");
                initMessage();
            }
            // The flag is cleared whichever way the check went, so a launch with denied
            // permissions never repeats it. commit writes synchronously.
            preferences.edit().putBoolean("user_first_permission", false).commit();
        }
    }

    /**
     * Posted to the UI thread because SDK creation and init touch the Activity. ProductCode and
     * ProductKey come from WFApplication.configInfo.
     */
    private void initSDK() {
        Log.d(TAG ,"===initSDK");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // onCreate and the notifiers are set before init is called, so the handlers are in
                // place for its result.
                Sdk.getInstance().onCreate(mActivity);

                initQkNotifiers();
                Sdk.getInstance().init(mActivity,
                        WFApplication.configInfo.get("ProductCode"),
                        WFApplication.configInfo.get("ProductKey"));
            }
        });
    }

    /**
     * Registers every SDK result handler in one chained call; these handlers are the only code
     * that changes login state and finishes payments or exits.
     */
    private void initQkNotifiers() {
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {

                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "初始化成功");
                    }

                    @Override
                    public void onFailed(String message,
                                         String trace) {
                        Log.d(TAG, "初始化失败:" + message);
                        // Each failure retries init at once with the same codes, at most
                        // MAX_INIT_RETRIES times.
                        if (initRetries++ < MAX_INIT_RETRIES) {
                            Sdk.getInstance().init(mActivity,WFApplication.configInfo.get("ProductCode"),
                                    WFApplication.configInfo.get("ProductKey"));
                        }

                    }
                })
                .setLoginNotifier(new LoginNotifier() {

                    @Override
                    public void onSuccess(UserInfo user) {
                        if (user != null) {
                            Log.d(TAG,
                                    "登陆成功\n\rUserID:  "
                                            + user.getUID() + "\n\rUserName:  "
                                            + user.getUserName());

                            String UID = user.getUID();
                            String token = user.getToken();
                            // The channel type number is stored as text in the token JSON's "sdk"
                            // field.
                            int SDKType = Extend.getInstance().getChannelType();

                            UserId = UID;
                            // The stored token wraps UID, product code, raw SDK token and channel
                            // type in one JSON string, so getToken returns that JSON rather than
                            // the SDK token.
                            mToken = getJsonStr(TOKENTYPE, UserId,WFApplication.configInfo.get("ProductCode"),token, String.valueOf(SDKType));
                            isLogined = true;
                            // A success callback with a null user changes nothing and reports
                            // nothing.
                            loginCallBack(1);

                        }
                    }

                    /*******************************************************************
                     * 取消登陆的回调方法
                     * */
                    @Override
                    public void onCancel() {
                        Log.d(TAG,
                                "取消登陆");
                        isLogined = false;
                        loginCallBack(0);
                    }

                    /*******************************************************************
                     * 登陆失败的回调方法
                     * */
                    @Override
                    public void onFailed(String message,
                                         String trace) {

                        Log.d(TAG,
                                "登陆失败:" + message);
                        isLogined = false;
                        loginCallBack(0);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {

                    /*******************************************************************
                     * 注销成功的回调方法
                     * */
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "注销成功");
                        isLogined = false;
                        // getToken maps this null to "", and the next login or switch sets it
                        // again.
                        mToken = null;
                        loginCallBack(2);
                    }

                    /*******************************************************************
                     * 注销失败的回调方法
                     * */
                    @Override
                    public void onFailed(String message,
                                         String trace) {
                        Log.d(TAG, "注销失败:" + message);
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    /*******************************************************************
                     * 切换账号成功的回调方法
                     * */
                    @Override
                    public void onSuccess(UserInfo user) {
                        if (user != null) {
                            Log.d(TAG,
                                    "切换账号成功\n\rUserID:  "
                                            + user.getUID() + "\n\rUserName:  "
                                            + user.getUserName());
                            String UID = user.getUID();
                            String token = user.getToken();
                            int SDKType = Extend.getInstance().getChannelType();

                            isLogined = true;
                            // The switched-to account replaces UserId and the token, as a login does.
                            UserId = UID;
                            mToken = getJsonStr(TOKENTYPE, UID,WFApplication.configInfo.get("ProductCode"),
                                    token, String.valueOf(SDKType));
                            Log.d(TAG,"Token updated");

                            // A successful switch reports 2, the same code as logout, so the
                            // listener gets onLogout rather than onLoginSuccess.
                            loginCallBack(2);
                        }
                    }

                    /*******************************************************************
                     * 切换账号失败的回调方法
                     * */
                    @Override
                    public void onFailed(String message,
                                         String trace) {
                        Log.d(TAG, "切换账号失败:" + message);
                        isLogined = false;
                        loginCallBack(0);
                    }

                    /*******************************************************************
                     * 取消切换账号的回调方法
                     * */
                    @Override
                    public void onCancel() {
                        Log.d(TAG, "取消切换账号");
                    }
                }).setPayNotifier(new PayNotifier() {

            @Override
            public void onSuccess(String sdkOrderID,
                                  String cpOrderID, String extrasParams) {
                Log.d(TAG, "支付成功，sdkOrderID:"+sdkOrderID+",cpOrderID:"+cpOrderID);
                // payFinish reports on mCurPayInfo, not on the order IDs passed in here.
                payFinish(true);

            }

            @Override
            public void onFailed(String cpOrderID,
                                 String message, String trace) {

                Log.d(TAG, "支付失败:pay failed,cpOrderID:"+cpOrderID+",message:"+message);
                payFinish(false);
            }

            // Cancelling calls no payFinish, so Unity gets no onPayFinish and mCurPayInfo stays
            // set until the next order replaces it.
            @Override
            public void onCancel(String cpOrderID) {
                Log.d(TAG,
                        "支付取消，cpOrderID:"+cpOrderID);

            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // The callback set by exitGame runs first, then Unity is told "1", and only then
                // does the Activity finish and the process end.
                mExitCallback.onExit();
                UnityPlayer.UnitySendMessage("MIVIREN", "ExitCallback","1");
                mActivity.finish();
                System.exit(0);
            }
            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "退出失败："+message);
            }
        });

    }

    /**
     * Stores the string both here and in the static WFConfig field.
     */
    public void setSDKListening(String MsgString) {
        Log.v(TAG, "setSDKListening"+MsgString);
        this.SDKListening = MsgString;
        WFConfig.SDKListening = SDKListening;
    }

    public void setKZUserListener(WFUserListener KZUserListener) {
        this.userListener = KZUserListener;
    }

    /**
     * The callback is kept in mExitCallback because the SDK's exit result arrives later through
     * the exit notifier, not here.
     */
    public void exitGame(final WFExitCallback exitCallback) {
        Log.d(TAG,"===exitGame");
        mExitCallback = exitCallback;

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // If the SDK has its own exit dialog, the exit notifier finishes the exit.
                // Otherwise the caller's onNo3rdExiterProvide runs and Unity gets "0", and nothing
                // is closed here.
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(mActivity);
                } else {
                    exitCallback.onNo3rdExiterProvide();
                    UnityPlayer.UnitySendMessage("MIVIREN", "ExitCallback","0");
                }
            }
        });

    }

    /**
     * loginParams is stored before either branch, so the replayed success and a later SDK result
     * both report the string from this call.
     */
    public void login(String loginParams) {
        b_show = true;

        this.loginParams = loginParams;
        Log.e("eee","login:"+loginParams);
        // 检测登陆状态，已经登陆就不再调用登陆
        if (isLogined) {
            loginCallBack(1);
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    User.getInstance().login(mActivity);
                }
            });


        }
    }

    /**
     * Returns true when 500 ms or more have passed since the previous call. lastClickTime is
     * updated even on a false result, so calls at 1000, 1300 and 1700 return true, false, false,
     * and a fourth call at 1800 returns true.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * The outcome arrives through the logout notifier, which clears login state and reports 2.
     */
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                User.getInstance().logout(mActivity);
            }
        });
    }

    /**
     * 游戏上报数据
     */
    public void setInfo(String _mID, String mRoleId, String mRoleName,
                        String mRoleLevel, String mServerId, String mServerName, String mBalance,
                        String mVip, String mPartyName, String mRoleCTime, String mUserid) {
        // The _mID action string picks the SDK report below: "createRole" reports a new role,
        // "enterServer" and "levelUp" report an existing one, and any other value only updates
        // userInfo and the server name. _mID must be non-null, since equals is called on it.
        Log.d(TAG,"===setInfo");

        userInfo = new Info();
        userInfo._mID = _mID;
        userInfo.mRoleId = mRoleId;
        userInfo.mRoleName = mRoleName;
        userInfo.mRoleLevel = mRoleLevel;
        userInfo.mServerId = mServerId;
        userInfo.mServerName = mServerName;
        userInfo.mBalance = mBalance;
        userInfo.mVip = mVip;
        userInfo.mPartyName = mPartyName;
        userInfo.mRoleCTime = mRoleCTime;
        userInfo.mUserid = mUserid;

        Log.d(TAG,"userInfo==="+userInfo.toString());

        // Shared static copy of the server name for code outside this class.
        WFConstants.SERVERNAME = mServerName;
        if (WFConstants.initTouTiao) {
            if (!(userInfo._mID.equals("createRole"))) {
                if (userInfo._mID.equals("levelUp")) {
                    try {
                        Integer.parseInt(userInfo.mVip);
                    } catch (Exception e) {
                        Log.e(TAG, "parseInt///error:" + e);
                    }
                }
            }
        }

        // Built before posting and declared final so the runnable sends exactly this call's
        // values.
        final GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(mServerId);
        gameRole.setServerName(mServerName);
        gameRole.setGameRoleName(mRoleName);
        gameRole.setGameRoleID(mRoleId);
        gameRole.setGameUserLevel(mRoleLevel);
        gameRole.setVipLevel(mVip);
        gameRole.setGameBalance(mBalance);
        gameRole.setPartyName(mPartyName);
        gameRole.setRoleCreateTime(mRoleCTime);
        // 以下为扩展数据
        gameRole.setPartyId("1100");
        // These extension fields are the same fixed strings on every report, whatever the role.
        gameRole.setGameRoleGender("男");
        gameRole.setGameRolePower("38");
        gameRole.setPartyRoleId("11");
        gameRole.setPartyRoleName("帮主");
        gameRole.setProfessionId("38");
        gameRole.setProfession("法师");
        gameRole.setFriendlist("无");

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Reads this call's action, not userInfo, which a later setInfo call may have
                // replaced before the runnable executes.
                if (_mID.equals("createRole")) {
                    User.getInstance().setGameRoleInfo(mActivity, gameRole,
                            true);// 角色创建接口
                } else if (_mID.equals("enterServer")) {
                    User.getInstance().setGameRoleInfo(mActivity, gameRole,
                            false);// 角色进入游戏
                } else if (_mID.equals("levelUp")) {
                    User.getInstance().setGameRoleInfo(mActivity, gameRole,
                            false);// 角色升级
                }
            }
        });

    }

    /**
     * 登录回调 result(1=登陆成功,0=登录失败,2=注销)
     */

    public void loginCallBack(int result) {
        // Result codes: 1 login success, 0 failure or cancel, 2 logout or account switch. Unity
        // hears the code first, then the listener; only the logout branch checks the listener for
        // null.
        Log.e("eee","调用了游戏退出loginCallBack:"+result+"---"+userListener);
        if (WFConstants.initTouTiao) {
            if (result == 1) {
                Log.v(TAG, "TouTiao_setLogin===true");
            }
        }
        Log.d(TAG, "loginCallBack::" + this.SDKListening +";result="+result);
        UnityPlayer.UnitySendMessage("MIVIREN", "onLoginFinish",result+"");
        if(result==1){
            // Builds the user from the current token and channel data and publishes it through the
            // static WFVar.user, so other code sees the latest login.
            WFUser user = new WFUser(WFUtils.getChannel(mActivity),getToken(),WFUtils.getProductCode(mActivity));
            user.setChannelUserId(getUserId());
            user.setChannelLabel(WFUtils.getChannelLabel(mActivity));
            WFVar.user = user;

            userListener.onLoginSuccess(user,loginParams);
        }else if (result==0){
            userListener.onLoginFailed(SDKListening+"--loginFailed"+result,loginParams);
        }else if (result==2){
            if (userListener!=null){
                userListener.onLogout(loginParams);
            }
        }
    }

    /**
     * Returns "" rather than null before the first login.
     */
    public String getUserId(){
        if (UserId != null) {
            return UserId;
        }else {
            return "";
        }
    }

    public String getToken() {
        Log.v(TAG, "===getToken");
        if (mToken == null) {
            return "";
        } else {
            return mToken;
        }
    }

    /**
     * Builds the JSON stored as mToken. Braces are stripped from uin, app and sdk but not from
     * sess. With org.json, a null value passed to put removes the key, so a missing channelCode
     * leaves "channel" out.
     */
    private String getJsonStr(String type, String uin, String app, String sess,String sdk) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("channel", WFApplication.configInfo.get("channelCode"));
            jsonObject.put("uin", regularStr(uin));
            jsonObject.put("app", regularStr(app));
            jsonObject.put("sess", sess);
            jsonObject.put("sdk", regularStr(sdk));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * Deletes every "{" and "}" character, so "{ab}c}" becomes "abc". The argument must be
     * non-null for matcher().
     */
    private String regularStr(String str) {
        String regex = "\\{|\\}";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        return m.replaceAll("");
    }


    /***
     * 判断当前是否登录成功
     */
    public boolean isLogined() {
        return isLogined;
    }

    public void setIntervalAndCount(String interval, String count) {
        Log.v(TAG, "setIntervalAndCount()");

    }

    public void payPurchase(String mProductid, String mProductName,
                            String mPrice, String mDesc, String mCount, String mCburl,
                            String mRoleid, String mChannel, String mUserdata, String cpOrderId,
                            WFPayCallBack callBack) {
        //1.5秒内的重复下单不替换正在请求的订单信息
        if (Calendar.getInstance().getTimeInMillis() - lastOrderTime <= 1500) {
            return;
        }
        // Taps within 1500 ms of the last pre-order request return above, before the callback or
        // mCurPayInfo is replaced, so a repeat tap cannot overwrite the order already in flight.
        this.callBack = callBack;
        Log.d(TAG, "productid===" + mProductid + ",name=" + mProductName
                + ",price=" + mPrice + ",desc=" + mDesc + ",cburl="
                + mCburl + ",roleid=" + mRoleid + ",channel=" + mChannel
                + ",userdata=" + mUserdata);

        // A fresh PayInfo for each accepted purchase; its mOrderID stays "" until the server reply
        // fills it.
        mCurPayInfo = new PayInfo();
        mCurPayInfo.mProductid = mProductid;
        mCurPayInfo.mProductName = mProductName;
        mCurPayInfo.mPrice = mPrice;
        mCurPayInfo.mDesc = mDesc;
        mCurPayInfo.mCount = mCount;
        mCurPayInfo.mCburl = mCburl;
        mCurPayInfo.mRoleid = mRoleid;
        mCurPayInfo.mChannel = mChannel;
        mCurPayInfo.mUserdata = mUserdata;
        mCurPayInfo.cpOrderId = cpOrderId;

        Log.v(TAG, "mCurPayInfo==="+mCurPayInfo.toString());

        doRequestPreOrderId();
    }

    /**
     * Time of the last pre-order request, set when a request starts. payPurchase and
     * doRequestPreOrderId both measure their 1500 ms window from it.
     */
    private long lastOrderTime = 0;

    /**
     * Sends the order to the server to get an order ID and, on code 0, goes on to doPay. A request
     * starting at 10000 ms blocks calls until past 11500 ms, so a call at 11400 does nothing and
     * one at 11600 proceeds.
     */
    public void doRequestPreOrderId() {
        Log.v(TAG, "doRequestPreOrderId");
        long curtime = Calendar.getInstance().getTimeInMillis();
        //防止连点，1.5秒内只有一次请求
        if(curtime - lastOrderTime > 1500){
            lastOrderTime = curtime;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("gameCode", WFApplication.configInfo.get("gameCode"));
                // Takes the characters at index 5 to 7 of the channel string, so that string must
                // be at least 8 characters long or substring throws.
                jsonObject.put("channelCode", WFUtils.getChannel(mActivity).substring(5, 8));
                jsonObject.put("channel",mCurPayInfo.mChannel);

                jsonObject.put("amount", mCurPayInfo.mPrice);
                jsonObject.put("subject", mCurPayInfo.mProductName);
                jsonObject.put("description", mCurPayInfo.mProductName);
                jsonObject.put("currency", "RMB");
                jsonObject.put("productId", mCurPayInfo.mProductid);
                jsonObject.put("productNum", mCurPayInfo.mCount);
                jsonObject.put("productPrice", mCurPayInfo.mPrice);
                // Reads userInfo directly, so setInfo must have run since this object was built.
                jsonObject.put("serviceId", userInfo.mServerId);
                jsonObject.put("serviceName", userInfo.mServerName);
                jsonObject.put("roleId", userInfo.mRoleId);
                jsonObject.put("roleName", userInfo.mRoleName);
                jsonObject.put("grade", userInfo.mRoleLevel);
                jsonObject.put("uid", userInfo.mUserid);

                // These fields are filled from the device manufacturer and model strings.
                jsonObject.put("deviceId", Build.MANUFACTURER);
                jsonObject.put("deviceInfo", Build.MODEL);

                jsonObject.put("cpNotifyUrl", mCurPayInfo.mCburl);
                jsonObject.put("extParams", mCurPayInfo.mUserdata);
                jsonObject.put("version", getVersion());
                jsonObject.put("cpOrderId", mCurPayInfo.cpOrderId);
                jsonObject.put("payExtParams", "");
                Log.d(TAG, "doRequestPreOrderId===jsonObject==="
                        + jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The spinner shows while the request runs. Each callback below hides it before or as
            // it finishes, and hiding after a user cancel does nothing.
            showProgressDialog();
            WFPayHttpRequest.getInstance().HttpPostRequest(Constants.RequestPreOrderIdURL, jsonObject, new WFPayHttpRequest.WFPayRequestCallBack() {
                @Override
                public void onRequestSuccess(String paramString) {
                    Log.d(TAG, "预下单///onRequestSuccess///paramString===" + paramString);
                    try {
                        JSONObject jsonObject = new JSONObject(paramString);
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        if (code == 0) {
                            // The "data" field carries the server order ID that doPay passes to
                            // the SDK as its order ID.
                            String orderId = jsonObject.optString("data");
                            mCurPayInfo.mOrderID = orderId;
                            hideProgressDialog();
                            doPay();
                        } else {
                            ShowToast(msg);
                            hideProgressDialog();
                            payFinish(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowToast("网络错误，请重试！");
                        payFinish(false);
                        hideProgressDialog();
                    }
                }

                @Override
                public void onRequestFail(String paramString) {
                    Log.d(TAG, "onRequestFail///paramString===" + paramString);
                    ShowToast("网络错误，请重试！");
                    hideProgressDialog();
                    payFinish(false);
                }

                @Override
                public void onRequestCancel(String paramString) {
                    // Unlike onRequestFail, this path calls no payFinish, so Unity gets no
                    // onPayFinish for it.
                    Log.d(TAG, "onRequestCancel///paramString===" + paramString);
                    ShowToast("网络错误，请重试！");
                    hideProgressDialog();
                }
            });
        }

    }

    /**
     * Reads userInfo and mCurPayInfo, so it only works after a successful pre-order; the result
     * comes back through the pay notifier.
     */
    public void doPay() {
        Log.v(TAG, "doPaydoPay==" + mCurPayInfo.mOrderID);
        final GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(userInfo.mServerId);
        gameRole.setServerName(userInfo.mServerName);
        gameRole.setGameRoleName(userInfo.mRoleName);
        gameRole.setGameRoleID(userInfo.mRoleId);
        gameRole.setGameUserLevel(userInfo.mRoleLevel);
        gameRole.setVipLevel(userInfo.mVip);
        gameRole.setGameBalance(userInfo.mBalance);
        gameRole.setPartyName(userInfo.mPartyName);
        gameRole.setRoleCreateTime(userInfo.mRoleCTime);
        // 创建订单
        final OrderInfo order = new OrderInfo();
        // The SDK gets the server-issued order ID, not the caller's cpOrderId, which was only sent
        // in the pre-order request.
        order.setCpOrderID(mCurPayInfo.mOrderID);
        order.setGoodsName(mCurPayInfo.mProductName);
        // mCount and mPrice must be integer strings, or parseInt throws NumberFormatException
        // here, off the UI thread.
        order.setCount(Integer.parseInt(mCurPayInfo.mCount));
        // The cast applies to the int before the division, so it is floating-point division: a
        // price of "650" becomes 6.5 and "600" becomes 6.0.
        order.setAmount((double) Integer.parseInt(mCurPayInfo.mPrice) / 100);
        order.setGoodsID(mCurPayInfo.mProductid);
        order.setGoodsDesc(mCurPayInfo.mProductName);
        order.setExtrasParams(mCurPayInfo.mUserdata);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(mActivity, order, gameRole);
            }
        });
    }

    /**
     * Returns the app's versionName, or a fixed Chinese "unable to get version" message if the
     * lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = mActivity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "无法获取到版本号";
        }
    }

    /**
     * Sends Unity a colon-joined result "status:productId:orderId:userData" and clears the current
     * order. A success for product "p1", order "A9" and user data "x" sends "1:p1:A9:x".
     */
    public void payFinish(boolean isSuccess) {

        // A callback with no order in progress still reports, using an empty PayInfo, so a failure
        // then sends "0:::".
        if (mCurPayInfo == null) {
            mCurPayInfo = new PayInfo();
        }

        if (isSuccess) {
            mCurPayInfo.mServerStatus = 0;
            mCurPayInfo.mStatus = PayInfo.STATUS_SUCCESSFUL;
        } else {
            mCurPayInfo.mServerStatus = 2;
            mCurPayInfo.mStatus = PayInfo.STATUS_FAILED;
        }
        String paramString = mCurPayInfo.mStatus + ":"
                + mCurPayInfo.mProductid + ":" + mCurPayInfo.mOrderID + ":"
                + mCurPayInfo.mUserdata;
        Log.v(TAG, "paramStringparamString" + paramString);
        UnityPlayer.UnitySendMessage("MIVIREN", "onPayFinish",
                paramString);
        // Clearing here means a second callback for the same order reports on an empty PayInfo.
        mCurPayInfo = null;
    }

    /**
     * Shows a short Toast on mActivity.
     */
    public void ShowToast(String paramString) {
        Toast.makeText(mActivity, paramString, Toast.LENGTH_SHORT).show();
    }

    public void queryUpdate() {
    }


    /**
     * Each lifecycle method below forwards the matching Activity event to the SDK with mActivity,
     * and the host must call them from its own callbacks.
     */
    public void onStart() {
        Log.e("eee","===Platform///onStart");
        Sdk.getInstance().onStart(mActivity);
    }

    public void onResume() {
        Log.e("eee","===Platform///onresume");
        Sdk.getInstance().onResume(mActivity);
    }

    public void onPause() {
        Log.d(TAG,"===Platform///onPause");
        Sdk.getInstance().onPause(mActivity);
    }

    public void onStop() {
        Log.e("eee","===Platform///onStop");
        Sdk.getInstance().onStop(mActivity);
    }

    public void onDestroy() {
        Log.e("eee","===Platform///onDestroy");
        Sdk.getInstance().onDestroy(mActivity);
    }

    public void onRestart() {
        Log.e("eee","===Platform///onRestart");
        Sdk.getInstance().onRestart(mActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("eee","===Platform///onActivityResult");
        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /** 权限回调 */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permission, int[] grantResults){
        Log.e(TAG,"===onRequestPermissionsResult///requestCode="+requestCode);

        // Only REQUEST_PERMISSION results are handled; initMessage runs only when the first two
        // results are both granted.
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG,"用户同意授权");
                    initMessage();
                }else{
                    Log.e(TAG,"用户没有授权");
                }
                break;
            default:
                break;

        }
    }

    private void initMessage(){
    }

    /**
     * Asks for storage and phone-state together; the answer arrives in onRequestPermissionsResult
     * with REQUEST_PERMISSION.
     */
    private void requestPermission(){//申请存储和电话权限
            ActivityCompat.requestPermissions(mActivity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE  },REQUEST_PERMISSION);
    }

    /**
     * Show progress dialog
     */
    private void showProgressDialog() {
        // Does nothing while a dialog is already showing, so repeated calls never stack spinners.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("连接中...");
            mProgressDialog.setCancelable(true);
            // If the user cancels, the field is cleared, but the HTTP request keeps going and its
            // callbacks still run.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface anInterface) {
                    mProgressDialog = null;
                }
            });
            mProgressDialog.show();
        }
    }

    /**
     * Hide progress dialog
     */
    private void hideProgressDialog() {
        // Clearing the field lets the next showProgressDialog create a new dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Role snapshot from the last setInfo call, later used for the pre-order request and doPay.
     */
    private class Info {
        public String _mID;
        public String mRoleId;
        public String mRoleName;
        public String mRoleLevel;
        public String mServerId;
        public String mServerName;
        public String mBalance;
        public String mVip;
        public String mPartyName;
        public String mRoleCTime;
        public String mUserid;

        @Override
        public String toString() {
            return "Info [_mID=" + _mID + ", mRoleId=" + mRoleId
                    + ", mRoleName=" + mRoleName + ", mRoleLevel=" + mRoleLevel
                    + ", mServerId=" + mServerId + ", mServerName="
                    + mServerName + ", mBalance=" + mBalance + ", mVip=" + mVip
                    + ", mPartyName=" + mPartyName + ", mRoleCTime="
                    + mRoleCTime + "]";
        }


    }

    /**
     * One purchase from payPurchase to payFinish. Price and count are integer strings, and the
     * price is in hundredths of the amount given to the SDK.
     */
    private class PayInfo {
        public static final int STATUS_FAILED = 0;
        public static final int STATUS_SUCCESSFUL = 1;

        /**
         * Stays -1 until payFinish sets one of the two constants.
         */
        public int mStatus = -1;// 0 失败 1成功
        public int mServerStatus = -1;// 上报状态 0 成功 2失败
        public String mProductid = "";
        public String mProductName = "";
        public String mPrice = "";
        public String mDesc = "";
        public String mCount = "";
        public String mCburl = "";
        public String mRoleid = "";
        public String mChannel = "";
        public String mUserdata = "";
        public String mOrderID = "";
        public String cpOrderId = "";

        @Override
        public String toString() {
            return "PayInfo{" +
                    "mProductid='" + mProductid + '\'' +
                    ", mProductName='" + mProductName + '\'' +
                    ", mPrice='" + mPrice + '\'' +
                    ", mDesc='" + mDesc + '\'' +
                    ", mCount='" + mCount + '\'' +
                    ", mCburl='" + mCburl + '\'' +
                    ", mRoleid='" + mRoleid + '\'' +
                    ", mChannelID='" + mChannel + '\'' +
                    ", mUserdata='" + mUserdata + '\'' +
                    ", mOrderID='" + mOrderID + '\'' +
                    ", cpOrderId='" + cpOrderId + '\'' +
                    '}';
        }
    }

}
