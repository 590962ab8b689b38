// Stand-in for the camera vendor's SDK: the stored record of one device (id, name, login).
package com.lib.sdk.struct;

public class SDBDeviceInfo {
    private String devId;
    private String devName;
    private String loginName;
    private String loginPwd;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }
}
