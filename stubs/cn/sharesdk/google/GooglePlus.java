// Stand-in for ShareSDK (cn.sharesdk), the social sign-in service: the Google platform's name.
package cn.sharesdk.google;

public class GooglePlus {
    public static final String NAME = "GooglePlus";
}
