package com.welvalor.bean;

/**
 * Reply of the app_vip request; no caller reads any of its fields.
 */
public class AddVipBean {
}
