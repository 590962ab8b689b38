package com.welvalor.base;

/**
 * 接口返回的统一数据结构 {code, msg, data}. The request succeeded when code is 200; otherwise msg
 * says why. Gson and fastjson both fill it through the field names and setters.
 */
public class HttpData<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return code == 200;
    }
}
