package com.welvalor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 设备分类. Ids the app knows: 2 BLE lock, 3 Wi-Fi door (WFT), 4 camera, 6 wired hub, 7 Wi-Fi door
 * (WFH). datas holds the child categories, which the server sends in a "class" array; that key is a
 * Java keyword, so Gson leaves datas null and DeviceAddActivity fills it by hand. selected marks the
 * highlighted row of the home menu.
 */
public class DeviceCategoryBean implements Serializable {

    private int id;
    private String name;
    private String img;
    private List<DeviceCategoryBean> datas;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public List<DeviceCategoryBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DeviceCategoryBean> datas) {
        this.datas = datas;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
