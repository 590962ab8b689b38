/*
 * Discovers devices in one of two modes: an EasyLink broadcast carrying the phone's current SSID
 * and a given password, or an mDNS search for `_easylink._tcp.local.` services. One shared
 * instance holds the listener, the latest EasylinkP2P or MDNS object, and the MACs already
 * reported. startWifiScan clears that list and picks a mode, and StopWifiScan must get the same
 * flag to stop the matching search. SDK callbacks reach the listener only through Handler posts.
 */
package com.welvalor.utils;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.haoge.easyandroid.easy.EasyLog;
import com.welvalor.app.VdoorApplication;

import io.fogcloud.sdk.easylink.api.EasylinkP2P;
import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;
import io.fogcloud.sdk.mdns.api.MDNS;
import io.fogcloud.sdk.mdns.helper.SearchDeviceCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EasylinkUtils {

    private static EasylinkUtils easylinkUtils;

    private WifiScanInterFace wifiScanInterFace;
    private EasylinkP2P easyLinkP2P;
    // MACs already reported during the current scan
    private List<String> macs = new ArrayList<>();
    private MDNS mdns;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that first created
     * the instance, and every listener call runs there.
     */
    private Handler handler = new Handler();

    public interface WifiScanInterFace {
        void scanResult(JSONArray devices);

        void scanAwsResult(com.alibaba.fastjson.JSONObject devices);

        void scanStop();
    }

    /**
     * The first call creates the instance and later calls return that same object, so listener and
     * scan state are shared by every caller.
     */
    public static EasylinkUtils newInstance() {
        if (easylinkUtils == null) {
            easylinkUtils = new EasylinkUtils();
        }
        return easylinkUtils;
    }

    public void setWifiScanInterFace(WifiScanInterFace wifiScanInterFace){
        this.wifiScanInterFace = wifiScanInterFace;
    }

    /**
     * Clearing the MAC list first lets devices found in an earlier scan be reported again. In AWS
     * mode the password must be non-null because it is trimmed.
     */
    public void startWifiScan(boolean isAws, String password) {
        macs.clear();
        if (isAws)
            AwsEasylinkP2P(password);
        else
            startMsdnlink();
    }

    /**
     * A flag that differs from the one used to start stops the other search, or nothing if that
     * object was never created.
     */
    public void StopWifiScan(boolean isAws) {
        if (isAws)
            StopAwsEasylinkP2P();
        else
            stopMsdnlink(searchDeviceCallBack);
    }

    private void AwsEasylinkP2P(String password) {
        // Each start makes a new object and replaces the field, so a stop reaches only the most
        // recent one.
        easyLinkP2P = new EasylinkP2P(VdoorApplication.getInstance());
        EasyLinkParams params = new EasyLinkParams();
        params.ssid = easyLinkP2P.getSSID();
        params.password = password.trim();
        params.sleeptime = 20;
        params.runSecond = 5000;
        easyLinkP2P.startEasyLink(params, easyLinkCallBack);
    }

    private void StopAwsEasylinkP2P() {
        if (ObjectUtils.isNotEmpty(easyLinkP2P))
            easyLinkP2P.stopEasyLink(easyLinkCallBack);
    }

    private void startMsdnlink() {
        // A new MDNS object is made per scan, so stopMsdnlink acts only on the latest search.
        mdns = new MDNS(VdoorApplication.getInstance());
        mdns.updateMessage();
        mdns.startSearchDevices("_easylink._tcp.local.", searchDeviceCallBack);
    }

    private void stopMsdnlink(SearchDeviceCallBack searchDeviceCall) {
        if (ObjectUtils.isNotEmpty(mdns))
            mdns.stopSearchDevices(searchDeviceCall);
    }

    private EasyLinkCallBack easyLinkCallBack = new EasyLinkCallBack() {
        @Override
        public void onSuccess(int code, final String message) {
            LogUtils.i(">>>>>>>>>>" + code + "   --> " + message);
            // Messages are routed by text. The stop confirmation, matched without regard to case,
            // becomes scanStop. Any message containing `{` is parsed as a JSON object and sent to
            // scanAwsResult. All other messages are only logged.
            if (message.equalsIgnoreCase("stop easylink success")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ObjectUtils.isNotEmpty(wifiScanInterFace)) {
                            wifiScanInterFace.scanStop();
                        }
                    }
                });
            } else if (message.indexOf("{") > -1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ObjectUtils.isNotEmpty(wifiScanInterFace)) {
                            // The parse runs inside the posted Runnable, so malformed JSON fails
                            // on the Handler's thread, not in the SDK callback.
                            wifiScanInterFace.scanAwsResult(JSON.parseObject(message));
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(int i, String s) {
            // Failures are only logged; the listener gets no scanStop here.
            EasyLog.Companion.getDEFAULT().i("startEasyLink onFailure", s);
        }
    };

    private SearchDeviceCallBack searchDeviceCallBack = new SearchDeviceCallBack() {
        @Override
        public void onSuccess(int code, String msg) {
            super.onSuccess(code, msg);
            LogUtils.i("SearchDeviceCallBack onSuccess", ">>>>>>>>>>" + code + "   --> " + msg);
        }

        @Override
        public void onFailure(int code, String msg) {
            LogUtils.d("---mdns---onFailure", "code=" + code + "  message= " + msg);
            super.onFailure(code, msg);
            // For the listener, an mDNS failure ends the scan, so scanStop is posted.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ObjectUtils.isNotEmpty(wifiScanInterFace)) {
                        wifiScanInterFace.scanStop();
                    }
                }
            });
        }

        @Override
        public void onDevicesFind(int code, final JSONArray deviceInfo) {
            super.onDevicesFind(code, deviceInfo);
            LogUtils.d("---mdns---", "\ncode=" + code + "\ndeviceInfo=\n" + deviceInfo.toString());
            if (ObjectUtils.isNotEmpty(deviceInfo)) {
                boolean isChange = false;
                // Example: a first callback with MACs A and B adds both and forwards the array. A
                // later one with A, B and C adds C and forwards all three. A repeat of A, B and C
                // forwards nothing. An entry without a MAC counts as "", so only the first such
                // entry is new.
                for (int i = 0; i < deviceInfo.length(); i++) {
                    JSONObject obj = deviceInfo.optJSONObject(i);
                    if (!macs.contains(obj.optString("MAC", ""))) {
                        macs.add(obj.optString("MAC", ""));
                        isChange = true;
                    }
                }
                // only notify when a new device has shown up
                if (isChange) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ObjectUtils.isNotEmpty(wifiScanInterFace)) {
                                wifiScanInterFace.scanResult(deviceInfo);
                            }
                        }
                    });
                }
            } else {
                Log.d("---mdns---", "\ncode=" + code + "\ndeviceInfo=\n" + deviceInfo.toString());
            }
        }
    };


}
