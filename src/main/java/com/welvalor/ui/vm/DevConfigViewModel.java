package com.welvalor.ui.vm;

/**
 * One row of a settings menu: a name, a description and an icon. The name and description are
 * either string resource ids or plain text; text, when set, wins over the id. isShow marks the
 * row whose content the screen toggles (the camera password row).
 */
public class DevConfigViewModel {
    private int nameId;
    private int desId;
    private String name;
    private String des;
    private int imageId;
    private boolean show;

    public DevConfigViewModel(int nameId, int desId, int imageId) {
        this.nameId = nameId;
        this.desId = desId;
        this.imageId = imageId;
    }

    public DevConfigViewModel(String name, String des, int imageId) {
        this.name = name;
        this.des = des;
        this.imageId = imageId;
    }

    public DevConfigViewModel(String name, String des, int imageId, boolean show) {
        this(name, des, imageId);
        this.show = show;
    }

    public int getNameId() {
        return nameId;
    }

    public int getDesId() {
        return desId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public boolean isShow() {
        return show;
    }
}
