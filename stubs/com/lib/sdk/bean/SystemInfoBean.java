// Stand-in for the camera vendor's SDK: a camera's system info (model and hardware).
package com.lib.sdk.bean;

public class SystemInfoBean {
    private final String deviceModel;
    private final String hardWare;
    private final String hardWareVersion;

    public SystemInfoBean(String deviceModel, String hardWare, String hardWareVersion) {
        this.deviceModel = deviceModel;
        this.hardWare = hardWare;
        this.hardWareVersion = hardWareVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getHardWare() {
        return hardWare;
    }

    public String getHardWareVersion() {
        return hardWareVersion;
    }
}
