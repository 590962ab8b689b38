/*
 * Pairs an int icon with a description; both fields are public and mutable.
 */
package com.welvalor.bean;

public class MineIconBean {
    public int icon;
    public String desc;

    public MineIconBean(int icon, String desc) {
        this.icon = icon;
        this.desc = desc;
    }
}
