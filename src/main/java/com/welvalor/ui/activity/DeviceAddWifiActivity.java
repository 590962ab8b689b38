/*
 * Collects the Wi-Fi name and password a device should join, then hands them with the product type
 * to DeviceSreachActivity. On resume it reads the phone's current connection, finds that network's
 * scan entry, pre-fills the password saved for that SSID and requests a location fix that arrives
 * later on handler; a Wi-Fi list screen can replace the network through launcherSetflagment.
 * startQuickSetWiFi starts the DeviceManager quick-config path with a waiting dialog, and
 * onQuickSetResult closes it and registers the found device on the server with the stored
 * coordinates. Passwords are saved per SSID in SPUtil, so the last one entered for a network is
 * offered again.
 */
package com.welvalor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.haoge.easyandroid.easy.EasyToast;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.utils.XMWifiManager;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.DeviceCategoryBean;
import com.welvalor.contants.Apis;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.dialog.DialogWaitting;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.welvalor.utils.DeviceTypeUtil;
import com.welvalor.utils.LanguageUtils;
import com.welvalor.utils.LocationUtil;
import com.welvalor.utils.MyUtils;
import com.welvalor.utils.OkHttpUtils;
import com.welvalor.utils.SPUtil;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own title-bar back listener and as the quick-config listener handed to
 * DeviceManager.
 */
public class DeviceAddWifiActivity extends BaseActivity implements XTitleBar.OnLeftClickListener, DeviceManager.OnQuickSetWiFiListener {

    @BindView(R.id.layoutTop)
    XTitleBar layoutTop;
    @BindView(R.id.txt_wifi_name)
    TextView txtWifiName;
    @BindView(R.id.ed_wifi_password)
    EditText edWifiPassword;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.radioButton)
    CheckBox radioButton;
    @BindView(R.id.imageView10)
    ImageView imageViewBg;
    @BindView(R.id.iv_pass_show)
    ImageView ivPassShow;
    /**
     * False while the password is masked; showPassword flips it after switching the input type.
     */
    private boolean pwdIsVisible;
    private List<DevConfigViewModel> deviceList = new ArrayList<>();
    private String type;// 产品类型
    private XMWifiManager xmWifiManager;
    /**
     * Set only from a list-screen result: true for frequencies strictly between 4900 and 5900 MHz.
     */
    private  boolean is5G;
    private DeviceManager deviceManager;
    private DeviceCategoryBean deviceCategoryBean;
    //构建wifi搜索对象
    private ScanResult scanResult;
    private DialogWaitting dialogWaitting;

    /**
     * The product type travels as a string extra and is parsed to an int only when Next is
     * pressed.
     */
    public static Intent newIntent(String type) {
        Intent intent = new Intent(VdoorApplication.getInstance(), DeviceAddWifiActivity.class);
        intent.putExtra("type", type);
        return intent;
    }


    /**
     * Launches DeviceWifiListActivity; its callback in onCreate replaces scanResult and the
     * network shown on screen.
     */
    private ActivityResultLauncher<Intent> launcherSetflagment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_wifi);
        ButterKnife.bind(this);
        layoutTop.setLeftClick(this);
        // Null when the extra is absent; onViewClicked then falls back to type 0.
        type = getIntent().getStringExtra("type");
        LocationUtil locationUtil = new LocationUtil(getApplicationContext());
        // When GPS is off, a settings dialog is offered with request code 4008, and setup
        // continues either way.
        if (!locationUtil.isOpenGPS(this)) {
            locationUtil.showSetGPSDialog(this, 4008);
        }
        xmWifiManager = XMWifiManager.getInstance(VdoorApplication.getInstance());
        deviceManager = DeviceManager.getInstance();
        // Non-Chinese locales get the English background image; otherwise the layout's default
        // stays.
        if (!LanguageUtils.isChinese()) {
            imageViewBg.setImageResource(R.drawable.device_network_bg_en);
        }
        // Registered here: Android refuses a registration once the activity has started.
        launcherSetflagment = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled or failed pick leaves the current network and password untouched.
                if (result.getResultCode() == RESULT_OK) {
                    Intent intent = result.getData();
                    scanResult = intent.getParcelableExtra("data");
                    // Example: 5180 MHz gives true and 2437 MHz gives false; both bounds are
                    // exclusive.
                    is5G = scanResult.frequency > 4900 && scanResult.frequency < 5900;
                    txtWifiName.setText(scanResult.SSID);
                    // Restores the password last saved under this SSID, or an empty field if none
                    // was saved.
                    String wifiPwd = SPUtil.getInstance().getSettingParam(scanResult.SSID, "");
                    edWifiPassword.setText(wifiPwd);

                }
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location arrives later on handler as message MAPLOCAL_SUCCESS. Until then latitude and longitude
        // stay 0.0 and are sent that way.
        VdoorApplication.getInstance().locationUtil.getLocalPoint(handler);

        // Masks the password and shows the closed-eye icon on every resume.
        edWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ivPassShow.setImageResource(R.drawable.eye_off);
        // The check box is hidden, but its checked state still decides the last argument passed to
        // DeviceSreachActivity.
        radioButton.setVisibility(View.GONE);
        WifiInfo wifiInfo = xmWifiManager.getWifiInfo();
        // WifiInfo.getSSID wraps a UTF-8 name in double quotes, which ScanResult.SSID lacks, so
        // they are stripped before matching; scanResult is null if the network is not in the
        // latest scan.
        scanResult = getWifiList(wifiInfo.getSSID().replaceAll("\"", ""));
        ObjectUtils.isEmpty(scanResult);
        // On 5 GHz only a warning toast is shown, and the name and password fields are not filled
        // from the current connection.
        if (MyUtils.isWifi5G(VdoorApplication.getInstance())) {
            showToast((getString(R.string.tips_wifi_5g)));
        } else {
            txtWifiName.setText(wifiInfo.getSSID().replaceAll("\"", ""));
            String wifiPwd = SPUtil.getInstance().getSettingParam(txtWifiName.getText().toString(), "");
            edWifiPassword.setText(wifiPwd);
        }

    }

    @Override
    public void onLeftclick() {
        onBackPressed();
    }

    private void showPassword() {
        // Toggles between masked and visible text, and the icon follows the new state.
        if (!pwdIsVisible) {
            ivPassShow.setImageResource(R.drawable.eye_outline);
            edWifiPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            edWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPassShow.setImageResource(R.drawable.eye_off);
        }
        pwdIsVisible = !pwdIsVisible;
    }

    /**
     * 获取连接的wifi的ScanResult对象
     *
     * @param currentName 当前连接的wifi的名称
     * @return 当前连接的wifi的ScanResult对象
     */
    public ScanResult getWifiList(String currentName) {
        WifiManager mWifiManager
                = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //搜索到的设备列表
        List<ScanResult> mWifiList = mWifiManager.getScanResults();
        // Returns the first scan entry whose SSID equals the name ignoring case, or null for a
        // null or empty list or no match. Example: the name "home" matches an entry "HOME".
        if (mWifiList != null && mWifiList.size() > 0) {
            for (int i = 0; i < mWifiList.size(); i++) {
                ScanResult scanResult = mWifiList.get(i);

                EasyLog.Companion.getDEFAULT().e("搜索的wifi-ssid:" + scanResult.SSID + "  === " + currentName);
                if (scanResult.SSID.equalsIgnoreCase(currentName)) {
                    return scanResult;
                }
            }
        }

        return null;
    }


    @OnClick({R.id.btn_next, R.id.iv_pass_show})
    public void onViewClicked(View view) {
        // Only views wired by the binding reach this method, and each branch matches on the view
        // id.
        switch (view.getId()) {
            case R.id.btn_next:
                EasyToast.getDEFAULT().show("配置开始");

                // isBlank rejects empty and whitespace-only passwords before anything is saved or
                // started.
                if (StringUtils.isBlank(edWifiPassword.getText().toString())) {
                    EasyToast.getDEFAULT().show("wifi密码不能为空");
                    return;
                }
                // Example: type "3" gives 3, while null or "abc" throws, is caught, and leaves 0.
                int type1 = 0;
                try {
                    type1 = Integer.parseInt(type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stored under the displayed SSID, the same key that onResume and the list
                // callback read back.
                SPUtil.getInstance().setSettingParam(txtWifiName.getText().toString(), edWifiPassword.getText().toString());
                // scanResult can be null here when the network was absent from the scan; the last
                // argument is true when the check box is unchecked.
                startActivity(DeviceSreachActivity.newInstance(scanResult, edWifiPassword.getText().toString(), type1, !radioButton.isChecked()));
                SPUtil.getInstance().setSettingParam(txtWifiName.getText().toString(), edWifiPassword.getText().toString());

                break;
            case R.id.iv_pass_show:
                showPassword();
                break;
            // Requests fine location, then opens the Wi-Fi list through launcherSetflagment, whose
            // result is handled in onCreate.
            case R.id.txt_wifi_name:
                String[] ps = {
                        Manifest.permission.ACCESS_FINE_LOCATION};
                EasyPermissions.create(ps).request(this);


                Intent intent = new Intent(this, DeviceWifiListActivity.class);
                launcherSetflagment.launch(intent);
                break;

        }
    }


    /**
     * Written only by handler and read when onQuickSetResult registers the device.
     */
    private double latitude, longitude;
    /**
     * Main-thread handler for location callbacks; only message MAPLOCAL_SUCCESS carries a BDLocation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LocationUtil.MAPLOCAL_SUCCESS) {
                // Messages with any other code are ignored, so the coordinates keep their previous
                // values.
                BDLocation location = (BDLocation) msg.obj;
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    };

    /**
     * 开始快速配网
     *
     * @param pwd wifi密码
     */
    public void startQuickSetWiFi(String pwd) {
        WifiInfo wifiInfo = xmWifiManager.getWifiInfo();
        DhcpInfo dhcpInfo = xmWifiManager.getDhcpInfo();

        // If any of the three is null, nothing starts, no dialog appears and the user gets no
        // message.
        if (scanResult != null && wifiInfo != null && dhcpInfo != null) {

            // Passes this as the listener, so the outcome comes back through onQuickSetResult.
            deviceManager.startQuickSetWiFi(wifiInfo,
                    scanResult,
                    dhcpInfo,
                    pwd,
                    this);
            // The dialog is created after the call returns; onQuickSetResult dismisses it if it
            // exists.
            dialogWaitting = new DialogWaitting(this);
            dialogWaitting.show();
        }
    }

    @Override
    public void onQuickSetResult(XMDevInfo xmDevInfo, int state) {
        // The null check covers a result that arrives when startQuickSetWiFi never created a
        // dialog.
        if (dialogWaitting != null) {
            dialogWaitting.dismiss();
        }
        // The device is registered for any state value; state is only logged after the request is
        // queued. The category comes from DeviceTypeUtil.getType, and the id is passed through
        // DeviceTypeUtil.insertcColon.
        OkHttpUtils.getInstance().post(Apis.API_DEVICE_ADD)
                .params("category_id", DeviceTypeUtil.getType(xmDevInfo))
                .params("only", DeviceTypeUtil.insertcColon(xmDevInfo.getDevId()))
                .params("input[longitude]", longitude)
                .params("input[latitude]", latitude)
                .params("input[model]", xmDevInfo.getDevType())
                .params("input[service_provider]", "dd")//厂商
                .params("input[hardware_version]", "dd")//硬件版本
                .params("input[type]", "1")//设备分类
                .params("Factory", 0)
                .tag(DeviceAddWifiActivity.this).execute(new RespCallBack<String>(true, this) {
            // Delegates to the default parsing; success and error add no handling of their own.
            @Override
            public HttpData parseJson(Gson gson, String json) {

                return super.parseJson(gson, json);
            }

            @Override
            public void success(String response) {
            }

            @Override
            public void error(String response) {

            }
        });


        EasyLog.Companion.getDEFAULT().i("连接状态》》》》" + state);

    }
}
