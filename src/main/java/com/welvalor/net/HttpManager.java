/*
 * Builds ready-to-run Retrofit calls for the backend. Each static method creates an ApiSevers
 * proxy from the shared Retrofit instance held by HttpInit, fills in fixed arguments and, where
 * needed, the stored user token, then returns the Call without executing it. Callers must enqueue
 * or execute that Call themselves. The token is read from SPUtil when the Call is built.
 */
package com.welvalor.net;

import com.welvalor.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class HttpManager {



    /**
     * Writes each map entry as a JSON string field; a null map or a JSONException both yield an
     * empty string.
     */
    private static String json(Map<String, String> paramsMap) {
        if (paramsMap == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : paramsMap.keySet()) {
                jsonObject.put(key, paramsMap.get(key));
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    //企业登录接口
    public static Call loginData(String phone, String password) {
        ApiSevers apiSevers = HttpInit.getInstance().retrofit.create(ApiSevers.class);
        // TimeSpan is fixed to empty and IsApp to "true"; the phone argument fills the Account
        // form field.
        return apiSevers.postLoginData(phone, password, "", "true");
    }
    //地址选择器
    public static Call GetAreaPath(String PId,String CId,String AId) {
        ApiSevers apiSevers = HttpInit.getInstance().retrofit.create(ApiSevers.class);
        return apiSevers.GetAreaPath(PId,CId,AId);
    }
    //合格率
    public static Call getProductCount() {
        ApiSevers apiSevers = HttpInit.getInstance().retrofit.create(ApiSevers.class);
        // Sends an empty form map, so the request carries no fields.
        return apiSevers.postProductCount(new HashMap<>());
    }

    //检测最新资讯
    public static Call se_mnews() {
        ApiSevers apiSevers = HttpInit.getInstance().retrofit.create(ApiSevers.class);
        return apiSevers.se_mnews(SPUtil.getInstance().getUserToken());
    }
    //消息列表
    public static Call news(int page) {
        ApiSevers apiSevers = HttpInit.getInstance().retrofit.create(ApiSevers.class);
        return apiSevers.news(page);
    }
    //vip列表
    public static Call vip() {
        ApiSevers apiSevers = HttpInit.getInstance().retrofit.create(ApiSevers.class);
        return apiSevers.vip(SPUtil.getInstance().getUserToken());
    }
    //添加VIP
    public static Call app_vip(String vid) {
        ApiSevers apiSevers = HttpInit.getInstance().retrofit.create(ApiSevers.class);
        return apiSevers.app_vip(vid,SPUtil.getInstance().getUserToken());
    }
    //支付请求
    public static Call callPay(String id, String stage) {
        ApiSevers apiSevers = HttpInit.getInstance().retrofit.create(ApiSevers.class);
        // The argument order differs from the parameters: stage fills pay_type and id fills id.
        return apiSevers.callPay(stage, id, SPUtil.getInstance().getUserToken());
    }
    //Versions检查更新
    public static Call versions_id(String ver) {
        ApiSevers apiSevers = HttpInit.getInstance().retrofit.create(ApiSevers.class);
        // Type is fixed to "0"; only the version varies.
        return apiSevers.versions_id("0", ver);
    }
}
