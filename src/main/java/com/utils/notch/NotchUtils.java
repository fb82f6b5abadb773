/*
 * Picks one notch helper for the current device in init and forwards notch queries to it. Before
 * init, or when no helper matches, hasNotch is false, getNotchHeight is 0 and isInitDone reports
 * true, so callers can query it without a null check.
 */
package com.utils.notch;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class NotchUtils{
    public enum NotchType{
        NONE,
        HuaWei,
        OPPO,
        VIVO,
        XiaoMi,
        AndroidP,
    }

    /**
     * Assigned only by init, and stays null for NotchType.NONE.
     */
    private static NotchBase _curNotch;

    public static void init(Context context) {
        NotchType notchType = getNotchType();
        switch (notchType){
            case HuaWei: _curNotch = new NotchHuaWei(context);break;
            case OPPO: _curNotch = new NotchOppo(context);break;
            case VIVO: _curNotch = new NotchVivo(context);break;
            case XiaoMi: _curNotch = new NotchXiaoMi(context);break;
            case AndroidP: _curNotch = new NotchAndroidP(context);break;
            default:break;
        }
    }

    public static boolean isInitDone(){
        if(_curNotch!=null){
            return _curNotch.IsInit();
        }else {
            return true;
        }
    }

    public static boolean hasNotch() {
		if (_curNotch!=null){
			return _curNotch.hasNotch();
		}
		return false;
    }

	//可能取不到值
    public static int getNotchHeight() {
        if (_curNotch!=null){
            return _curNotch.getNotchHeight();
        }
        return 0;
    }

    /**
     * API level 28 and above always selects AndroidP whatever the maker. Older devices are matched
     * by substrings of the upper-cased manufacturer name, checked in the order written, and
     * anything unmatched is NONE.
     */
    private static NotchType getNotchType() {
        if(android.os.Build.VERSION.SDK_INT>=28)
        {
            return NotchType.AndroidP;
        }
        else {
            String phoneUpperModel = android.os.Build.MANUFACTURER.toUpperCase();
            Log.i("Notch","phoneUpperModel:"+phoneUpperModel);
            if (phoneUpperModel.contains("HUAWEI"))   return NotchType.HuaWei;
            if (phoneUpperModel.contains("XIAOMI"))   return NotchType.XiaoMi;
            if (phoneUpperModel.contains("OPPO"))   return NotchType.OPPO;
            if (phoneUpperModel.contains("VIVO"))   return NotchType.VIVO;
        }
        return NotchType.NONE;
    }
}
