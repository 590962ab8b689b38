/*
 * Shows the app version, then decides where to go. If the privacy protocol has not been agreed to,
 * a non-cancelable dialog loads the protocol page in a WebView. Declining finishes the screen;
 * agreeing stores consent and continues. laterLogin sends a user with no saved token to
 * LoginActivity. Otherwise it fetches user info over the network, and on a non-null reply or an
 * error it runs the timer's onFinish. onFinish picks MainActivity or LoginActivity from the stored
 * token and the application's user info, then finishes.
 */
package com.welvalor.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.UserInfo;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.dialog.CustomDialog;
import com.welvalor.ui.user.login.helper.UserInfoNet;
import com.welvalor.ui.user.login.view.LoginActivity;
import com.welvalor.utils.SPUtil;

import java.util.Locale;

/**
 * @ClassName SplashActivity
 * @Description 闪屏
 */
public class SplashActivity extends AppCompatActivity {
    private TextView txtVersion;
    /**
     * A 2000 ms timer with 1000 ms ticks whose onTick does nothing. onFinish holds the routing
     * decision, and laterLogin calls it directly from its network callbacks.
     */
    CountDownTimer countDownTimer = new CountDownTimer(2000, 1000
    ) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // Routing cases: an empty token goes to login. A token with cached user info has the
            // token copied onto that info and goes to MainActivity. A token with no cached info
            // goes to login.
            if (TextUtils.isEmpty(SPUtil.getInstance().getUserToken())) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            } else {
                UserInfo userInfo = VdoorApplication.getInstance().getUserinfo();
                if (userInfo != null) {
                    userInfo.setLoginToken(SPUtil.getInstance().getUserToken());
                    VdoorApplication.getInstance().setUserinfo(userInfo);
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            }
            // Finishing here keeps the splash screen out of the back stack behind whichever screen
            // was started.
            finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        txtVersion = findViewById(R.id.txt_version);
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks only for basic package info, which is enough for versionName.
            info = manager.getPackageInfo(this.getPackageName(), 0);
            // The version is shown with a "V " prefix. If the lookup throws, the label keeps the
            // visibility given in its layout.
            txtVersion.setText("V "+info.versionName);
            txtVersion.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        checkFirst();
    }

    private void checkFirst(){
        // The default locale's language code is lowercased and passed as a query parameter when
        // the protocol page is requested.
        String languageCode = Locale.getDefault().getLanguage();
        if(!SPUtil.getInstance().isAgreeProtocol()) {
            CustomDialog mCustomDialog  = new CustomDialog(this);
            // Not cancelable, so the user has to pick one of the two buttons to leave the dialog.
            mCustomDialog.setCancelable(false);
            final View customDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_dev_web_monitior, null);
            mCustomDialog.setContentView(customDialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            final TextView tv_title = customDialogView.findViewById(R.id.tv_title_custom_dialog);
            Button btn_negative = customDialogView.findViewById(R.id.btn_negative_custom_dialog);
            Button btn_positive = customDialogView.findViewById(R.id.btn_positive_custom_dialog);
            WebView dialog_web = customDialogView.findViewById(R.id.dialog_web);
            // From Android P on, processes cannot share one WebView data directory. A process
            // whose name differs from the package name therefore uses that name as its directory
            // suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(this);
                if (!getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
            tv_title.setText(getString(R.string.read_privacy_protocol));
            mCustomDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining destroys the WebView, closes the dialog and finishes the splash
                    // screen without storing consent, so the dialog appears again on the next
                    // launch.
                    dialog_web.destroy();
                    mCustomDialog.dismiss();
                    SplashActivity.this.finish();
                }
            });
            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Consent is stored before continuing, so later launches skip the dialog and
                    // go straight to laterLogin.
                    SPUtil.getInstance().setAgreeProtocol(true);
                    dialog_web.destroy();
                    mCustomDialog.dismiss();
                    laterLogin();
                }
            });
            // The dialog is shown first, then setWeb applies the WebView settings before the page
            // load starts.
            mCustomDialog.show();
            setWeb(dialog_web);
            dialog_web.loadUrl("https://privacy.example/xuzhi.html?lang="+languageCode.toLowerCase());
        }else{
            laterLogin();
        }
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. It returns
     * null for a null context or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private void laterLogin(){
        if (TextUtils.isEmpty(SPUtil.getInstance().getUserToken())) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }else if(!TextUtils.isEmpty(SPUtil.getInstance().getUserToken())){
            // The saved token is checked by fetching user info. parseJson decodes the response
            // body as HttpData of UserInfo.
            UserInfoNet.getUserInfo(new RespCallBack<UserInfo>(){

                @Override
                public void success(UserInfo userInfo) {
                    if(userInfo!=null){
                        // A status other than 200 removes the stored token and sets the cached
                        // user to null before onFinish runs. onFinish therefore finds no user info
                        // and opens LoginActivity in either token branch, and a logout toast
                        // follows.
                        if(userInfo.getStatus()!=200){
                            SPUtil.getInstance().removeToke();
                            VdoorApplication.getInstance().setUserinfo(null);
                            countDownTimer.onFinish();
                            ToastUtils.showLong(R.string.logout_account);
                        }else{
                            // On status 200 the fresh user info receives the stored token and
                            // becomes the application's user, so onFinish opens MainActivity.
                            userInfo.setLoginToken(SPUtil.getInstance().getUserToken());
                            VdoorApplication.getInstance().setUserinfo(userInfo);
                            countDownTimer.onFinish();
                        }
                    }

                }

                @Override
                public void error(String msg) {
                    // On a request error, onFinish routes from whatever user info the application
                    // already holds, so a cached user still reaches MainActivity.
                    countDownTimer.onFinish();
                }

                @Override
                public HttpData parseJson(Gson gson, String data) {
                    HttpData<UserInfo> httpData = gson.fromJson(data, new TypeToken<HttpData<UserInfo>>(){}.getType());
                    return httpData;
                }
            });
        }
    }
    /**
     * Configures the protocol WebView. JavaScript is on, the page fits the screen width with zoom
     * controls shown, the cache is used before the network, file access is off, and text is
     * enlarged.
     */
    private void setWeb(WebView mWebView){
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Text zoom is a percentage of the default 100, so 250 draws text at two and a half times
        // normal size.
        webSettings.setTextZoom(250);

    }
}
