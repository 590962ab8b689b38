/*
 * Runs the login screen, which offers three ways in. The first takes an email address or an
 * all-digit number, asks the server to send a code, and opens LoginCodeActivity. The second
 * authorizes through ShareSDK with Google, Facebook or WeChat, then posts the returned profile to
 * the login API. The third is a confirmed local login: presenter.loginByLocal is called, and
 * onUpdateView then logs in with the device id. Both the social login and onUpdateView store the
 * returned token and start MainActivity as the root of a new task. The only shared state is
 * deviceId, which the phone-state permission callback writes and onUpdateView reads.
 */
package com.welvalor.ui.user.login.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.haoge.easyandroid.easy.EasyToast;
import com.welvalor.R;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.dialog.AlertCustomDialog;
import com.welvalor.ui.user.login.helper.UserInfoNet;
import com.welvalor.ui.user.login.listener.UserLoginContract;
import com.welvalor.ui.user.login.presenter.UserLoginPresenter;
import com.welvalor.utils.DeviceIdUtil;
import com.welvalor.utils.OkHttpUtils;
import com.welvalor.utils.SPUtil;
import com.xm.activity.base.XMBaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * UserLoginPresenter gets this activity through getPresenter, and the view contract methods
 * onUpdateView and getContext are the surface it is given back into this screen.
 */
public class LoginActivity extends XMBaseActivity<UserLoginPresenter> implements UserLoginContract.IUserLoginView, View.OnClickListener {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and set back to null by the
     * binding's unbind, so they are only usable between those two calls.
     */
    @BindView(R.id.ed_username)
    EditText edUsername;
    @BindView(R.id.imageView2)
    ImageView ivDel;
    @BindView(R.id.btn_getCode)
    Button btnGetCode;
    @BindView(R.id.iv_login_google)
    ImageView ivLoginGoogle;
    @BindView(R.id.iv_login_facebook)
    ImageView ivLoginFacebook;
    @BindView(R.id.iv_login_weixin)
    ImageView ivLoginWeixin;
    @BindView(R.id.txt_nocode_login)
    TextView txtNocodeLogin;
    @BindView(R.id.txt_app_name)
    TextView txtappName;

    @Override
    public UserLoginPresenter getPresenter() {
        // Returns a fresh presenter that holds this activity as its view.
        return new UserLoginPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView, because the binding looks views up under the
        // window's decor view and would fail on any id not yet inflated.
        ButterKnife.bind(this);
        txtappName.setText(getString(R.string.app_name));

        // The storage permission is requested with no callback, so nothing on this screen depends
        // on whether it is granted.
        EasyPermissions.create(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(this);


        // deviceId is filled only when READ_PHONE_STATE is granted. On denial it keeps its initial
        // value, and that value is what onUpdateView sends.
        EasyPermissions.create(Manifest.permission.READ_PHONE_STATE).callback(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                if (aBoolean) {
                    deviceId = DeviceIdUtil.getDeviceId(getApplicationContext());
                }
                return null;
            }
        }).request(this);
    }

    /**
     * A single handler serves all six clickable views and dispatches on the view id. The binding
     * routes each view here through a debouncing listener, so rapid double taps do not start two
     * requests.
     */
    @OnClick({R.id.btn_getCode, R.id.imageView2, R.id.txt_nocode_login,R.id.iv_login_google, R.id.iv_login_facebook, R.id.iv_login_weixin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_login_google:
                // removeAccount(true) drops any stored authorization for the platform, so every
                // tap goes through authorization again before showUser reports a profile.
                final Platform google = ShareSDK.getPlatform(GooglePlus.NAME);
                google.removeAccount(true);
                google.SSOSetting(false);

                google.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // The profile map is copied to a final local so the Runnable can read it.
                        // It is logged in full and later sent whole as JSON under wx_info.
                        final Map userInfo = hashMap;
                        EasyLog.Companion.getDEFAULT().i(JSON.toJSONString(hashMap));
                        // The network call and the later activity start are posted to the UI
                        // thread instead of running inside the ShareSDK callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sends the profile's "openid" value as account, with type 7. If
                                // the map has no "openid" key, get returns null and toString
                                // throws inside this Runnable, so no request is sent.
                                OkHttpUtils.getInstance().<Map<String, String>>post(Apis.API_LOGIN)
                                        .params("account", userInfo.get("openid").toString())
                                        .params("type", 7)
                                        .params("wx_info", JSON.toJSONString(userInfo))
                                        .tag(this)
                                        .execute(new RespCallBack<Map<String, String>>(true, LoginActivity.this) {
                                            @Override
                                            public void success(Map<String, String> stringStringMap) {
                                                // On success the token from the response map is
                                                // saved before MainActivity is launched, so the next
                                                // screen can read it from SPUtil.
                                                String token = stringStringMap.get("token");
                                                SPUtil.getInstance().setUserToken(token);
                                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                // CLEAR_TASK together with NEW_TASK empties the
                                                // current task, so MainActivity becomes its only
                                                // activity and Back cannot return to login; finish()
                                                // also closes this screen.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public HttpData parseJson(Gson gson, String json) {
                                                // The TypeToken carries the full generic type
                                                // HttpData<Map<String, String>>, so Gson fills the
                                                // data as a string map instead of losing the type
                                                // argument to erasure.
                                                return gson.fromJson(json, new TypeToken<HttpData<Map<String, String>>>() {
                                                }.getType());
                                            }

                                            // Nothing is done here on failure, and the user stays
                                            // on the login screen.
                                            @Override
                                            public void error(String errorMsg) {

                                            }
                                        });
                            }
                        });

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                // showUser starts authorization, so the listener has to be set before this call
                // for onComplete to receive the profile.
                google.showUser(null);//授权并获取用户信息

                break;
            case R.id.iv_login_facebook:
                // Works like the Google branch, but the account comes from "id", "name" is sent as
                // well, and type is 5. A missing "id" or "name" key throws before the request is
                // built.
                final Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
                facebook.removeAccount(true);
                facebook.SSOSetting(false);

                facebook.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        final Map userInfo = hashMap;
                        EasyLog.Companion.getDEFAULT().i(JSON.toJSONString(hashMap));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpUtils.getInstance().<Map<String, String>>post(Apis.API_LOGIN)
                                        .params("account", userInfo.get("id").toString())
                                        .params("name", userInfo.get("name").toString())
                                        .params("type", 5)
                                        .params("wx_info", JSON.toJSONString(userInfo))
                                        .tag(this)
                                        .execute(new RespCallBack<Map<String, String>>(true, LoginActivity.this) {
                                            @Override
                                            public void success(Map<String, String> stringStringMap) {
                                                String token = stringStringMap.get("token");
                                                SPUtil.getInstance().setUserToken(token);
                                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public HttpData parseJson(Gson gson, String json) {
                                                return gson.fromJson(json, new TypeToken<HttpData<Map<String, String>>>() {
                                                }.getType());
                                            }

                                            @Override
                                            public void error(String errorMsg) {

                                            }
                                        });
                            }
                        });

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        // Failure and cancel are only logged, and the screen shows no feedback.
                        EasyLog.Companion.getDEFAULT().e("失败", throwable);

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        EasyLog.Companion.getDEFAULT().e("取消");

                    }
                });
                facebook.showUser(null);//授权并获取用户信息

                break;

            case R.id.txt_nocode_login:
                // Local login starts only through the listener handed to the dialog, which calls
                // presenter.loginByLocal. Closing the dialog any other way sends nothing.
                AlertCustomDialog.buildAlertCustomDialog(getContext(), getString(R.string.local_login_tips), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.loginByLocal();
                    }
                }).show();
                break;

            case R.id.iv_login_weixin:
                // Works like the Google branch, with the account taken from "openid" and type 4.
                final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.removeAccount(true);
                wechat.SSOSetting(false);

                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        final Map userInfo = hashMap;
                        EasyLog.Companion.getDEFAULT().i(JSON.toJSONString(hashMap));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                OkHttpUtils.getInstance().<Map<String, String>>post(Apis.API_LOGIN)
                                        .params("account", userInfo.get("openid").toString())
                                        .params("type", 4)
                                        .params("wx_info", JSON.toJSONString(userInfo))
                                        .tag(this)
                                        .execute(new RespCallBack<Map<String, String>>(true, LoginActivity.this) {
                                            @Override
                                            public void success(Map<String, String> stringStringMap) {
                                                String token = stringStringMap.get("token");
                                                SPUtil.getInstance().setUserToken(token);
                                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public HttpData parseJson(Gson gson, String json) {
                                                return gson.fromJson(json, new TypeToken<HttpData<Map<String, String>>>() {
                                                }.getType());
                                            }

                                            @Override
                                            public void error(String errorMsg) {

                                            }
                                        });
                            }
                        });

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        EasyLog.Companion.getDEFAULT().e("失败", throwable);

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        EasyLog.Companion.getDEFAULT().e("取消");

                    }
                });
                wechat.showUser(null);//授权并获取用户信息

                break;
            case R.id.btn_getCode:
                // getText().toString() on an EditText gives an empty string, not null, so a blank
                // field is caught here and stops before any request.
                if (TextUtils.isEmpty(edUsername.getText().toString())) {
                    EasyToast.getDEFAULT().show("账号不能为空", "");
                } else {
                    final String account = edUsername.getText().toString();
                    Pattern p = Pattern.compile("\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}");
                    Matcher m = p.matcher(account);
                    if (m.matches()) {
                        // The email path sends the address under "tel" with mali 1. On success it
                        // opens the code screen typed LOGIN_TYPE_EMAIL and finishes this one.
                        OkHttpUtils.getInstance().<String>post(Apis.API_GET_LOGIN_CODE)
                                .params("tel", account)
                                .params("type", 0)
                                .params("mali", 1)
                                .tag(this)
                                .execute(new RespCallBack<String>(true, this) {
                                    @Override
                                    public void success(String s) {
                                        startActivity(LoginCodeActivity.newIntent(account, Constants.LOGIN_TYPE_EMAIL));
                                        finish();
                                    }

                                    @Override
                                    public void error(String errorMsg) {
                                        EasyToast.getDEFAULT().show(errorMsg);
                                    }
                                });

                    } else {
                        // Input made only of digits, such as "5551234", takes the phone path with
                        // mali 0, while "+15551234" fails and reaches the toast below.
                        if (account.matches("\\d+")) {
                            OkHttpUtils.getInstance().<String>post(Apis.API_GET_LOGIN_CODE)
                                    .params("tel", account)
                                    .params("type", 0)
                                    .params("mali", 0)
                                    .tag(this)
                                    .execute(new RespCallBack<String>(true, this) {
                                        @Override
                                        public void success(String s) {
                                            // Unlike the email path, finish() is not called here,
                                            // so this screen stays in the back stack under the
                                            // code screen.
                                            startActivity(LoginCodeActivity.newIntent(account, Constants.LOGIN_TYPE_PHONE));

                                        }

                                        @Override
                                        public void error(String errorMsg) {
                                            EasyToast.getDEFAULT().show(errorMsg);
                                        }
                                    });
                        } else {
                            EasyToast.getDEFAULT().show("请输入邮箱/手机号码");

                        }
                    }
                }
                break;
            case R.id.imageView2:
                // The delete icon only clears the account field and sends no request.
                edUsername.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back only opens this dialog, and the screen
        // closes only through the dialog's confirm listener.
        AlertCustomDialog.buildConfirmCustomDialog(
                this,
                getString(R.string.app_exit),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        ).show();

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdateView() {
        // Logs in with deviceId and the direct-login type, passing empty strings for the other two
        // arguments. On success it stores the token and resets the task to MainActivity, just as
        // the social paths do.
        UserInfoNet.login(deviceId, Constants.LOGIN_TYPE_DIRECT_LOGIN, "", "", new RespCallBack<Map<String, String>>(true, this) {
            @Override
            public void success(Map<String, String> stringStringMap) {
                String token = stringStringMap.get("token");
                SPUtil.getInstance().setUserToken(token);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void error(String errorMsg) {

            }
        });
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context, which the dialog builder in onViewClicked
        // also uses.
        return this;
    }

    /**
     * Shared between the READ_PHONE_STATE callback in onCreate and onUpdateView. It stays as
     * initialized until that callback reports a grant.
     */
    private String deviceId = "";

}
