/*
 * Declares the backend HTTP endpoints as a Retrofit interface, and HttpManager turns each method
 * into a Call through a Retrofit proxy. Form-encoded POSTs send their @Field or @FieldMap values
 * in the request body. @Query values are appended to the URL, and @Header("token") attaches the
 * user token as a request header. Paths that start with "/" resolve from the host root, while the
 * others resolve relative to the base URL's path.
 */
package com.welvalor.net;

import com.welvalor.base.HttpData;
import com.welvalor.bean.AddVipBean;
import com.welvalor.bean.HrlpInfoBean;
import com.welvalor.bean.MessageBean;
import com.welvalor.bean.UpgradeBean;
import com.welvalor.bean.VersionBean;
import com.welvalor.bean.WEXModelReturnDataBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiSevers {

    /**
     * Both values travel as query parameters, and HttpManager always passes type "0".
     */
    @GET("api/v1/versions_id")
    Call<VersionBean> versions_id(@Query("type") String type, @Query("ver") String ver);
    //企业登录接口
    @FormUrlEncoded
    @POST("/api/GovtWeb/GovtLogin")
    Call<Object> postLoginData(@Field("Account") String Account,@Field("PassWord") String PassWord,@Field("TimeSpan") String TimeSpan,@Field("IsApp") String IsApp);
    //地址选择器接口
    @GET("api/Govt/GetAreaPath")
    Call<Object> GetAreaPath(@Query("PId") String PId,@Query("CId") String CId,@Query("AId") String AId);
    //查询合格率、馈赠率、上架数量接口
    @FormUrlEncoded
    @POST("api/GovtWeb/GetProductRank")
    Call<Object> postProductCount(@FieldMap Map<String,String> map);
    //检测最新资讯
    @GET("api/v1/se_mnews")
    Call<MessageBean> se_mnews(@Header("token") String token);
    //消息列表
    @GET("api/v1/news")
    Call<HrlpInfoBean> news(@Query("page") int page);
    //vip类型列表
    @GET("api/v1/vip")
    Call<UpgradeBean> vip(@Header("token") String token);
    //添加VIP
    @POST("api/v1/app_vip")
    Call<AddVipBean> app_vip(@Query("vid") String vid, @Header("token") String token);
    //支付请求
    @GET("/pay")
    Call<HttpData<WEXModelReturnDataBean>> callPay(@Query("pay_type") String pay_type, @Query("id") String id, @Header("token") String token);
}
