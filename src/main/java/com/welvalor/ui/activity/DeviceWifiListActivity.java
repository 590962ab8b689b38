/*
 * Lists nearby Wi-Fi networks from the last system scan and returns the one the user taps.
 * Networks with no name are dropped, and duplicates of the same name and security are dropped too.
 * The list is read only after the location permission request is answered. A tap stores the
 * network's BSSID, returns the ScanResult as the activity result and closes the screen.
 */
package com.welvalor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.haoge.easyandroid.easy.EasyToast;
import com.welvalor.R;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.adapter.WfiListAdapter;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.welvalor.utils.SPUtil;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class DeviceWifiListActivity extends BaseActivity implements XTitleBar.OnLeftClickListener,AdapterView.OnItemClickListener {
    @BindView(R.id.layoutTop)
    XTitleBar titleBar;
    @BindView(R.id.list_lan)
    ListView listView;
    private WfiListAdapter wfiListAdapter;
    private List<DevConfigViewModel> deviceList = new ArrayList<>();
    /**
     * The same list is given to the adapter, so click positions index it directly. It is null
     * until the permission callback runs.
     */
    private List<ScanResult> wifiList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No result is awaited here. The content view is set and loadData called right after the
        // request is made.
        EasyPermissions.create(Manifest.permission.ACCESS_WIFI_STATE).request(this);

        setContentView(R.layout.activity_device_wifi_list);
        ButterKnife.bind(this);

        titleBar.setLeftClick(this);
        listView.setOnItemClickListener(this);
        loadData();
    }
    @Override
    public void onLeftclick() {
        onBackPressed();
    }

    public void loadData(){

        // Recent Android releases return no scan results without location permission, so the list
        // is read once the request is answered.
        EasyPermissions.create(Manifest.permission.ACCESS_FINE_LOCATION).callback(granted -> {
            // The granted flag is ignored, so the list is read and shown whether or not location
            // was allowed.
            wifiList = this.getWifiList();
            wfiListAdapter = new WfiListAdapter(this, wifiList,1);
            listView.setAdapter(wfiListAdapter);
            return Unit.INSTANCE;
        }).request(this);

    }


    /**
     * 获取wifi列表信息
     */
    public List<ScanResult> getWifiList() {
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> frees = new ArrayList<ScanResult>();
        // Returns the results of the last scan the system made; no new scan is started here.
        List<ScanResult> list = wifiManager.getScanResults();

        if (list != null && list.size() > 0) {
            Map<String,Integer> existSSIDs = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                ScanResult result = list.get(i);
                EasyLog.getDEFAULT().e("搜索的wifi-ssid:" + result.SSID);
                EasyLog.getDEFAULT().e("搜索的wifi-ssid:" + JSON.toJSONString(result));
                // Hidden networks report an empty SSID, so they are skipped.
                if (!result.SSID.isEmpty()) {

                    // Example: two access points named Home, both with the same capability string,
                    // give one key, so only the first is listed. Home with different capabilities
                    // is listed again.
                    String key = result.SSID + " " + result.capabilities;
                    if (!existSSIDs.containsKey(key)) {
                        existSSIDs.put(key, i);
                        frees.add(result);
                    }
                }
            }
        } else {
            EasyLog.getDEFAULT().e("没有搜索到wifi");
            EasyToast.getDEFAULT().show("没有搜索到wifi");
        }

        // Empty when nothing was found, in which case a toast has already been shown.
        return frees;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Safe to index only because the adapter shows exactly this list.
        ScanResult wifi = wifiList.get(position);

        // The adapter is refreshed after the BSSID is stored, so the redrawn list sees the new
        // selection.
        SPUtil.getInstance().setSelectWifi(wifi.BSSID);
        wfiListAdapter.notifyDataSetChanged();

        Intent data = new Intent();
        // ScanResult is Parcelable, so the whole entry goes back to the caller under the key data.
        data.putExtra("data",wifi);
        setResult(RESULT_OK,data);

        finish();
    }
}
