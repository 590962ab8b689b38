/*
 * Sends account requests to the server: fetching user info, logging in, and asking for a login
 * verification code. All requests go through the shared OkHttpUtils instance, and results go to
 * the caller's callback. For the code request, the account string decides whether the code is sent
 * by e-mail or to a phone number.
 */
package com.welvalor.ui.user.login.helper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.UserInfo;
import com.welvalor.contants.Apis;
import com.welvalor.utils.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;

public class UserInfoNet {
    public static void getUserInfo(RespCallBack<UserInfo> back){
        // Sends a new random 12-digit client_id with every call, so no two requests share an id.
        OkHttpUtils.getInstance().get(Apis.API_USERINFO)
            .params("client_id", "" + RandomStringUtils.randomNumeric(12))
            .execute(back);
    }


    /**
     * Builds a JSON body from the four arguments plus a fresh random 12-digit client_id and posts
     * it; null arguments are still put into the map.
     */
    public static void login(String account, String type, String wxInfo, String captcha, RespCallBack back) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("type", type);
        map.put("wx_info", wxInfo);
        map.put("captcha", captcha);
        map.put("client_id", RandomStringUtils.randomNumeric(12));
        OkHttpUtils.getInstance().post(Apis.API_LOGIN)
            .upJson(JSON.toJSONString(map))
            .execute(back);
    }

    /**
     * Tests the account as an e-mail address first and then as a phone number; if it matches
     * neither, no request is sent and the runnable never runs.
     */
    public static void GetLoginCode(AppCompatActivity appCompatActivity, String account, Runnable runnable) {
        Pattern emailPattern = Pattern.compile("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}");
        // "mali" is 1 when the code goes to an e-mail address, 0 for a phone number
        if (emailPattern.matcher(account).matches()) {
            // Tagging with the activity lets OkGo cancel the request by that tag; the runnable
            // runs only from onSuccess.
            OkHttpUtils.getInstance().post(Apis.API_GET_LOGIN_CODE)
                .params("tel", account)
                .params("type", 0)
                .params("mali", 1)
                .tag(appCompatActivity)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                         runnable.run();
                    }
                });
        }else if(account.matches("0?(13|14|15|16|17|18|19)[0-9]{9}")){
            // Accepts an optional leading 0, then 13 to 19, then nine digits, for example
            // "13812345678", which is 11 digits.
            OkHttpUtils.getInstance().post(Apis.API_GET_LOGIN_CODE)
                .params("tel", account)
                .params("type", 0)
                .params("mali", 0)
                .tag(appCompatActivity)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        runnable.run();
                    }
                });
        }
    }
}
