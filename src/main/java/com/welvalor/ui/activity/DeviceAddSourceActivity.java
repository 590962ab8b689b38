/*
 * Shows the ways to connect one device type, taken from the category bean passed under the "data"
 * extra, and launches the chosen flow. loadData shows or hides the Wi-Fi, AP, LAN and
 * Bluetooth-Wi-Fi entries according to the bean's id, and onViewClicked turns a tap into the
 * matching activity, passing the id as a string where the target takes one. A QR scan goes through
 * scanQrCodeLauncher: a successful result is handed to ScanQrCode, and when that reports it has
 * finished, MainActivity restarts in a fresh task.
 */
package com.welvalor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.bean.DeviceCategoryBean;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.activity.scanqrcode.CaptureActivity;
import com.welvalor.ui.device.add.lan.view.DevLanConnectActivity;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.welvalor.ui.vm.ScanQrCode;
import com.xm.ui.widget.XTitleBar;
import com.xm.ui.widget.dialog.LoadingDialog;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddSourceActivity extends BaseActivity implements XTitleBar.OnLeftClickListener {


    @BindView(R.id.device_wifi_config)
    ConstraintLayout deviceWifiConfig;
    @BindView(R.id.layout_ap_config)
    ConstraintLayout layoutApConfig;
    @BindView(R.id.layout_lan_config)
    ConstraintLayout layoutLanConfig;
    @BindView(R.id.layout_scan_qrcode_config)
    ConstraintLayout layoutScanQrcodeConfig;
    @BindView(R.id.layoutTop)
    XTitleBar layoutTop;
    @BindView(R.id.imageView9)
    ImageView deviceTypeImg;
    @BindView(R.id.layout_scan_blewifi_config)
    ConstraintLayout layoutScanBlewifiConfig;
    private LoadingDialog waitDialog;

    private List<DevConfigViewModel> deviceList = new ArrayList<>();
    /**
     * Set from the intent in onCreate before loadData runs; loadData and the click handlers all
     * read its id, so it must be assigned first.
     */
    private DeviceCategoryBean deviceCategoryBean;

    // Registered up front: registering once the activity has started is not allowed
    private final ActivityResultLauncher<Intent> scanQrCodeLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // A cancelled scan, or a result without an intent, is ignored and this
                            // screen stays as it was.
                            if (RESULT_OK == result.getResultCode()) {
                                Intent resultIntent = result.getData();
                                if (ObjectUtils.isNotEmpty(resultIntent)) {
                                    ScanQrCode scanQrCode = new ScanQrCode(DeviceAddSourceActivity.this,
                                        new ScanQrCode.IDataScanQcode() {
                                            @Override
                                            public void handleFinsh(int successCount) {
                                                //统一用主页即可
                                                Intent intent = new Intent(DeviceAddSourceActivity.this, MainActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                // NEW_TASK together with CLEAR_TASK starts
                                                // MainActivity as the root of an emptied task, so
                                                // this screen and the rest of the add flow leave the
                                                // back stack.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }
                                        });
                                    scanQrCode.handleQrCode(resultIntent);
                                }
                            }
                        }
                    });

    public static Intent newIntent(DeviceCategoryBean deviceCategoryBean) {
        // Built on the application context, so a caller needs no activity to create it; it is then
        // passed to an activity's startActivity, as DeviceAddActivity does.
        Intent intent = new Intent(VdoorApplication.getInstance(), DeviceAddSourceActivity.class);
        // onCreate reads this back with getSerializableExtra under the same "data" key, so both
        // sides must change together.
        intent.putExtra("data", deviceCategoryBean);
        return intent;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_add_source);
        // Views are bound before loadData runs, because loadData sets their visibility and images.
        ButterKnife.bind(this);
        layoutTop.setLeftClick(this);
        deviceCategoryBean = (DeviceCategoryBean) getIntent().getSerializableExtra("data");
        loadData();

    }

    @Override
    public void onLeftclick() {
        onBackPressed();
    }


    /**
     * Only ids 2, 3, 4, 6 and 7 change anything; any other id leaves every entry at the layout's
     * own visibility, and the QR-scan entry is never toggled here.
     */
    public void loadData() {
        LogUtils.i(deviceCategoryBean.getId() + "  >>>");
        // For id 4, Wi-Fi and LAN are shown and AP and Bluetooth-Wi-Fi are hidden; the title stays
        // as the layout sets it.
        if (deviceCategoryBean.getId() == 4){
            deviceWifiConfig.setVisibility(View.VISIBLE);
            layoutApConfig.setVisibility(View.GONE);
            layoutLanConfig.setVisibility(View.VISIBLE);
            layoutScanBlewifiConfig.setVisibility(View.GONE);
        } else if (deviceCategoryBean.getId() == 3) {
            layoutTop.setTitleText(getString(R.string.guide_module_title_device_add));
            deviceWifiConfig.setVisibility(View.VISIBLE);
            deviceTypeImg.setImageResource(R.drawable.wifizl);
            layoutApConfig.setVisibility(View.GONE);
            layoutLanConfig.setVisibility(View.GONE);
            layoutScanBlewifiConfig.setVisibility(View.VISIBLE);
        } else if (deviceCategoryBean.getId() == 7) {
            layoutTop.setTitleText(getString(R.string.guide_module_title_device_add));
            deviceWifiConfig.setVisibility(View.VISIBLE);
            deviceTypeImg.setImageResource(R.drawable.wifizl);
            layoutApConfig.setVisibility(View.GONE);
            layoutLanConfig.setVisibility(View.GONE);
            layoutScanBlewifiConfig.setVisibility(View.VISIBLE);
        } else if (deviceCategoryBean.getId() == 2) {
            layoutTop.setTitleText(getString(R.string.guide_module_title_device_add));
            deviceWifiConfig.setVisibility(View.GONE);
            layoutApConfig.setVisibility(View.GONE);
            layoutLanConfig.setVisibility(View.GONE);
            layoutScanBlewifiConfig.setVisibility(View.VISIBLE);
        } else if (deviceCategoryBean.getId() == 6){
            deviceWifiConfig.setVisibility(View.VISIBLE);
            layoutApConfig.setVisibility(View.VISIBLE);
            layoutLanConfig.setVisibility(View.VISIBLE);
            layoutScanBlewifiConfig.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.layout_scan_qrcode_config, R.id.layout_lan_config, R.id.layout_ap_config, R.id.device_wifi_config,R.id.layout_scan_blewifi_config})
    public void onViewClicked(View view) {
        // Each case matches one of the ids in the OnClick list; any other id does nothing.
        switch (view.getId()) {
            case R.id.layout_scan_qrcode_config:
                // The scan result goes back to the callback on scanQrCodeLauncher, not to this
                // method.
                scanQrCodeLauncher.launch(new Intent(this, CaptureActivity.class));

                break;
            case R.id.device_wifi_config:
                // The id is sent as a decimal string; for example, id 3 becomes "3".
                startActivity(DeviceAddWifiActivity.newIntent(deviceCategoryBean.getId() + ""));
                break;
            case R.id.layout_lan_config:
                startActivity(DevLanConnectActivity.newIntent(deviceCategoryBean.getId() + ""));
                break;
            case R.id.layout_ap_config:
                // The AP flow receives no category data, unlike the Wi-Fi and LAN flows.
                startActivity(new Intent(this, DeviceApAddActivity.class));
                break;
            case R.id.layout_scan_blewifi_config:
                // When Bluetooth is off, it is asked to turn on, then the calling thread sleeps
                // for 1000 ms before the next screen starts; nothing checks afterwards that
                // Bluetooth actually came on.
                if (!BluetoothUtils.isBluetoothEnabled()) {
                    BluetoothUtils.openBluetooth();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the stack trace, and the launch below still
                        // happens.
                        e.printStackTrace();
                    }
                }
                // This entry opens DevLanConnectActivity, the same screen as the LAN entry, with
                // the same id string.
                startActivity(DevLanConnectActivity.newIntent(deviceCategoryBean.getId() + ""));

                break;

        }
    }
}
