/*
 * Keeps the app's login token, privacy-consent flag, chosen Wi-Fi BSSID and free-form setting
 * values in one private SharedPreferences file, behind a single static instance that init creates
 * and getInstance hands out. Every setter writes with apply, so the new value can be read at once
 * while the disk write finishes later.
 */
package com.welvalor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in SharedPreferences. init must run once (VdoorApplication.onCreate) before
 * getInstance is used.
 */
public class SPUtil {

    private static final String SP_NAME = "vdoor_sp";
    private static final String KEY_USER_TOKEN = "userToken";
    private static final String KEY_AGREE_PROTOCOL = "agreeProtocol";
    private static final String KEY_SELECT_WIFI = "selectWifi";

    /**
     * Null until init runs; getInstance returns it as is, so a call before init yields null.
     */
    private static SPUtil spUtil;
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Takes the application context so the instance holds no activity.
        spUtil = new SPUtil(context.getApplicationContext());
    }

    public static SPUtil getInstance() {
        return spUtil;
    }

    /**
     * "" when the user is not logged in.
     */
    public String getUserToken() {
        return sp.getString(KEY_USER_TOKEN, "");
    }

    public void setUserToken(String token) {
        sp.edit().putString(KEY_USER_TOKEN, token).apply();
    }

    //退出登录时清除token
    public void removeToke() {
        sp.edit().remove(KEY_USER_TOKEN).apply();
    }

    //是否已同意隐私协议
    public boolean isAgreeProtocol() {
        return sp.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setAgreeProtocol(boolean agree) {
        sp.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }

    /**
     * BSSID of the Wi-Fi chosen in the list; "" when none was chosen.
     */
    public String getSelectWifi() {
        return sp.getString(KEY_SELECT_WIFI, "");
    }

    public void setSelectWifi(String bssid) {
        sp.edit().putString(KEY_SELECT_WIFI, bssid).apply();
    }

    public String getSettingParam(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void setSettingParam(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * A key written here as an int cannot be read back with getSettingParam, since getString
     * throws ClassCastException for a value that is not a string.
     */
    public void setSettingParam(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
