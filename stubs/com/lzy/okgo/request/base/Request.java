// Small replacement for OkGo (com.lzy.okgo), written for this app: a request being built, sent through OkHttp.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

/**
 * Collects url, params, headers and tag, then execute sends it with OkGo's OkHttpClient (so its
 * interceptors and cookie jar apply) and reports to the callback on the main thread.
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;

    public Request(String url) {
        this.url = url;
        // Only the common params are copied in this stub; a real OkGo request also takes the
        // common headers, cache mode and retry count, and sets Accept-Language and User-Agent.
        params.put(OkGo.getInstance().getCommonParams());
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, double value) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(HttpHeaders httpHeaders) {
        headers.put(httpHeaders);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The OkHttp request (method, url and body) for this request; headers and tag are added by execute. */
    protected abstract okhttp3.Request.Builder generateRequest() throws Exception;

    /** The url with the text params in its query. */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final StringCallback callback) {
        final Handler main = OkGo.getInstance().getDelivery();
        runOnMain(main, new Runnable() {
            @Override
            public void run() {
                callback.onStart((Request) Request.this);
                Call call;
                try {
                    okhttp3.Request.Builder builder = generateRequest();
                    for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
                        if (header.getValue() != null) {
                            builder.header(header.getKey(), header.getValue());
                        }
                    }
                    builder.tag(tag);
                    call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
                } catch (Exception e) {
                    callback.onError(new Response<String>(-1, null, e));
                    callback.onFinish();
                    return;
                }
                call.enqueue(new Callback() {
                    private int retries = 0;

                    @Override
                    public void onFailure(Call failed, IOException e) {
                        // Any IOException on a call that was not canceled is retried, up to OkGo's
                        // retry count; real OkGo retries only after a socket timeout.
                        if (!failed.isCanceled() && retries < OkGo.getInstance().getRetryCount()) {
                            retries++;
                            failed.clone().enqueue(this);
                            return;
                        }
                        deliver(main, callback, new Response<String>(-1, null, e), false);
                    }

                    @Override
                    public void onResponse(Call done, okhttp3.Response response) {
                        try {
                            String body = callback.convertResponse(response);
                            // Every HTTP code reaches onSuccess here, 404 and 5xx included; real
                            // OkGo sends 404 and codes of 500 and up to onError.
                            deliver(main, callback, new Response<>(response.code(), body, null), true);
                        } catch (Throwable e) {
                            deliver(main, callback, new Response<String>(response.code(), null, e), false);
                        } finally {
                            response.close();
                        }
                    }
                });
            }
        });
    }

    private static void deliver(Handler main, final StringCallback callback, final Response<String> response,
                                final boolean success) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }

    private static void runOnMain(Handler main, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }
}
