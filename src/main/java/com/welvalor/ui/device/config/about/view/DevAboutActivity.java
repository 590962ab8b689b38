package com.welvalor.ui.device.config.about.view;

import android.os.Bundle;
import android.widget.TextView;

import com.manager.db.DevDataCenter;
import com.manager.db.XMDevInfo;
import com.welvalor.R;
import com.welvalor.ui.activity.base.BaseActivity;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

/**
 * Shows the id of the device in the "devId" extra and the model the SDK knows for it.
 */
public class DevAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_simple);
        XTitleBar titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        titleBar.setTitleText(getString(R.string.device_system_info));
        String devId = getIntent().getStringExtra("devId");
        ((TextView) findViewById(R.id.tv_dev_id)).setText(getString(R.string.dev_id_format, devId));
        // The model is known only for a device the SDK has logged in to or found.
        XMDevInfo xmDevInfo = DevDataCenter.getInstance().getDevInfo(devId);
        if (xmDevInfo != null && xmDevInfo.getSystemInfoBean() != null) {
            ((TextView) findViewById(R.id.tv_dev_model)).setText(getString(R.string.dev_model_format, xmDevInfo.getSystemInfoBean().getDeviceModel()));
        }
    }
}
