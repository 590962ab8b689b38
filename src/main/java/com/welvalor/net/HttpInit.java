/*
 * Builds a Retrofit on first request, over an OkHttp client that has the Apis timeouts in
 * milliseconds and NetWorkInterceptor as a network interceptor. Later getInstance calls return the
 * same object, and callers read its public retrofit field.
 */
package com.welvalor.net;

import android.os.Handler;
import android.os.Looper;

import com.welvalor.Interceptor.NetWorkInterceptor;
import com.welvalor.contants.Apis;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance of the app, on Apis.BASE_URL, for HttpManager's ApiSevers calls.
 */
public class HttpInit {

    private static HttpInit httpInit;

    public Retrofit retrofit;

    public static HttpInit getInstance() {
        // The instance is created on the first call, so the client and Retrofit are built only
        // when a caller first needs them.
        if (null == httpInit) {
            httpInit = new HttpInit();
        }
        return httpInit;
    }

    private HttpInit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Apis.DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(Apis.DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(Apis.DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                // 添加语言header
                .addNetworkInterceptor(new NetWorkInterceptor())
                .build();
        // This handler is bound to the main looper, and its post is the executor that Retrofit
        // hands each callback to.
        Handler handler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(Apis.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks on the main thread, as the callers touch views in them.
                .callbackExecutor(handler::post)
                .build();
    }
}
