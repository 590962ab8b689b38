package com.welvalor.bean;

/**
 * 设备列表项, one of the user's devices (goods). only is the device's own id (a BLE lock's MAC
 * without colons, a camera's serial number); status "0" is offline; sid is set when the device was
 * shared with the user. check marks the row chosen in the camera list.
 */
public class DeviceInfoList {

    private int id;
    private int category_id;
    private String only;
    private String name;
    private String fenlei_name;
    private String img_chanpin;
    private String status;
    private String sid;
    private boolean check;

    public int getId() {
        return id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getOnly() {
        return only;
    }

    public String getName() {
        return name;
    }

    public String getFenlei_name() {
        return fenlei_name;
    }

    public String getImg_chanpin() {
        return img_chanpin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSid() {
        return sid;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
