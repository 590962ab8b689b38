/*
 * Handles a device Wi-Fi setup screen. On create it requests Wi-Fi state permission, inflates
 * activity_device_ap_add, binds the views and sends the title bar's left click to back navigation.
 * Through loadData it then requests fine location permission. The next button opens
 * DeviceApLineActivity.
 */
package com.welvalor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.haoge.easyandroid.easy.EasyPermissions;
import com.welvalor.R;
import com.welvalor.ui.adapter.WfiListAdapter;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DeviceWifiViewActivity extends AppCompatActivity implements XTitleBar.OnLeftClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.layoutTop)
    XTitleBar titleBar;
    @BindView(R.id.iv_wifi_5g)
    ImageView ivWifi5g;
    @BindView(R.id.imageView8)
    ImageView imageView8;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.btn_next)
    Button btnNext;

    private WfiListAdapter wfiListAdapter;
    private List<DevConfigViewModel> deviceList = new ArrayList<DevConfigViewModel>();
    /**
     * wifi扫描用
     */
    private List<ScanResult> wifiList;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result of this request is not checked here, and layout setup continues right after
        // it.
        EasyPermissions.create(Manifest.permission.ACCESS_WIFI_STATE).request(this);
        setContentView(R.layout.activity_device_ap_add);
        // ButterKnife.bind fills the @BindView fields through DeviceWifiViewActivity_ViewBinding,
        // so titleBar is still null before this line.
        ButterKnife.bind(this);
        titleBar.setLeftClick(this);
        loadData();
    }

    @Override
    public void onLeftclick() {
        this.onBackPressed();
    }

    public void loadData() {
        // Requested separately from the Wi-Fi state permission in onCreate, and again its result
        // is not read here.
        EasyPermissions.create(Manifest.permission.ACCESS_FINE_LOCATION).request(this);
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        // The intent is built from the application context rather than from this activity.
        startActivity(new Intent(getApplicationContext(), DeviceApLineActivity.class));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
