package com.welvalor.bean;

import java.util.List;

/**
 * 设备详情 (goods_id). only is the device's own id (a BLE lock's MAC, a camera's serial number);
 * mid is the owner's user id; zaixian 1 means online. control lists the remotes (doors) of a Wi-Fi
 * door and camera the cameras bound to it. DevCamenMonitorFragment turns the camera list into
 * DeviceInfo items with fastjson, which fills id, only and password through their setters.
 */
public class DeviceInfo {

    private int id;
    private String name;
    private int category_id;
    private String password;
    private String only;
    private String created_at;
    private int mid;
    private int zaixian;
    private List<ControlBean> control;
    private List<CameraBean> camera;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOnly() {
        return only;
    }

    public void setOnly(String only) {
        this.only = only;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getMid() {
        return mid;
    }

    public int getZaixian() {
        return zaixian;
    }

    public List<ControlBean> getControl() {
        return control;
    }

    public List<CameraBean> getCamera() {
        return camera;
    }

    /**
     * 遥控器 (one door): gid is the device it belongs to; no 1 marks the default door; door_number is
     * sent as door_no with a command; zhixing_status is the text of the last command's state, and
     * lock 1 means locked.
     */
    public static class ControlBean {
        private int id;
        private int gid;
        private String name;
        private int no;
        private int door_number;
        private String zhixing_status;
        private int lock;

        public int getId() {
            return id;
        }

        public int getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public int getNo() {
            return no;
        }

        public void setNo(int no) {
            this.no = no;
        }

        public int getDoor_number() {
            return door_number;
        }

        public String getZhixing_status() {
            return zhixing_status;
        }

        public int getLock() {
            return lock;
        }
    }

    /**
     * A camera bound to the device: cid is the camera's goods id (the ids the camera list returns),
     * only its serial number and password its login password.
     */
    public static class CameraBean {
        private int id;
        private int cid;
        private String only;
        private String password;

        public int getId() {
            return id;
        }

        public int getCid() {
            return cid;
        }

        public String getOnly() {
            return only;
        }

        public String getPassword() {
            return password;
        }
    }
}
