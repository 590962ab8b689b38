/*
 * Retrofit interface that puts the given URL into the GET path without encoding it again and emits
 * the raw response body through an RxJava Observable.
 */
package com.welvalor.base;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DownLoadService {
    @GET("{url}")
    Observable<ResponseBody> downloadFile(@Path(value = "url", encoded = true) String url);

}
