/*
 * Holds a user's account, password, profile and membership values as a mutable bean, mostly with
 * paired getters and setters. Primitive int and long fields default to 0, so an unset value cannot
 * be told apart from a real 0.
 */
package com.welvalor.bean;

public class UserInfo  {

    private String account;
    private String password;
    private int id;
    private int status;
    /**
     * scene is a long, unlike the other numeric fields, so it can hold values beyond the int
     * range.
     */
    private long scene;
    private int level;
    private int level_id;
    private int vip_id;
    private String name;
    private String xm_id;
    /**
     * userToken is written only through setLoginToken, whose name differs from the field's.
     */
    private String userToken;
    private String nick_name;
    private String xm_name;
    private int shuaxin;
    private String vipName;
    /**
     * number_shares is a boxed Integer, so it can be null. Unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer number_shares;

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setScene(long scene) {
        this.scene = scene;
    }

    public long getScene() {
        return scene;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setVip_id(int vip_id) {
        this.vip_id = vip_id;
    }

    public int getVip_id() {
        return vip_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setXm_id(String xm_id) {
        this.xm_id = xm_id;
    }

    public String getXm_id() {
        return xm_id;
    }

    public void setLoginToken(String userToken) {
        this.userToken = userToken;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getXm_name() {
        return xm_name;
    }

    public void setXm_name(String xm_name) {
        this.xm_name = xm_name;
    }

    public int getShuaxin() {
        return shuaxin;
    }

    public void setShuaxin(int shuaxin) {
        this.shuaxin = shuaxin;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    /**
     * Returns null when the value was never set, while the int getters return 0.
     */
    public Integer getNumber_shares() {
        return number_shares;
    }

    public void setNumber_shares(Integer number_shares) {
        this.number_shares = number_shares;
    }
}
