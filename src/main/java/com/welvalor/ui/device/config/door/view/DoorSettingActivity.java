/*
 * Shows the door settings screen in the shared simple layout. Unlike its sibling screens, it takes
 * the device id from its DoorSettingPresenter instead of from the intent, so the id text is set
 * only after super.onCreate has returned.
 */
package com.welvalor.ui.device.config.door.view;

import android.os.Bundle;
import android.widget.TextView;

import com.welvalor.R;
import com.welvalor.ui.device.config.door.presenter.DoorSettingPresenter;
import com.xm.activity.base.XMBaseActivity;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

/**
 * Door settings screen of the device in the "devId" extra: its title and the device id.
 */
public class DoorSettingActivity extends XMBaseActivity<DoorSettingPresenter> {

    /**
     * Each call returns a new presenter, which has no device id of its own until one is handed to
     * it.
     */
    @Override
    public DoorSettingPresenter getPresenter() {
        return new DoorSettingPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_simple);
        XTitleBar titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        titleBar.setTitleText(getString(R.string.door_setting));
        ((TextView) findViewById(R.id.tv_dev_id)).setText(getString(R.string.dev_id_format, presenter.getDevId()));
    }
}
