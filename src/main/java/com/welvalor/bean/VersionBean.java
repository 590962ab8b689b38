package com.welvalor.bean;

/**
 * 版本检查结果. With code 200, data.state says what to do: 0 nothing, 1 offer the update, 2 this is
 * the latest version, 3 offer the update with a cancel button; otherwise msg says why.
 */
public class VersionBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int state;
        private String url;
        private String ver;
        private int id;

        public int getState() {
            return state;
        }

        public String getUrl() {
            return url;
        }

        public String getVer() {
            return ver;
        }

        public int getId() {
            return id;
        }
    }
}
