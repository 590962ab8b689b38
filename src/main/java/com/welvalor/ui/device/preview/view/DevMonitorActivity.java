package com.welvalor.ui.device.preview.view;

import android.os.Bundle;

import com.welvalor.R;
import com.welvalor.contants.Constants;
import com.welvalor.ui.activity.DeviceConfigActivity;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.fragment.DevCamenMonitorFragment;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

/**
 * Live view of a camera (extras "devId", the camera's only, and "id", its goods id). The
 * DevCamenMonitorFragment it hosts reads the same extras; the title bar's right icon opens the
 * camera's settings.
 */
public class DevMonitorActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_monitor);
        String devId = getIntent().getStringExtra("devId");
        int dataId = getIntent().getIntExtra("id", 0);
        XTitleBar titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        titleBar.setTitleText(getString(R.string.CAMERA));
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                startActivity(DeviceConfigActivity.newIntent(Constants.ITEM_CAMERA, devId, dataId, ""));
            }
        });
        // After a restart the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, DevCamenMonitorFragment.newInstance(devId, "" + dataId))
                    .commit();
        }
    }
}
