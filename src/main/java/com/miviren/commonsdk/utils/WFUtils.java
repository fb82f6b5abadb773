/*
 * Static helpers shared across the SDK: parsing XML config into a map, MD5 hex digests of strings
 * and files, reading manifest meta-data for channel and product codes, building a notify URL from
 * configured hosts, deriving a device id, measuring free storage and showing an exit dialog. The
 * logged-in user, the listener and the custom params live in static fields, and hosts and
 * mDeviceId are cached there after first use, so every caller in the process shares one copy.
 * getIP fills mobileInfo asynchronously, so readers may find no "ip" entry until its background
 * task has finished.
 */
package com.miviren.commonsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.Stack;
import com.miviren.commonsdk.WFConfig;
import com.miviren.commonsdk.WFUser;
import com.miviren.commonsdk.WFUserListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WFUtils {
	private static Object xmCustomParams;
	private static WFUser loginedUser;
	private static WFUserListener userListener;

	private static TreeMap<String, String> hosts;

	public static String TAG = "";
	public static String IPURL = "https://mgapi.game.example/mg-modify-info/ip";

	public static boolean isLandscape = true;
	public static Map<String, String> mobileInfo = new HashMap<String, String>(); // 手机信息设置
	public static boolean UnityCallBack = false; // 初始化unity回调设置
	public static Map<String, String> configInfo = new HashMap<String, String>();

	/**
	 * Reads data elements that each carry an attribute and a nested value element; the first
	 * attribute becomes the key and the value's text becomes the entry, stored when the data tag
	 * closes. Example: <data name="gameCode"><value>G1</value></data> gives gameCode→G1. A data
	 * element without a value child is stored as null, and a later duplicate key overwrites the
	 * earlier one.
	 */
	public static Map<String, String> getConfigInfo(InputStream inStream) throws Exception {
		Map<String, String> configInfo = new HashMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();

		String resName = null;
		String value = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("data".equals(parser.getName())) {
					resName = parser.getAttributeValue(0);
					// Reset here so a value from the previous data element cannot carry over into
					// this one.
					value = null;
				}
				if ("value".equals(parser.getName())) {
					// nextText leaves the parser on the value's end tag, so the parser.next below
					// continues after it.
					value = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				if ("data".equals(parser.getName())) {
					configInfo.put(resName, value);
				}
				break;
			}
			eventType = parser.next();
		}
		return configInfo;

	}

	public static void exitGame(final Activity activity) {
		// Built inside runOnUiThread because dialogs must be created and shown on the UI thread,
		// while callers may be on any thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(""); // 标题
				builder.setMessage("确定退出游戏吗？"); // 内容
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 点击事件

					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				});
				// The neutral button only dismisses the dialog, and the game keeps running.
				builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				AlertDialog warningDialog = builder.create();
				warningDialog.show();
			}
		});
	}

	/**
	 * Returns 32 lowercase hex characters, formatted by getBase16String.
	 */
	public static String getMD5Hex(String message) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(message.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] resultByteArray = md5.digest();

		return getBase16String(resultByteArray);
	}

	public static String getMD5HexOfFile(String path) {

		// Streams the file in 1024-byte chunks into the digest; any open, read or algorithm error
		// is logged and "" is returned instead of a hash, and try-with-resources closes the stream
		// either way.
		try (FileInputStream fs = new FileInputStream(path)) {

			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			byte[] b = new byte[1024];

			int offset;
			while ((offset = fs.read(b)) > 0) {
				md5.update(b, 0, offset);
			}
			byte[] resultByteArray = md5.digest();

			return getBase16String(resultByteArray);
		} catch (FileNotFoundException e) {

			Log.e("", "error in get file md5", e);
		} catch (NoSuchAlgorithmException e) {

			Log.e("", "error in get file md5", e);
		} catch (IOException e) {

			Log.e("", "error in get file md5", e);
		}
		return "";
	}

	public static String getBase16String(byte[] bs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bs.length; i++) {
			// Masking with 0xFF maps negative bytes into 00-ff, and single hex digits get a
			// leading zero: byte 10 gives "0a" and byte -1 gives "ff".
			if (Integer.toHexString(0xFF & bs[i]).length() == 1) {
				sb.append("0").append(Integer.toHexString(0xFF & bs[i]));
			} else {
				sb.append(Integer.toHexString(0xFF & bs[i]));
			}
		}
		return sb.toString();
	}

	public static String getNotifyUrl(final Context context, final String staticUrl) {
		return "http://" + getConnectHosts(context).get(getConnectHosts(context).firstKey()) + "/game_agent/" + staticUrl + "/"
				+ getChannel(context) + "/" + getProductCode(context);

	}

	/**
	 * 生成商户订单号(业务单号)
	 */
	public static String getOutTradeNo() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// The 14-digit timestamp is followed by the random int's text, and substring keeps 15
		// characters: the timestamp plus the first character of the random part.
		String key = format.format(date) + new Random().nextInt();

		return key.substring(0, 15);
	}

	/**
	 * 取渠道号
	 */
	public static String getChannel(Context context) {
		return getManifestMeta(context, "KZGAME_CHANNEL_CODE");
	}

	public static String getChannelLabel(Context context) {
		return getManifestMeta(context, "CHANNEL_LABEL");
	}

	/**
	 * 取产品号
	 */
	public static String getProductCode(Context context) {
		return getManifestMeta(context, "KZGAME_PRODUCT_CODE");
	}

	/**
	 * 读取 AndroidManifest.xml 配置声明 meta-data
	 *
	 * @param metaKey
	 *            key
	 * @return 对应值
	 */
	public static String getManifestMeta(Context context, String metaKey) {
		try {
			// A missing or empty entry and an unknown package both end in IllegalStateException,
			// so a return value is always a non-empty string. Non-string values are turned into
			// text by concatenation; an integer 1001 becomes "1001".
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object meta = info.metaData.get(metaKey);
			String value = meta == null ? null : "" + meta;
			if (value == null || value.length() == 0) {
				throw new IllegalStateException("no meta " + metaKey + " found");
			}
			return value;

		} catch (PackageManager.NameNotFoundException ex) {
			throw new IllegalStateException("read meta " + metaKey + " error", ex);
		}
	}

	public static String getKZConfig(Context context, String key) {
		// The config is read twice, once for the log line and once for the return value.
		Log.d("KONG", "key : " + key + " value : " + WFConfig.instance(context).get(key));
		return WFConfig.instance(context).get(key);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getStackTrace(Exception e) {
		StackTraceElement[] elements = e.getStackTrace();
		StringBuffer buffer = new StringBuffer();
		for (StackTraceElement element : elements) {
			buffer.append(element.toString()).append("\n");
		}
		return buffer.toString();
	}

	public static void setLoginedUser(WFUser loginedUser) {
		WFUtils.loginedUser = loginedUser;
	}

	public static WFUser getLoginedUser() {
		return loginedUser;
	}

	public static void setXMUserListener(WFUserListener mUserListener) {
		WFUtils.userListener = mUserListener;
	}

	public static WFUserListener getXMUserListener() {
		return userListener;
	}

	public static void setCustomParams(Object customParams) {
		WFUtils.xmCustomParams = customParams;
	}

	public static Object getCustomParams() {
		return xmCustomParams;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 10dp at
		// density 2.75 gives 27.5 + 0.5 = 28px.
		return (int) (dpValue * scale + 0.5f);
	}

	// 判断sd卡剩余空间
	public static long readAvailSize() {

		// Result is in kilobytes: block size times available blocks divided by 1024, so 4096-byte
		// blocks with 1000 available give 4000. Falls back to internal storage when external
		// storage is not mounted.
		if (isSDCardMounted()) {
			File path = Environment.getExternalStorageDirectory();

			StatFs sf = new StatFs(path.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			Log.i("KONG", "" + blockSize + "" + blockCount + "" + (blockCount * blockSize / 1024) + "");

			long Ksize = blockSize * availCount / 1024;
			Log.i("KONG", "" + availCount + "" + Ksize + "");
			return Ksize;
		} else {
			return readInnerStoreSize();
		}
	}

	// 判断内部存储剩余空间
	public static long readInnerStoreSize() {
		File path = Environment.getDataDirectory();
		Log.i("KONG", "" + path);
		StatFs state = new StatFs(path.getPath());
		long blockSize = state.getBlockSize();
		long blockCount = state.getBlockCount();
		long availCount = state.getAvailableBlocks();
		Log.i("KONG", "" + blockSize + "" + blockCount + "" + (blockCount * blockSize / 1024 / 1024) + "");
		// Same kilobyte formula as readAvailSize, applied to the data partition.
		long Ksize = availCount * blockSize / 1024;
		Log.i("KONG", "" + availCount + "" + ",\ufffd\ufffd\ufffd\u00f4\ufffd\u0421:" + Ksize / 1024 + "");
		return Ksize;
	}

	// 判断SDCard是否存在
	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 为文件所有者添加读写执行权限，其他应用只可读
	public static boolean modifyPermission(File file) {
		boolean result = false;
		// 744 gives the owner read, write and execute and everyone else read only; the method
		// returns true only when chmod exits with status 0, and an exec error or interruption
		// yields false.
		String[] cmd = {"chmod", "744", file.getPath()};
		try {
			result = Runtime.getRuntime().exec(cmd).waitFor() == 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void getIP(Activity activity) {
		// Runs the request on an AsyncTask worker and writes the result to mobileInfo under "ip";
		// a non-200 status, a code other than "0" or any exception stores "" instead, so the key
		// exists once the task ends.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					final URL url = new URL(IPURL);
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					con.setUseCaches(false);
					if (con.getResponseCode() == 200) {
						InputStream is = con.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is));
						StringBuilder builder = new StringBuilder();
						String tmpStr = "";
						while ((tmpStr = reader.readLine()) != null) {
							builder.append(tmpStr + "\n");
						}
						reader.close();
						JSONObject json = new JSONObject(builder.toString());
						if (json.getString("code").equals("0")) {
							String data = json.getJSONObject("data").getString("ip");
							mobileInfo.put("ip", data);
							Log.e("", "" + data);
						} else {
							mobileInfo.put("ip", "");
							Log.e("", "");
						}

					} else {
						mobileInfo.put("ip", "");
						Log.e("", "");
					}
				} catch (Exception e) {
					mobileInfo.put("ip", "");
					Log.e("", "" + e.toString());
				}

				return null;
			}
		}.execute();
	}

	// 获取唯一标识
	private static String mDeviceId = null;

	public static String getUdid(Activity activity) {
		// Returns "" for a null activity instead of throwing.
		if (activity != null) {
			return getDeviceID(activity);

		} else {
			return "";
		}
	}

	public static String getDeviceID(Context context) {
		// The id is the MD5 hex of IMEI plus Android ID, computed once per process and cached in
		// mDeviceId. The raw values go into the "phoneids" preferences on first use, and because
		// empty results are saved as "" rather than null, they are not queried again on later
		// runs.
		if (mDeviceId == null) {
			SharedPreferences settings = context.getSharedPreferences("phoneids", 0);
			String imei = settings.getString("imei", null);
			if (null == imei) {
				// 获取设备IMEI号
				imei = getIMEI(context);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("imei", imei);
				editor.commit();
			}

			String androidId = settings.getString("android_id", null);
			if (null == androidId) {
				// 获取设备唯一标识
				androidId = getAndroidId(context);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("android_id", androidId);
				editor.commit();
			}

			// 计算设备ID
			mDeviceId = getMD5Hex(imei + androidId);
		}
		return mDeviceId;
	}

	/**
	 * 获取 IMEI 号
	 */
	private static String getIMEI(Context ctx) {
		// Defaults to "" when there is no telephony service or Stack returns an empty value, so
		// getDeviceID never concatenates null.
		String imei = "";
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String ret = Stack.getDeviceId(tm);
			if (!TextUtils.isEmpty(ret)) {
				imei = ret;
			}
		}
		return imei;
	}

	private static String getAndroidId(Context ctx) {
		// 获取 android id
		String androidId = "";
		// Same "" default as getIMEI when the secure setting comes back empty.
		String ret = Stack.secureGetString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(ret)) {
			androidId = ret;
		}
		return androidId;
	}

	public static TreeMap<String, String> getConnectHosts(final Context context) {
		// The parsed map is cached in hosts after the first success; a missing key or a malformed
		// value prints the exception and returns null, and since hosts stays null the next call
		// tries again.
		try {
			if (hosts == null) {
				// Spaces are removed first, so "{a=h1, b=h2}" yields keys without leading blanks.
				String value = getKZConfig(context, "hosts").replaceAll(" ", "");
				hosts = string2Map(value);
				Log.i("KONG", value);
				Log.i("KONG", hosts.toString());
			}
			return hosts;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static TreeMap<String, String> string2Map(String string) {
		// Expects braces around comma-separated key=value pairs: "{a=h1,b=h2}" loses its first and
		// last character, splits into "a=h1" and "b=h2", and yields a=h1 and b=h2 sorted by key. A
		// pair without "=" throws ArrayIndexOutOfBoundsException, text after a second "=" is
		// dropped, and a repeated key keeps its last value.
		TreeMap<String, String> map = new TreeMap<String, String>();
		string = string.substring(1, string.length() - 1);
		String tmpKey = "";
		String tmpVal = "";
		String[] tmp = string.split(",");
		for (int i = 0; i < tmp.length; i++) {
			tmpKey = tmp[i].split("=")[0];
			tmpVal = tmp[i].split("=")[1];
			map.put(tmpKey, tmpVal);
		}
		return map;
	}

	public static String getAppName(Context context) {
		// Returns null when the package info cannot be read.
		PackageManager pm = null;
		PackageInfo packageInfo = null;
		try {
			pm = context.getPackageManager();
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String appName = null;
		if (packageInfo != null) {
			appName = packageInfo.applicationInfo.loadLabel(pm).toString();
		}
		return appName;
	}

	public static int getAppVersionCode(Context context) {
		// Returns 0 when the package info cannot be read.
		PackageManager pm = null;
		PackageInfo packageInfo = null;
		try {
			pm = context.getPackageManager();
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			return packageInfo.versionCode;
		}
		return 0;
	}
}
