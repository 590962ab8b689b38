// Stand-in for the camera vendor's SDK: what the SDK knows of one device (id, name, login, type, system info).
package com.manager.db;

import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;

public class XMDevInfo {
    private final SDBDeviceInfo sdbDevInfo = new SDBDeviceInfo();
    private int devType;
    private SystemInfoBean systemInfoBean;

    public XMDevInfo(String devId) {
        sdbDevInfo.setDevId(devId);
    }

    public String getDevId() {
        return sdbDevInfo.getDevId();
    }

    public String getDevName() {
        return sdbDevInfo.getDevName();
    }

    public void setDevName(String devName) {
        sdbDevInfo.setDevName(devName);
    }

    public String getDevUserName() {
        return sdbDevInfo.getLoginName();
    }

    public void setDevUserName(String userName) {
        sdbDevInfo.setLoginName(userName);
    }

    /**
     * The password last used for this device (the password-error dialog replaces it).
     */
    public String getDevPassword() {
        return sdbDevInfo.getLoginPwd();
    }

    public void setDevPassword(String pwd) {
        sdbDevInfo.setLoginPwd(pwd);
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public SDBDeviceInfo getSdbDevInfo() {
        return sdbDevInfo;
    }

    public SystemInfoBean getSystemInfoBean() {
        return systemInfoBean;
    }

    public void setSystemInfoBean(SystemInfoBean systemInfoBean) {
        this.systemInfoBean = systemInfoBean;
    }
}
