// Stand-in for the camera vendor's SDK: one config request (name, channel, data) and the listener for its answer.
package com.manager.device.config;

import com.manager.device.DeviceManager;

@SuppressWarnings("rawtypes")
public class DevConfigInfo {
    private final DeviceManager.OnDevManagerListener listener;
    private String jsonName;
    private int chnId = -1;
    private String jsonData;
    private Object cfgInfo;

    private DevConfigInfo(DeviceManager.OnDevManagerListener listener) {
        this.listener = listener;
    }

    public static DevConfigInfo create(DeviceManager.OnDevManagerListener listener) {
        return new DevConfigInfo(listener);
    }

    public DeviceManager.OnDevManagerListener getListener() {
        return listener;
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public int getChnId() {
        return chnId;
    }

    /**
     * -1 for the device as a whole.
     */
    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public Object getCfgInfo() {
        return cfgInfo;
    }

    public void setCfgInfo(Object cfgInfo) {
        this.cfgInfo = cfgInfo;
    }
}
