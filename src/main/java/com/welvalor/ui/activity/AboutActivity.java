/*
 * Shows the about screen by filling the title bar and the app version, and opens the
 * user-agreement page in CommWebViewActivity when the process text is tapped.
 */
package com.welvalor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.utils.XUtils;
import com.welvalor.R;
import com.welvalor.contants.Apis;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.utils.StringCodingUnti;
import com.xm.ui.widget.XTitleBar;

public class AboutActivity extends BaseActivity implements AboutContract.IAboutView {
    private XTitleBar titleBar;
    private TextView tvVersion;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the request
        // fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        // The bottom tip shows this activity's fully qualified class name.
        titleBar.setBottomTip(getClass().getName());
        tvVersion = findViewById(R.id.txtVersion);
        tvVersion.setText(XUtils.getVersion(this));
        findViewById(R.id.txt_proces).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The getChina value is appended straight onto the agreement URL, and empty id and
                // token are passed, so the loaded page receives id=&token=.
                String china = StringCodingUnti.getChina();
                startActivity(CommWebViewActivity.newIntent(Apis.HtmlUrl.USERAGREEMENT_HTML + china, "", ""));
            }
        });
    }

    @Override
    public void onUpdateView() {

    }
}
