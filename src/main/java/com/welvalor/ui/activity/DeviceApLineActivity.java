/*
 * Lists nearby Wi-Fi networks whose security string has no WPA and hands the one the user taps
 * back to the calling screen as the activity result. onCreate binds the views, hooks the title
 * bar's back button and list clicks, then calls loadData. Once the location request is answered,
 * loadData fills wifiList through getWifiList and gives it to the adapter. onItemClick uses the
 * tapped position as an index into that same wifiList.
 */
package com.welvalor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.haoge.easyandroid.easy.EasyToast;
import com.welvalor.R;
import com.welvalor.ui.adapter.WfiListAdapter;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class DeviceApLineActivity extends AppCompatActivity implements XTitleBar.OnLeftClickListener, AdapterView.OnItemClickListener {
    @BindView(R.id.layoutTop)
    XTitleBar titleBar;
    @BindView(R.id.list_ap_wifi)
    ListView listView;
    private WfiListAdapter wfiListAdapter;
    private List<DevConfigViewModel> deviceList = new ArrayList<DevConfigViewModel>();
    private List<ScanResult> wifiList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyPermissions.create(android.Manifest.permission.ACCESS_WIFI_STATE).request(this);
        setContentView(R.layout.activity_device_ap_wifi_list);
        ButterKnife.bind(this);
        titleBar.setLeftClick(this);
        listView.setOnItemClickListener(this);
        loadData();
    }

    @Override
    public void onLeftclick() {
        onBackPressed();
    }

    public void loadData() {
        // Scan results need location permission, so the list is read once the request is answered.
        EasyPermissions.create(android.Manifest.permission.ACCESS_FINE_LOCATION).callback(granted -> {
            wifiList = getWifiList();
            wfiListAdapter = new WfiListAdapter(this, wifiList, 2);
            listView.setAdapter(wfiListAdapter);
            return Unit.INSTANCE;
        }).request(this);
    }

    public List<ScanResult> getWifiList(){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Reads the results of the last scan the system holds; no new scan is started here.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        List<ScanResult> wifiList = new ArrayList<>();
        if (scanResults != null && scanResults.size() > 0) {
            // Keys join SSID and security string, so two "Cafe" access points both showing "[ESS]"
            // give one row, but the same name with different security strings gives two.
            HashMap<String, Integer> existSSIDs = new HashMap<>();
            for (int i = 0; i < scanResults.size(); i++) {
                ScanResult scanResult = scanResults.get(i);
                EasyLog.Companion.getDEFAULT().e( "搜索的wifi-ssid:"+ scanResult.SSID  + "     " + scanResult.capabilities);
                // Networks with an empty SSID, such as hidden ones, are skipped.
                if (!scanResult.SSID.isEmpty()) {
                    String key = scanResult.SSID + " " + scanResult.capabilities;
                    // The match ignores case, so "[WPA2-PSK-CCMP][ESS]" is dropped while "[ESS]"
                    // is kept.
                    if (!existSSIDs.containsKey(key) && !(scanResult.capabilities.toUpperCase().indexOf("WPA") > -1)) {//不要加密的密码
                        existSSIDs.put(key, i);
                        wifiList.add(scanResult);
                    }
                }
            }

        }else {
            EasyLog.Companion.getDEFAULT().e("没有搜索到wifi");
            EasyToast.getDEFAULT().show("没有搜索到wifi");
        }
        return wifiList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScanResult wifiInfo = wifiList.get(position);
        Intent intent = new Intent(this, DeviceApAddActivity.class);
        // ScanResult is Parcelable, so it travels whole under the "data" key.
        intent.putExtra("data", wifiInfo);
        setResult(RESULT_OK, intent);
        finish();
    }
}
