// Stand-in for the camera vendor's SDK: reads and writes a camera's config JSON (here the config
// a StandInCamera keeps). Answers on the main thread through the DevConfigInfo's listener.
package com.manager.device.config;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.manager.device.DeviceManager;
import com.manager.device.StandInCamera;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DevConfigManager {
    public static final int MSG_GET_CONFIG = 3;
    public static final int MSG_SET_CONFIG = 4;

    private final String devId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DevConfigManager(String devId) {
        this.devId = devId;
    }

    /**
     * onSuccess(devId, MSG_GET_CONFIG, the config's JSON text), or onFailed(devId, MSG_GET_CONFIG,
     * jsonName, StandInCamera.ERROR_NOT_FOUND / ERROR_NO_CONFIG).
     */
    public void getDevConfig(DevConfigInfo info) {
        handler.post(() -> {
            DeviceManager.OnDevManagerListener listener = info.getListener();
            StandInCamera camera = StandInCamera.get(devId);
            if (camera == null || camera.isWaitingForWiFi()) {
                listener.onFailed(devId, MSG_GET_CONFIG, info.getJsonName(), StandInCamera.ERROR_NOT_FOUND);
                return;
            }
            String json = camera.getConfig(info.getJsonName());
            if (json == null) {
                listener.onFailed(devId, MSG_GET_CONFIG, info.getJsonName(), StandInCamera.ERROR_NO_CONFIG);
            } else {
                listener.onSuccess(devId, MSG_GET_CONFIG, json);
            }
        });
    }

    /**
     * Writes the request's JSON (jsonData, else cfgInfo as JSON); the answer carries no data:
     * onSuccess(devId, MSG_SET_CONFIG, null).
     */
    public void setDevConfig(DevConfigInfo info) {
        handler.post(() -> {
            DeviceManager.OnDevManagerListener listener = info.getListener();
            StandInCamera camera = StandInCamera.get(devId);
            if (camera == null || camera.isWaitingForWiFi()) {
                listener.onFailed(devId, MSG_SET_CONFIG, info.getJsonName(), StandInCamera.ERROR_NOT_FOUND);
                return;
            }
            String json = info.getJsonData() != null ? info.getJsonData() : JSON.toJSONString(info.getCfgInfo());
            camera.writeConfig(info.getJsonName(), json);
            listener.onSuccess(devId, MSG_SET_CONFIG, null);
        });
    }
}
