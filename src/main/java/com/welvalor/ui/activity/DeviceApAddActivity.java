/*
 * Shows the first step of access-point setup: it asks for Wi-Fi state and fine location
 * permissions and opens DeviceApLineActivity when Next is tapped. The back arrow in the title bar
 * acts like the system back button.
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

public class DeviceApAddActivity extends AppCompatActivity implements XTitleBar.OnLeftClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.imageView8)
    ImageView imageView8;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.layoutTop)
    XTitleBar titleBar;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.iv_wifi_5g)
    ImageView ivWifi5g;
    private List<ScanResult> wifiList;
    private List<DevConfigViewModel> deviceList = new ArrayList<>();


    private WfiListAdapter wfiListAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before the layout is inflated, and no result is checked here.
        String[] ps = {
                Manifest.permission.ACCESS_WIFI_STATE};
        EasyPermissions.create(ps).request(this);
        setContentView(R.layout.activity_device_ap_add);
        ButterKnife.bind(this);
        titleBar.setLeftClick(this);
        // loadData asks for fine location after binding, as a second permission request.
        loadData();

    }

    @Override
    public void onLeftclick() {
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void loadData() {
        String[] ps = {
                Manifest.permission.ACCESS_FINE_LOCATION};
        EasyPermissions.create(ps).request(this);
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        // Starts the next step without finishing this screen, so back returns here.
        startActivity(new Intent(getApplicationContext(), DeviceApLineActivity.class));

    }

}
