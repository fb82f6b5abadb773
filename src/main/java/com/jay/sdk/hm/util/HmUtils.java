/*
 * Maps numeric server status codes to Chinese messages and signs a string with HMAC-SHA1 using the
 * configured secret access key. The signature comes back as Base64 without line breaks, or null if
 * signing fails.
 */
package com.jay.sdk.hm.util;

import android.util.Base64;

import com.jay.sdk.hm.constant.ConfigManager;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 错误码说明与签名工具类
 */
public class HmUtils {
	private static final String TAG = "a";

	public static String getErrorMessage(int status){
		// Zero and negative codes return an empty string before the lookup.
		if (status <= 0) {
			return "";
		}

		try {
		switch (status){
        case 21001:         //	创建用户参数错误
        	return "创建用户参数错误";
        case 21002:         //	用户名已经存在
        	return "用户名已经存在";
        case 21003:         //	用户名错误或密码错误
        	return "用户名错误或密码错误";
        case 21005:         //	ip 注册超过注册次数限制
        	return "ip 注册超过注册次数限制";
        case 21006:         //	未绑定邮箱，请联系客服
        	return "未绑定邮箱，请联系客服";
        case 21007:         //	用户信息更新失败
        	return "用户信息更新失败";
        case 21008:         //	参数错误
        	return "参数错误";
        case 21011:         //	用户名不能为空
        	return "用户名不能为空";
        case 21012:         //	用户密码不能为空
        	return "用户密码不能为空";
        case 21201:         //	token不能为空
        	return "token 不能为空";
        case 21202:         //	token 失效,过期,需要重新登录
        	return "token 失效,过期,需要重新登录";
        case 21203:         //	注册成功,登录失败需要重新登录
        	return "注册成功,登录失败需要重新登录";
        case 23002:         //	邮箱格式错误
        	return "邮箱格式错误";
        case 24001:         //	用户名不存在
        	return "用户名不存在";
        case 31001:         //	其他系统错误
        	return "其他系统错误";
        case 31002:         //	不支持的参数编码格式
        	return "不支持的参数编码格式";
        case 31003:         //	数据格式转换错误
        	return "数据格式转换错误";
        case 31013:         //	用户识身份创建错误
        	return "用户识身份创建错误";
        case 31014:         //	用户创建失败,持久化失败
        	return "用户创建失败,持久化失败";
        case 33301:         //	时间差别过大
        	return "时间差别过大";
        case 33302:         //	资源不存在
        	return "资源不存在";
        case 33303:         //	登录不存在
        	return "登录不存在";
        case 33306:         //	版本需要升级
        	return "版本需要升级";
        // Unknown positive codes also yield an empty string, so callers cannot tell them apart
        // from nonpositive ones.
        default:
            return "";
		}
		} catch (Exception e) {
			Logger.logException(e);
			return "数据解析异常";
		}

	}

    public static String signHmacSha1(String url) {
        // Stays null if any step throws, for example on a null url or secret; the error is logged
        // rather than rethrown.
        String base64Secret = null;
        try {
            SecretKey key = new SecretKeySpec(ConfigManager.getInstance().getConfig().secretAccessKey.getBytes("UTF-8"), "HmacSHA1");
            // A new Mac is obtained on each call, so concurrent calls share no state.
            Mac mac = Mac.getInstance("HmacSHA1");
            // init must come before update, otherwise the Mac throws IllegalStateException.
            mac.init(key);
            mac.update(url.getBytes("UTF-8"));
            // HMAC-SHA1 always yields 20 bytes, which encode to 28 Base64 characters, including
            // one '=' of padding.
            byte[] digest = mac.doFinal();
            // NO_WRAP keeps the result on one line with no trailing newline.
            base64Secret = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
        return base64Secret;
    }
    
}
