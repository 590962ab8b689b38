/*
 * Holds shared codes for device item types, scanned QR prefixes, online state, login types,
 * add-device sources and setting types.
 */
package com.welvalor.contants;

/**
 * 常量
 */
public class Constants {

	/**
	 * Item codes are 0 and 2 to 7; no item uses 1.
	 */
	public static final int ITEM_ALL = 0;
	public static final int ITEM_BLE = 2;
	public static final int ITEM_WIFI_WFT = 3;
	public static final int ITEM_CAMERA = 4;
	public static final int ITEM_Light = 5;
	public static final int ITEM_WIRED_CONNECTION = 6;
	public static final int ITEM_WIFI_WFH = 7;

	public static final String SCAN_QCORDE_WFT = "WFT";
	public static final String SCAN_QCORDE_WFH = "WFH";
	public static final String SCAN_QCORDE_CAM = "CAM";
	public static final String SCAN_QCORDE_HUB = "HUB";
	public static final String SCAN_QCORDE_BLE = "BlE";


	/**
	 * Online state is the string "1" or "0", so compare it with equals.
	 */
	public static final String DEV_ONLINE = "1";
	public static final String DEV_OFFLINE = "0";


	/**
	 * The login types, and the SET_TYPE values below, are static but not final. They can be
	 * reassigned at run time and cannot be switch case labels.
	 */
	public static String LOGIN_TYPE_PHONE = "1";
	public static String LOGIN_TYPE_EMAIL = "2";
	public static String LOGIN_TYPE_DIRECT_LOGIN = "3";
	public static String LOGIN_TYPE_WX = "4";
	public static String LOGIN_TYPE_FACEBOOK = "5";
	public static String LOGIN_TYPE_TWITTER = "6";
	public static String LOGIN_TYPE_GOOGLE = "7";





	/**
	 * Add-device sources are the strings "1" to "4", a distinct value for each source.
	 */
	public static final String ADD_DEVICE_SOURCE_WIFIQUIT = "1";
	public static final String ADD_DEVICE_SOURCE_AP = "2";
	public static final String ADD_DEVICE_SOURCE_LAN = "3";
	public static final String ADD_DEVICE_SOURCE_SCAN_QRCODE = "4";

	public static int SET_TYPE_CAMERN_LIST = 10;
	public static int SET_TYPE_REMOTE_CONTROL = 11;

}
