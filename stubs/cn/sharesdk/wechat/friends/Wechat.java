// Stand-in for ShareSDK (cn.sharesdk), the social sign-in service: the WeChat platform's name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
