// Stand-in for the camera vendor's SDK: its device manager (login, password change, Wi-Fi quick
// config, LAN search, and the live view's frames, recording, snapshot, talk and PTZ), working on the
// stand-in cameras of StandInCamera. Answers on the main thread.
package com.manager.device;

import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;

import com.lib.sdk.bean.SystemInfoBean;
import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.manager.device.config.DevConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManager {
    public static final int MSG_LOGIN_DEV = 1;
    public static final int MSG_MODIFY_PWD = 2;
    /**
     * How often a running quick config looks for cameras waiting for Wi-Fi.
     */
    private static final long QUICK_SET_PERIOD_MS = 1000;

    private static DeviceManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, DevConfigManager> configManagers = new HashMap<>();
    private Runnable quickSetTask;

    public interface OnDevManagerListener<T> {
        void onSuccess(String devId, int msgId, T result);

        void onFailed(String devId, int msgId, String jsonName, int errorId);
    }

    public interface OnQuickSetWiFiListener {
        void onQuickSetResult(XMDevInfo xmDevInfo, int result);
    }

    public interface OnSearchLocalDevListener {
        void onSearchLocalDevResult(List<XMDevInfo> devList);
    }

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public synchronized DevConfigManager getDevConfigManager(String devId) {
        DevConfigManager manager = configManagers.get(devId);
        if (manager == null) {
            manager = new DevConfigManager(devId);
            configManagers.put(devId, manager);
        }
        return manager;
    }

    private static final long CONNECT_TIMEOUT_MS = 5000;

    /**
     * Logs in to a camera: onSuccess(devId, MSG_LOGIN_DEV, XMDevInfo), or onFailed with
     * StandInCamera.ERROR_PASSWORD / ERROR_NOT_FOUND. The tried user and password are kept in
     * DevDataCenter either way.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void loginDev(String devId, String user, String pwd, OnDevManagerListener listener) {
        StandInCamera camera = StandInCamera.get(devId);
        XMDevInfo info = camera != null ? devInfoOf(camera) : null;
        if (info != null) {
            info.setDevUserName(user);
            info.setDevPassword(pwd);
        }
        if (camera == null || camera.isWaitingForWiFi()) {
            // an unreachable camera answers only after a connection timeout
            handler.postDelayed(() -> listener.onFailed(devId, MSG_LOGIN_DEV, null, StandInCamera.ERROR_NOT_FOUND),
                    CONNECT_TIMEOUT_MS);
            return;
        }
        handler.post(() -> {
            if (!camera.checkLogin(user, pwd)) {
                listener.onFailed(devId, MSG_LOGIN_DEV, null, StandInCamera.ERROR_PASSWORD);
            } else {
                listener.onSuccess(devId, MSG_LOGIN_DEV, info);
            }
        });
    }

    /**
     * Changes a camera's password; user and oldPwd must be its login.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void modifyDevPwd(String devId, String user, String oldPwd, String newPwd, OnDevManagerListener listener) {
        StandInCamera camera = StandInCamera.get(devId);
        handler.post(() -> {
            if (camera == null || camera.isWaitingForWiFi()) {
                listener.onFailed(devId, MSG_MODIFY_PWD, null, StandInCamera.ERROR_NOT_FOUND);
            } else if (!camera.changePassword(user, oldPwd, newPwd)) {
                listener.onFailed(devId, MSG_MODIFY_PWD, null, StandInCamera.ERROR_PASSWORD);
            } else {
                XMDevInfo info = devInfoOf(camera);
                info.setDevUserName(user);
                info.setDevPassword(newPwd);
                listener.onSuccess(devId, MSG_MODIFY_PWD, null);
            }
        });
    }

    /**
     * Until stopQuickSetWiFi, every camera waiting for Wi-Fi joins the network of scanResult with
     * pwd and is handed to onQuickSetResult(info, 0).
     */
    public synchronized void startQuickSetWiFi(WifiInfo wifiInfo, ScanResult scanResult, DhcpInfo dhcpInfo, String pwd,
                                               OnQuickSetWiFiListener listener) {
        stopQuickSetWiFi();
        String ssid = scanResult.SSID;
        quickSetTask = new Runnable() {
            @Override
            public void run() {
                for (StandInCamera camera : StandInCamera.all()) {
                    if (camera.isWaitingForWiFi()) {
                        camera.joinWiFi(ssid, pwd);
                        XMDevInfo info = devInfoOf(camera);
                        info.setDevUserName(camera.getUser());
                        listener.onQuickSetResult(info, 0);
                    }
                }
                synchronized (DeviceManager.this) {
                    if (quickSetTask == this) {
                        handler.postDelayed(this, QUICK_SET_PERIOD_MS);
                    }
                }
            }
        };
        handler.post(quickSetTask);
    }

    public synchronized void stopQuickSetWiFi() {
        if (quickSetTask != null) {
            handler.removeCallbacks(quickSetTask);
            quickSetTask = null;
        }
    }

    /**
     * Finds the cameras on the LAN; the list (never null) comes on the main thread.
     */
    public void searchLanDevice(OnSearchLocalDevListener listener) {
        handler.post(() -> {
            List<XMDevInfo> found = new ArrayList<>();
            for (StandInCamera camera : StandInCamera.all()) {
                if (camera.isOnLan() && !camera.isWaitingForWiFi()) {
                    XMDevInfo info = devInfoOf(camera);
                    info.setDevUserName(camera.getUser());
                    found.add(info);
                }
            }
            listener.onSearchLocalDevResult(found);
        });
    }

    /**
     * The picture devId plays, width x height; null when the camera is not there.
     */
    public Bitmap getFrame(String devId, int width, int height) {
        StandInCamera camera = StandInCamera.get(devId);
        return camera == null ? null : camera.getFrame(width, height);
    }

    /**
     * Records what devId plays to path; false when the camera is not there or the file can't be written.
     */
    public boolean startRecord(String devId, String path) {
        StandInCamera camera = StandInCamera.get(devId);
        return camera != null && camera.startRecord(path);
    }

    /**
     * Ends devId's recording; returns its path, or null when none was running.
     */
    public String stopRecord(String devId) {
        StandInCamera camera = StandInCamera.get(devId);
        return camera == null ? null : camera.stopRecord();
    }

    /**
     * Saves the picture devId plays as a JPEG at path; false when it can't.
     */
    public boolean captureImage(String devId, String path) {
        StandInCamera camera = StandInCamera.get(devId);
        return camera != null && camera.saveSnapshot(path);
    }

    /**
     * Whether the phone's voice is played on devId.
     */
    public void setTalkSound(String devId, boolean isTalkSound) {
        StandInCamera camera = StandInCamera.get(devId);
        if (camera != null) {
            camera.setTalking(isTalkSound);
        }
    }

    /**
     * command 0 up, 1 down, 2 left, 3 right; isStop ends the movement.
     */
    public void devicePTZControl(String devId, int command, boolean isStop) {
        StandInCamera camera = StandInCamera.get(devId);
        if (camera != null) {
            camera.ptzControl(command, isStop);
        }
    }

    /**
     * The camera's record in DevDataCenter, made on first meeting.
     */
    private static XMDevInfo devInfoOf(StandInCamera camera) {
        DevDataCenter center = DevDataCenter.getInstance();
        XMDevInfo info = center.getDevInfo(camera.getDevId());
        if (info == null) {
            info = new XMDevInfo(camera.getDevId());
            center.addDevInfo(info);
        }
        info.setDevName(camera.getDevName());
        info.setDevType(camera.getDevType());
        info.setSystemInfoBean(new SystemInfoBean(camera.getDeviceModel(), camera.getHardWare(), camera.getHardWareVersion()));
        return info;
    }
}
