/*
 * Holds three fixed server root URLs as public string constants.
 */
package com.welvalor.net;

public class AppRestClient {
    /**
     * 正式地址
     */
    public static final String BASE_URL = "https://api.appserver.example/";
    public static final String BASE_IMGURL = "https://img.appserver.example/";
    /**
     * Unlike the two above, this address uses plain http.
     */
    public static final String BASE_URL1 = "http://update.appserver.example/";
}
