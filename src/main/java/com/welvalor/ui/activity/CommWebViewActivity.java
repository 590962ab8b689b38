/*
 * Shows a web page in a WebView, passing the id, the token and an optional type as query
 * parameters. Callers build the launching Intent with newIntent or newIntentVideo, which may
 * rewrite the path for English pages. onCreate reads those extras, configures the WebView, loads
 * the composed URL and shows a waiting dialog, which is dismissed when a page finishes or the
 * activity pauses. Every JavaScript alert is confirmed without being shown, and one whose text
 * equals the close flag finishes the activity.
 */
package com.welvalor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.haoge.easyandroid.easy.EasyLog;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.ui.dialog.DialogWaitting;
import com.welvalor.utils.StringCodingUnti;
import com.xm.ui.widget.XTitleBar;

public class CommWebViewActivity extends AppCompatActivity {

    /**
     * Alert text that makes the page close this screen; compared exactly and case-sensitively.
     */
    private String CLOSEFLAG = "Re";

    @BindView(R.id.pb_cloud_web)
    ProgressBar pbCloudWeb;

    @BindView(R.id.wv_cloud_web_view)
    WebView wvCloudWebView;
    private String url;
    private DialogWaitting dialogWaitting;
    private String id;
    private String token;
    private String type;

    @BindView(R.id.xb_cloud_web_title)
    XTitleBar xbCloudWebTitle;
    @BindView(R.id.layoutRoot)
    LinearLayout layoutRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web);
        ButterKnife.bind(this);
        // The url extra is required, since a null value throws at url.contains below; a null id or
        // token is appended as the text null, and type is set only by newIntentVideo.
        url = getIntent().getStringExtra("url");
        id = getIntent().getStringExtra("id");
        token = getIntent().getStringExtra("token");
        type = getIntent().getStringExtra("type");

        xbCloudWebTitle.setVisibility(View.GONE);
        setWeb(wvCloudWebView);
        wvCloudWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                EasyLog.Companion.getDEFAULT().i(s);
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (dialogWaitting != null) {
                    dialogWaitting.dismiss();
                }
            }
        });

        wvCloudWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                if (CLOSEFLAG.equals(message)) {
                    CommWebViewActivity.this.finish();
                }
                return true;//屏蔽所有js弹框
            }
        });
        // Joins with & when the URL already has a query, e.g. a.html gives a.html?id=7&token=T&t=…
        // while a.html?lang=1 gives a.html?lang=1&id=7&…; t changes per load, and &type=V is added
        // only when a type was passed.
        String sep = url.contains("?") ? "&" : "?";
        String album = type == null ? "" : "&type=" + type;
        // The logged URL masks the token as *** but otherwise matches the loaded one, apart from a
        // possibly different timestamp.
        LogUtils.i(url + sep + "id=" + id + "&token=***&t=" + System.currentTimeMillis() + album);
        wvCloudWebView.loadUrl(url + sep + "id=" + id + "&token=" + token + "&t=" + System.currentTimeMillis() + album);
        // The dialog is shown after loading starts and is closed by onPageFinished or onPause.
        dialogWaitting = new DialogWaitting(CommWebViewActivity.this);
        dialogWaitting.show();
    }

    /**
     * When getChina returns "1" in any case, every page/ in the URL becomes page_en/; no type
     * extra is set, so onCreate adds no type parameter.
     */
    public static Intent newIntent(String url, String id, String token) {
        Intent intent = new Intent(VdoorApplication.getInstance(), CommWebViewActivity.class);
        if ("1".equalsIgnoreCase(StringCodingUnti.getChina())) {
            url = url.replace("page/", "page_en/");
        }
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("token", token);
        return intent;
    }

    /**
     * Unlike newIntent, the page_en/ rewrite applies only to file, http and https URLs, and other
     * URLs pass through unchanged; the parameter order is type, token, id.
     */
    public static Intent newIntentVideo(String url, String type, String token, String id) {
        Intent intent = new Intent(VdoorApplication.getInstance(), CommWebViewActivity.class);
        if (url.startsWith("file://") || url.startsWith("http://") || url.startsWith("https://")) {
            if ("1".equalsIgnoreCase(StringCodingUnti.getChina())) {
                url = url.replace("page/", "page_en/");
            }
        }
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("token", token);
        return intent;
    }

    /**
     * JavaScript must be on for the alert-based close signal to work.
     */
    private void setWeb(WebView wv_news_detail) {
        WebSettings webSettings = wv_news_detail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportZoom(false);
        // 是否使用WebView内置的缩放功能
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false); // 禁掉WebView的缩放视图
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过js打开新的窗口
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");
    }


    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        wvCloudWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen dismisses the waiting dialog even if the page has not finished
        // loading.
        if (dialogWaitting != null) {
            dialogWaitting.dismiss();
        }
    }

}
