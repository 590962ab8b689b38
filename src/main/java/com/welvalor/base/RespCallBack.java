/*
 * OkGo string callback that turns a server reply into typed data. convertResponse parses a 200
 * body into the httpData field through parseJson, and onSuccess then reads that field, sending the
 * data to success when isOk holds and the server message to error otherwise. A 401 opens the login
 * screen, and other codes go to error. An optional loading dialog shown in onStart is dismissed in
 * onFinish; httpData belongs to the instance, so one instance serves one request at a time.
 */
package com.welvalor.base;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyToast;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.ui.dialog.AlertCustomDialog;
import com.welvalor.ui.user.login.view.LoginActivity;
import com.xm.ui.widget.dialog.LoadingDialog;
import com.xm.ui.widget.listener.IAnimController;
import com.xm.ui.widget.rotateloadingview.LoadingView;
import com.xm.ui.widget.rotateloadingview.animcontroller.RotateAnimController;

public abstract class RespCallBack<T> extends StringCallback {
    private boolean isShowLoading;
    private Activity activity;
    private LoadingDialog waitDialog;

    public RespCallBack() {
        this(false, null);
    }

    protected HttpData<T> httpData;

    public RespCallBack(boolean isShowLoading, Activity activity) {
        this.isShowLoading = isShowLoading;
        this.activity = activity;
    }

    private AlertCustomDialog alertCustomDialog;

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        // The dialog appears only when a live activity was given and isShowLoading is true.
        if (ObjectUtils.isNotEmpty(activity) && !activity.isDestroyed()) {
            if (isShowLoading) {
                showWaitDialog();
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // hideWaitDialog does nothing when no dialog was created.
        hideWaitDialog();
    }

    @Override
    public void onSuccess(Response response) {
        // A 401 clears the task and opens LoginActivity without calling success or error, so the
        // caller gets no callback.
        if (response.code() == 401) {
            //token 已经过期  跳转到登录页面
            ToastUtils.showLong("token 已过期 请重新登录!");
            Intent intent = new Intent(VdoorApplication.getInstance(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VdoorApplication.getInstance().startActivity(intent);
        } else if (response.code() == 200) {
            // httpData was filled by convertResponse, which parses only 200 replies.
            if (httpData.isOk()) {
                success(this.httpData.getData());
            } else {
                errorTips(this.httpData.getMsg());
            }
        } else {
            // Other codes show a toast and report the same text; a 500 gives "error http code
            // 500".
            EasyToast.getDEFAULT().show("error http code " + response.code());
            error("error http code " + response.code());
        }
    }

    /**
     * No answer, or a body that could not be parsed: the caller hears of it through error.
     */
    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        Throwable e = response.getException();
        // Prefers the exception message; without an exception the HTTP code is reported, and
        // String.valueOf turns a null message into the text null.
        error(e == null ? "error http code " + response.code() : String.valueOf(e.getMessage()));
    }

    private void errorTips(String errormage) {
        LogUtils.e(errormage);
        // A 3-second toast shows the server message before it is passed to error.
        EasyToast easyToast = EasyToast.newBuilder().setDuration(3000).build();
        easyToast.show(errormage);
        error(errormage);
    }

    public abstract void success(T data);

    public abstract void error(String errorMsg);

    @Override
    public final String convertResponse(okhttp3.Response response) throws Throwable {
        // Reads the body as a string through StringCallback; only 200 replies are parsed, and
        // others yield an empty string and leave httpData unchanged.
        String result = super.convertResponse(response);
        if (response.code() == 200) {
            // Dates in the reply are parsed with the pattern yyyy-MM-dd HH:mm:ss.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            JSONObject mjsonObject = JSON.parseObject(result);
            // Adds a data key when it is absent, so parseJson always receives one.
            if (!mjsonObject.containsKey("data")) {
                mjsonObject.put("data", "");
            }
            httpData = parseJson(gson, mjsonObject.toJSONString());// 解析为HttpData
            response.close();
            return mjsonObject.toJSONString();
        }
        return "";
    }


    /**
     * Needs a non-null activity; any failure while building or showing the dialog is only logged.
     */
    public void showWaitDialog() {
        try {
            IAnimController<LoadingView> loadingController = new RotateAnimController();
            loadingController.createAnim(new LoadingView(activity));
            waitDialog = LoadingDialog.getInstance(activity);
            waitDialog.setPromptTextColor(activity.getResources().getColor(R.color.default_normal_text_color));
            waitDialog.embedAnimation(loadingController);
            waitDialog.setCancelable(true);
            waitDialog.show(activity.getString(R.string.waiting));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideWaitDialog() {
        if (null != waitDialog) {
            waitDialog.dismiss();
        }
    }

    /**
     * Default parsing into HttpData<T>; the callback in BaseFragment overrides it to hand parsing
     * to the fragment.
     */
    public HttpData parseJson(Gson gson, String json) {
        return gson.fromJson(json, new TypeToken<HttpData<T>>() {
        }.getType());
    }
}
