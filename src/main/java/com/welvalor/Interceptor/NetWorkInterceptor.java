/*
 * OkHttp network interceptor that rebuilds each outgoing request with an extra language header,
 * whose value comes from StringCodingUnti.getChina(), added to the headers the request already
 * carries before the request continues down the chain.
 */
package com.welvalor.Interceptor;

import com.welvalor.utils.StringCodingUnti;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 添加header
        Map<String, String> headParams = new HashMap<>();
        // The map is built afresh on every call, so the header value is read again for each
        // request.
        headParams.put("language", StringCodingUnti.getChina());
        Request request = chain.request();
        Request.Builder builder = request.newBuilder().headers(buildHeaders(chain.request(), headParams));
        request = builder.build();
        return chain.proceed(request);
    }

    /**
     * 构建请求头集合
     */
    private Headers buildHeaders(Request request, Map<String, String> topHeaders) {
        Headers headers = request.headers();
        if (headers != null) {
            Headers.Builder builder = headers.newBuilder();
            for (String key : topHeaders.keySet()) {
                // Headers.Builder.add appends and does not replace, so a request that already has
                // a language header leaves with two values under that name.
                builder.add(key, topHeaders.get(key));
            }
            headers = builder.build();

        }
        return headers;
    }
}
