/*
 * Holds the status message and string code shared by server replies; CategoryBean extends it to
 * add its payload.
 */
package com.welvalor.bean;

public class BaseResponseBean {
    private String statuMsg;
    private String code;

    public String getStatuMsg() {
        return statuMsg;
    }

    public void setStatuMsg(String statuMsg) {
        this.statuMsg = statuMsg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
