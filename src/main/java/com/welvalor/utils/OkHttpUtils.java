/*
 * Builds OkGo GET and POST requests that carry the user's token header, through a lazily created
 * shared instance. Each call reads the token afresh from SPUtil, so a changed token applies to the
 * next request built; the caller adds parameters and executes the request.
 */
package com.welvalor.utils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class OkHttpUtils {

    //静态初始化方法，进程只有一份
    private static OkHttpUtils okHttpUtil = null;

    public static OkHttpUtils getInstance() {
        if (null == okHttpUtil) {
            okHttpUtil = new OkHttpUtils();
        }
        return okHttpUtil;
    }


    private HttpHeaders addCommHeand() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("token",SPUtil.getInstance().getUserToken());
        return headers;
    }


    public GetRequest get(String url) {
        return OkGo.<String>get(url).headers(addCommHeand());
    }


    public PostRequest post(String url) {
        return OkGo.<String>post(url).headers(addCommHeand());
    }
}
