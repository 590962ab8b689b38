package com.welvalor.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MyUtils {

    /**
     * Whether the phone's current Wi-Fi is on the 5 GHz band (4900-5900 MHz), which the devices
     * can't join.
     */
    public static boolean isWifi5G(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int frequency = wifiInfo.getFrequency();
        return frequency > 4900 && frequency < 5900;
    }
}
