package com.welvalor.bean;

/**
 * One help article of the news page; the list shows HrlpInfoBean items, so no field is read here.
 */
public class HelpBean {
}
