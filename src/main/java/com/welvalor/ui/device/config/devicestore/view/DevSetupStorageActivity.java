/*
 * Uses the shared simple layout for the storage screen: a title bar whose left click goes to this
 * activity, and the "devId" extra put through dev_id_format. A missing extra gives the format
 * null.
 */
package com.welvalor.ui.device.config.devicestore.view;

import android.os.Bundle;
import android.widget.TextView;

import com.welvalor.R;
import com.welvalor.ui.activity.base.BaseActivity;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

/**
 * Storage screen of the device in the "devId" extra: its title and the device id.
 */
public class DevSetupStorageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_simple);
        XTitleBar titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        titleBar.setTitleText(getString(R.string.storage_manage));
        ((TextView) findViewById(R.id.tv_dev_id)).setText(getString(R.string.dev_id_format, getIntent().getStringExtra("devId")));
    }
}
