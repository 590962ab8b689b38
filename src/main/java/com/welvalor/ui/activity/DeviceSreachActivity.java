/*
 * Searches the local network for a newly powered device and registers each one it finds with the
 * backend through the device-add API, then returns to the main screen. The type intent extra picks
 * the discovery path: a UDP broadcast handshake for wired devices, EasylinkUtils scanning for the
 * two Wi-Fi categories, or DeviceManager quick Wi-Fi setup for cameras. startSreach and stopSreach
 * branch on type in the same way. Each search runs inside a 160-second CountDownTimer with a
 * rotating icon, and the scan flag records whether one is active so the button, back press and
 * onDestroy can toggle it. Latitude and longitude reach the handler from the location helper and
 * go into every add request, so they stay 0.0 until a fix arrives.
 */
package com.welvalor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.haoge.easyandroid.easy.EasyToast;
import com.inuker.bluetooth.library.utils.StringUtils;
import com.lzy.okgo.request.base.Request;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.utils.XMWifiManager;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.contants.Apis;
import com.welvalor.ui.dialog.DialogWaitting;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.contants.Constants;
import com.welvalor.udp.Udpthread;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.adapter.WfiListAdapter;
import com.welvalor.ui.device.config.pwdmodify.listener.DevModifyPwdContract;
import com.welvalor.ui.device.config.pwdmodify.presenter.DevModifyPwdPresenter;
import com.welvalor.ui.device.preview.presenter.DevMonitorPresenter;
import com.welvalor.ui.dialog.AlertCustomDialog;
import com.welvalor.utils.CamernUtils;
import com.welvalor.utils.DeviceTypeUtil;
import com.welvalor.utils.EasylinkUtils;
import com.welvalor.utils.LocationUtil;
import com.welvalor.utils.OkHttpUtils;
import com.xm.ui.widget.XTitleBar;

import io.fogcloud.sdk.mdns.api.MDNS;
import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as its own callback for camera quick-setup results from DeviceManager, UDP replies from
 * Udpthread, and the password-modify view contract, whose presenter supplies the manager used to
 * check cameras.
 */
public class DeviceSreachActivity extends AppCompatActivity implements
        XTitleBar.OnLeftClickListener,
        DeviceManager.OnQuickSetWiFiListener,
        Udpthread.ReivceUpdData,
        DevModifyPwdContract.IDevModifyPwdView {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.layoutTop)
    XTitleBar titleBar;
    @BindView(R.id.editTextTextPersonName2)
    TextView txtWifiname;
    @BindView(R.id.txt_scandecices)
    TextView txtScandecices;
    @BindView(R.id.txt_scan_time)
    TextView txtScanTime;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.btn_sreach_stop)
    TextView btnSreachStop;
    /**
     * Access point passed in as an extra. It is shown as the network name and is required for
     * camera quick setup; if it is null, startQuickSetWiFi does nothing.
     */
    public ScanResult scanResult;
    /**
     * True while a search is running. initData sets it; the timer's onFinish and the stop branch
     * of onViewClicked clear it. onViewClicked reads it to decide between stopping and restarting.
     */
    private boolean scan;
    private RotateAnimation rotate;
    /**
     * A new timer is built on every initData call, so stopSreach only cancels the most recent one.
     */
    private CountDownTimer countDownTimer;
    private EasylinkUtils easylinkUtils;

    private List<ScanResult> wifiList;
    private WfiListAdapter wfiListAdapter;
    private List<String> deviceList;
    private DeviceManager deviceManager;
    private XMWifiManager xmWifiManager;
    /**
     * Wi-Fi password handed to EasylinkUtils or DeviceManager when the search starts.
     */
    private String password;
    /**
     * Read from the compatible extra and defaults to true when it is absent. Only the
     * four-argument newInstance sets that extra. The same value is passed to both startWifiScan
     * and StopWifiScan.
     */
    private boolean isAws;
    /**
     * Running count of devices reported by any discovery callback, shown in txtScandecices through
     * the page_sreach_scan_device format.
     */
    private int count;
    private MDNS wifiOptManger;
    /**
     * Written only by the MAPLOCAL_SUCCESS case of the handler. Until then both fields keep the
     * Java default 0.0, and that value is what add requests send.
     */
    private double latitude;
    private double longitude;
    /**
     * Chooses the discovery path. It defaults to 0 when the extra is missing. A value matching
     * none of the four constants makes both startSreach and stopSreach show a toast and do nothing
     * else.
     */
    private int type;
    /**
     * Created anew on each wired start. onReivce uses it to send replies to the device.
     */
    private Udpthread udpthread;
    /**
     * Recreated in initData and shown while the wired path waits its 20 seconds before
     * registering.
     */
    private DialogWaitting dialogWaitting;
    /**
     * Created at the end of onCreate, after loadData has already started the search.
     * onQuickSetResult reads its manager to check camera credentials.
     */
    private DevModifyPwdPresenter devModifyPwdPresenter;
    private DevMonitorPresenter devMonitorPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyPermissions.create(android.Manifest.permission.ACCESS_WIFI_STATE)
                .request(this);
        setContentView(R.layout.activity_device_wifi_quct);
        // Must come after setContentView so the bound views exist. loadData and initData below use
        // them right away.
        ButterKnife.bind(this);
        titleBar.setLeftClick(this);
        // All extras are read before loadData, because loadData leads directly into startSreach,
        // which uses type, password, scanResult and isAws.
        scanResult = getIntent().getParcelableExtra("scanResult");
        password = getIntent().getStringExtra("password");
        isAws = getIntent().getBooleanExtra("compatible", true);
        type = getIntent().getIntExtra("type", 0);

        wifiOptManger = new MDNS(getApplicationContext());
        deviceList = new ArrayList<>();
        // The handler field is set by its initializer when the activity is constructed, so it is
        // already usable here. It is passed in so a location fix can arrive as a MAPLOCAL_SUCCESS
        // message.
        VdoorApplication.getInstance().locationUtil.getLocalPoint(handler);
        easylinkUtils = EasylinkUtils.newInstance();
        loadData();
        LogUtils.i("type:" + type);
        devModifyPwdPresenter = new DevModifyPwdPresenter(this);
    }

    /**
     * Handler built with the no-argument constructor, so it runs on the looper of the thread that
     * constructed the activity. It also runs the delayed wired-device registrations posted from
     * onReivce.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint({"SetTextI18n", "StringFormatMatches"})
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj is a JSON text describing a found device, read for MAC, MD, FW and MF.
                // The category is ITEM_WIFI_WFT unless FW contains WFH. For example, an FW value
                // such as X-WFH-2 selects ITEM_WIFI_WFH.
                case 1:
                    //扫描结果
                    EasyLog.Companion.getDEFAULT().i(msg.obj.toString());
                    count++;
                    LogUtils.i(msg.obj.toString());
                    JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    txtScandecices.setText(String.format(getString(R.string.page_sreach_scan_device), count));
                    int categoryId = Constants.ITEM_WIFI_WFT;
                    if (jsonObject.getString("FW").contains("WFH")) {
                        categoryId = Constants.ITEM_WIFI_WFH;
                    }
                    // The MAC is sent without colons as "only".
                    OkHttpUtils.getInstance().post(Apis.API_DEVICE_ADD)
                            .params("category_id", categoryId)
                            .params("only", jsonObject.getString("MAC").replaceAll(":", ""))
                            .params("input[longitude]", longitude)
                            .params("input[latitude]", latitude)
                            .params("input[model]", jsonObject.getString("MD"))
                            .params("input[service_provider]", jsonObject.getString("FW"))
                            .params("input[hardware_version]", jsonObject.getString("MF"))
                            .params("input[type]", "1")
                            .params("Factory", 0)
                            .execute(new RespCallBack<Object>(false, DeviceSreachActivity.this) {
                                @Override
                                public void success(Object data) {
                                    // With CLEAR_TOP, an existing MainActivity instance in the
                                    // task has everything above it finished, including this
                                    // screen. SINGLE_TOP then reuses that instance instead of
                                    // creating a new one.
                                    EasyLog.Companion.getDEFAULT().i("添加成功");
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }

                                @Override
                                public void error(String error) {
                                    // Clicking the alert stops discovery and closes this screen,
                                    // so a failed registration ends the search.
                                    AlertCustomDialog.buildAlertCustomDialog(DeviceSreachActivity.this, error, view -> {
                                        stopSreach();
                                        finish();
                                    }).show();
                                }

                                @Override
                                public HttpData parseJson(Gson gson, String res) {
                                    return gson.fromJson(res, new TypeToken<HttpData<Object>>() {
                                    }.getType());
                                }
                            });
                    break;
                // Only logged; the timer, not this message, decides when the search ends.
                case 2:
                    //扫描结束
                    EasyLog.Companion.getDEFAULT().i("停止配网");
                    break;
                case LocationUtil.MAPLOCAL_SUCCESS:
                    // Stores the fix used by every later add request. Requests already sent keep
                    // the coordinates they were built with.
                    BDLocation location = (BDLocation) msg.obj;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    break;
            }
        }
    };

    /**
     * Omits the compatible extra, so onCreate falls back to isAws = true.
     */
    public static Intent newInstance(ScanResult sr, String password, int type) {
        Intent intent = new Intent(VdoorApplication.getInstance(), DeviceSreachActivity.class);
        intent.putExtra("scanResult", sr);
        intent.putExtra("password", password);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Same as the three-argument form, but also sets the compatible flag that chooses the Easylink
     * mode.
     */
    public static Intent newInstance(ScanResult sr, String password, int type, boolean isAws) {
        Intent intent = new Intent(VdoorApplication.getInstance(), DeviceSreachActivity.class);
        intent.putExtra("scanResult", sr);
        intent.putExtra("password", password);
        intent.putExtra("type", type);
        intent.putExtra("compatible", isAws);
        return intent;
    }

    @Override
    public void onLeftclick() {
        onBackPressed();
    }

    /**
     * Registers the Easylink callback before any scan can start. It then shows a network name,
     * requests location, gets the Wi-Fi and device managers, builds the spinner animation, and
     * hands off to initData, which starts the first search.
     */
    public void loadData() {
        easylinkUtils.setWifiScanInterFace(wifiScanInterFace);
        EasyPermissions.create(android.Manifest.permission.ACCESS_FINE_LOCATION).request(this);

        if (NetworkUtils.isWifiAvailable()) {
            //已连接
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo.getSSID wraps a UTF-8 name in double quotes, so the text set here can
            // contain quotes. scanResult.SSID below does not, and it replaces this text whenever
            // an access point was passed in.
            Log.d("SSID", wifiInfo.getSSID());
            txtWifiname.setText(wifiInfo.getSSID());
        }
        if (ObjectUtils.isNotEmpty(scanResult)) {
            txtWifiname.setText(scanResult.SSID);
        }


        // A second location request, in addition to the one in onCreate. Either fix lands in the
        // same two fields.
        VdoorApplication.getInstance().locationUtil.getLocalPoint(handler);
        xmWifiManager = XMWifiManager.getInstance(VdoorApplication.getInstance());
        deviceManager = DeviceManager.getInstance();
        // Rotates from 0 to 359 degrees around the view's own centre, one turn every 10 seconds at
        // constant speed, repeating until it is cancelled.
        rotate = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(10000);//设置动画持续周期
        rotate.setRepeatCount(Animation.INFINITE);//设置重复次数
        rotate.setFillAfter(false);//动画执行完后是否停留在执行完的状态

        initData();
    }

    /**
     * Starts one search cycle: marks it running, resets and starts the spinner, starts a
     * 160-second countdown, then calls startSreach. It runs once from loadData and again each time
     * the button restarts a search.
     */
    public void initData() {
        scan = true;
        dialogWaitting = new DialogWaitting(this);
        // Resetting first makes a restarted search spin from 0 degrees instead of resuming an
        // ended animation.
        rotate.reset();
        ivScan.startAnimation(rotate);
        // 160000 ms total with a tick every 1000 ms, so the label counts down in whole seconds.
        countDownTimer = new CountDownTimer(160000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining time in milliseconds, and integer division drops the
                // fraction. For example, 152400 ms shows 152.
                txtScanTime.setText(Html.fromHtml(String.format(getString(R.string.page_sreach_scaning), l / 1000)));
            }

            @SuppressLint("StringFormatMatches")
            @Override
            public void onFinish() {
                // Clearing scan before stopSreach means the next button press takes the restart
                // branch of onViewClicked.
                scan = false;
                stopSreach();
                btnSreachStop.setText(R.string.page_device_sreach_start);
            }
        };
        countDownTimer.start();
        startSreach();
    }

    /**
     * Stops the current cycle: cancels the spinner and timer, puts the labels back to 160 seconds
     * and 0 devices, and stops whichever discovery type started. The null checks let it run from
     * onPause or the error dialogs even when a path was never started. It does not change scan;
     * callers do that.
     */
    private void stopSreach() {
        if (ObjectUtils.isNotEmpty(rotate)) {
            rotate.cancel();
            rotate.reset();
        }
        if (ObjectUtils.isNotEmpty(countDownTimer)) {
            countDownTimer.cancel();
        }

        btnSreachStop.setText(R.string.page_device_sreach_start);
        // 160 matches the full countdown length in seconds, so the idle label shows what the next
        // search will count down from.
        txtScanTime.setText(Html.fromHtml(String.format(getString(R.string.page_sreach_scaning), 160)));
        txtScandecices.setText(String.format(getString(R.string.page_sreach_scan_device), 0));

        if (Constants.ITEM_WIRED_CONNECTION == type) {
            if (ObjectUtils.isNotEmpty(udpthread)) {
                udpthread.DisConnectSocket();
            }
        } else if (Constants.ITEM_WIFI_WFT == type || Constants.ITEM_WIFI_WFH == type) {
            if (ObjectUtils.isNotEmpty(easylinkUtils)) {
                // Passes isAws so the stop uses the same mode as startWifiScan.
                easylinkUtils.StopWifiScan(isAws);
            }
        } else if (Constants.ITEM_CAMERA == type) {
            if (ObjectUtils.isNotEmpty(deviceManager)) {
                deviceManager.stopQuickSetWiFi();
            }
        } else {
            ToastUtils.showLong("未知type类型:" + type);
        }
    }

    @SuppressLint("StringFormatMatches")
    private void startSreach() {
        txtScandecices.setText(String.format(getString(R.string.page_sreach_scan_device), 0));
        if (Constants.ITEM_WIRED_CONNECTION == type) {
            udpthread = new Udpthread(this);
            String[] addr = NetworkUtils.getIpAddressByWifi().split("\\.");
            String broadcast = addr[0] + "." + addr[1] + "." + addr[2] + "." + 255;
            final StringBuilder sendSCAID = new StringBuilder();
            sendSCAID.append(String.format("%02x", (int) 'S'));
            sendSCAID.append(String.format("%02x", (int) 'C'));
            sendSCAID.append(String.format("%02x", (int) 'A'));
            sendSCAID.append(String.format("%02x", Integer.valueOf(addr[0])));
            sendSCAID.append(String.format("%02x", Integer.valueOf(addr[1])));
            sendSCAID.append(String.format("%02x", Integer.valueOf(addr[2])));
            sendSCAID.append(String.format("%02x", Integer.valueOf(addr[3])));
            sendSCAID.append(String.format("%02x", 22));
            sendSCAID.append(String.format("%02x", 22));
            // The query goes to port 2453 at the broadcast address and replies are received on
            // local port 2222. Both hex flags are set, matching the hex text built above and the
            // hex prefixes tested in onReivce.
            udpthread.setRemotePort(2453);
            udpthread.setRemoteIP(broadcast);
            udpthread.setLocalPort(2222);
            udpthread.setRHex(true);
            udpthread.setSHex(true);
            EasyLog.Companion.getDEFAULT().e("连接 udp:" + udpthread.toString());
            // The send runs on its own thread because Android does not allow network I/O on the
            // main thread. If ConnectSocket returns false, nothing is sent and the timer simply
            // runs out.
            if (udpthread.ConnectSocket()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        udpthread.SendData(sendSCAID.toString().toUpperCase());
                    }
                }).start();
            }
        } else if (Constants.ITEM_WIFI_WFT == type || Constants.ITEM_WIFI_WFH == type) {
            easylinkUtils.startWifiScan(isAws, password);
        } else if (Constants.ITEM_CAMERA == type) {
            // Gives up silently when quick setup lacks Wi-Fi data or an access point; see
            // startQuickSetWiFi.
            startQuickSetWiFi(password);
        } else {
            ToastUtils.showLong("未知type类型:" + type);
        }

    }

    /**
     * Receives Easylink results. scanResult handles a batch of found devices and scanAwsResult
     * handles a single device. Every result that is registered successfully leaves this screen.
     */
    private EasylinkUtils.WifiScanInterFace wifiScanInterFace = new EasylinkUtils.WifiScanInterFace() {
        @Override
        public void scanResult(JSONArray array) {
            for (int i = 0; i < array.length(); i++) {
                count++;
                txtScandecices.setText(Html.fromHtml(String.format(getString(R.string.page_sreach_scan_device), count)));
                org.json.JSONObject object = array.optJSONObject(i);
                if (object.optString("Name", "").contains("LKD-OWSL")) {
                    // Each matching entry sends its own request, so one batch can start several
                    // registrations. The first to succeed opens MainActivity.
                    OkHttpUtils.getInstance().post(Apis.API_DEVICE_ADD)
                            .params("category_id", Constants.ITEM_WIFI_WFT)
                            .params("only", object.optString("MAC", "").replaceAll(":", ""))
                            .params("input[longitude]", longitude)
                            .params("input[latitude]", latitude)
                            .params("input[model]", object.optString("MD", ""))
                            .params("input[service_provider]", object.optString("FW", ""))
                            .params("input[hardware_version]", object.optString("MF", ""))
                            .params("input[type]", "1")
                            .params("Factory", 0)
                            .params("compatible", 1)
                            .execute(new RespCallBack<Object>(false, DeviceSreachActivity.this) {
                                @Override
                                public void success(Object data) {
                                    EasyLog.Companion.getDEFAULT().i("添加成功");
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }

                                @Override
                                public void error(String error) {
                                    AlertCustomDialog.buildAlertCustomDialog(DeviceSreachActivity.this, error, view -> {
                                        stopSreach();
                                        finish();
                                    }).show();
                                }

                                @Override
                                public HttpData parseJson(Gson gson, String res) {
                                    return gson.fromJson(res, new TypeToken<HttpData<Object>>() {
                                    }.getType());
                                }
                            });
                }
            }
        }

        @Override
        public void scanAwsResult(JSONObject json) {
            count++;
            txtScandecices.setText(Html.fromHtml(String.format(getString(R.string.page_sreach_scan_device), count)));
            txtScandecices.setText(String.format(getString(R.string.page_sreach_scan_device), count));
            int categoryId = Constants.ITEM_WIFI_WFT;
            if (json.getString("FW").contains("WFH")) {
                categoryId = Constants.ITEM_WIFI_WFH;
            }
            OkHttpUtils.getInstance().post(Apis.API_DEVICE_ADD)
                    .params("category_id", categoryId)
                    .params("only", json.getString("MAC").replaceAll(":", ""))
                    .params("input[longitude]", longitude)
                    .params("input[latitude]", latitude)
                    .params("input[model]", json.getString("MD"))
                    .params("input[service_provider]", json.getString("FW"))
                    .params("input[hardware_version]", json.getString("MF"))
                    .params("input[type]", "1")
                    .params("Factory", 0)
                    .execute(new RespCallBack<Object>(false, DeviceSreachActivity.this) {
                        @Override
                        public void success(Object data) {
                            EasyLog.Companion.getDEFAULT().i("添加成功");
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }

                        @Override
                        public void error(String error) {
                            AlertCustomDialog.buildAlertCustomDialog(DeviceSreachActivity.this, error, view -> {
                                stopSreach();
                                finish();
                            }).show();
                        }

                        @Override
                        public HttpData parseJson(Gson gson, String res) {
                            return gson.fromJson(res, new TypeToken<HttpData<Object>>() {
                            }.getType());
                        }
                    });
        }

        @Override
        public void scanStop() {
        }
    };

    @SuppressLint("StringFormatInvalid")
    @OnClick(R.id.btn_sreach_stop)
    public void onViewClicked() {
        if (scan) {
            scan = false;
            btnSreachStop.setText(R.string.page_device_sreach_start);
            // getAnimation is null if the spinner was never started or has been cleared, so it is
            // checked first.
            if (ObjectUtils.isNotEmpty(ivScan.getAnimation()))
                ivScan.getAnimation().cancel();
            try {
                if (ObjectUtils.isNotEmpty(countDownTimer)) {
                    countDownTimer.cancel();
                }
                txtScanTime.setText(Html.fromHtml(String.format(getString(R.string.page_sreach_scaning), 160)));
                stopSreach();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            btnSreachStop.setText(R.string.page_device_sreach_stop);
            initData();
        }
    }

    @Override
    public void onBackPressed() {
        if (scan) {
            onViewClicked();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSreach();

    }

    /**
     * 开始局域网配置设备网络；
     *
     * @param password
     */
    public void startQuickSetWiFi(String password) {
        // Quick setup needs the current connection, its DHCP data and the target access point. If
        // any of them is null the call does nothing, and the countdown is all that ends the
        // search.
        WifiInfo wifiInfo = xmWifiManager.getWifiInfo();
        DhcpInfo dhcpInfo = xmWifiManager.getDhcpInfo();
        if (scanResult != null && wifiInfo != null && dhcpInfo != null) {
            deviceManager.startQuickSetWiFi(wifiInfo, scanResult, dhcpInfo, password, this);
        }
    }

    @Override
    public void onQuickSetResult(XMDevInfo xmDevInfo, int i) {
        EasyLog.Companion.getDEFAULT().i("i:" + i + "    " + xmDevInfo.getDevName());
        runOnUiThread(new Runnable() {
            @SuppressLint("StringFormatInvalid")
            @Override
            public void run() {
                count++;
                txtScandecices.setText(Html.fromHtml(String.format(getString(R.string.page_sreach_scan_device), count)));
            }
        });
        LogUtils.w("设备默认用户名 : " + xmDevInfo.getDevUserName());
        CamernUtils.checkCamern(devModifyPwdPresenter.getManager(), xmDevInfo.getDevId(), xmDevInfo.getDevUserName(), "", new CamernUtils.IcheckCamernPass() {
            @Override
            public void checkCamernScuess(int camern) {
                addCanmer(xmDevInfo, camern);
            }
        });
    }


    /**
     * Set in onStart of the camera add request and cleared in onFinish. While it is true,
     * addCanmer ignores further cameras, so only one camera registration is in flight at a time.
     * After a failure it is false again, so a later result can retry.
     */
    private boolean isOpt = false;

    /**
     * Registers a camera, using its device id with colons removed as the unique key. Model,
     * hardware and hardware version fall back to empty text when the device has no system info.
     * Factory carries the value from the credential check, and devPasswordMd5 is derived from the
     * device id by DeviceTypeUtil.createPwd.
     */
    private void addCanmer(XMDevInfo xmDevInfo, int camern) {
        if (isOpt) return;
        OkHttpUtils.getInstance().post(Apis.API_DEVICE_ADD)
                .params("category_id", Constants.ITEM_CAMERA)
                .params("only", xmDevInfo.getDevId().replaceAll(":", ""))
                .params("input[longitude]", longitude)
                .params("input[latitude]", latitude)
                .params("input[model]",
                        null != xmDevInfo.getSystemInfoBean() ? xmDevInfo.getSystemInfoBean().getDeviceModel() : "")
                .params("input[service_provider]",
                        null != xmDevInfo.getSystemInfoBean() ? xmDevInfo.getSystemInfoBean().getHardWare() : "")
                .params("input[hardware_version]",
                        null != xmDevInfo.getSystemInfoBean() ? xmDevInfo.getSystemInfoBean().getHardWareVersion() : "")
                .params("input[type]", "1")
                .params("Factory", camern)
                .params("devPasswordMd5", DeviceTypeUtil.createPwd(xmDevInfo.getDevId()))
                .execute(new RespCallBack<Object>(true, DeviceSreachActivity.this) {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        isOpt = true;
                    }

                    @Override
                    public void success(Object data) {
                        EasyLog.Companion.getDEFAULT().i("添加成功");
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void error(String error) {
                        AlertCustomDialog.buildAlertCustomDialog(DeviceSreachActivity.this, error, view -> {
                            stopSreach();
                            finish();
                        }).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isOpt = false;
                    }

                    @Override
                    public HttpData parseJson(Gson gson, String res) {
                        return gson.fromJson(res, new TypeToken<HttpData<Object>>() {
                        }.getType());
                    }
                });
    }


    @Override
    public void onUpdateView(String str) {

    }

    /**
     * Comma-joined text of every UDP reply already handled. A new reply is dropped if its text
     * occurs anywhere in this string, which blocks repeated copies of the same broadcast reply.
     */
    private String lancmd = "";
    /**
     * Device id taken from the latest 4431 or 4432 reply. The delayed registrations read it only
     * when their 20 seconds are up.
     */
    private String mac = "";

    @Override
    public void onReivce(String str) {
        EasyLog.Companion.getDEFAULT().e("udp 消息：" + str);
        if (ObjectUtils.isNotEmpty(str) && str.startsWith("[")) {
            if (lancmd.contains(str)) return;//防止重复添加
            lancmd = lancmd + str + ",";
            String mem = str.split("]")[1];
            EasyLog.Companion.getDEFAULT().e("udp 消息：" + mem);
            if (StringUtils.isNotBlank(mem) && mem.startsWith("4431")) {
                // Takes the last 12 characters of the payload as the device id. For example, a
                // payload ending A1B2C3D4E5F6 gives mac A1B2C3D4E5F6.
                mac = mem.substring(mem.length() - 12);
                //找到设备
                txtScandecices.setText(String.format(getString(R.string.page_sreach_scan_device), 1));
                String[] addr = str.replace("[", "").split(":")[0].split("\\.");
                final String sendCmd =
                        String.format("%02x", (int) 'B')
                                + String.format("%02x", (int) 'I')
                                + String.format("%02x", (int) 'N')
                                + String.format("%02x", (int) 'D')
                                + String.format("%02x", Integer.valueOf(addr[0]))
                                + String.format("%02x", Integer.valueOf(addr[1]))
                                + String.format("%02x", Integer.valueOf(addr[2]))
                                + String.format("%02x", Integer.valueOf(addr[3]))
                                + String.format("%02x", (int) 'L')
                                + String.format("%02x", (int) 'K')
                                + String.format("%02x", (int) 'D')
                                + String.format("%02x", (int) '.')
                                + String.format("%02x", (int) 'C')
                                + String.format("%02x", (int) 'N');
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        udpthread.SendData(sendCmd.toUpperCase());
                    }
                }).start();
            } else if (StringUtils.isNotBlank(mem) && mem.startsWith("4432")) {
                // Unlike the 4431 branch, this takes everything after the first 12 payload
                // characters as the id. For a 24-character payload that is the last 12.
                mac = mem.substring(12);
                if (ObjectUtils.isNotEmpty(dialogWaitting)) {
                    dialogWaitting.show();
                }
                txtScandecices.setText(String.format(getString(R.string.page_sreach_scan_device), 1));
                String[] addr = str.replace("[", "").split(":")[0].split("\\.");
                final String sendCmd =
                        String.format("%02x", (int) 'O')
                                + String.format("%02x", (int) 'K');
                // The reply is O and K in hex, 4F4B after uppercasing, sent off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        udpthread.SendData(sendCmd.toUpperCase());
                    }
                }).start();
                // Waits 20 s on the main-thread handler and then registers the device as category
                // 6 with input type "3". The waiting dialog stays up until the request succeeds or
                // fails.
                handler.postDelayed(new Runnable() {
                    // mac is read when the delay ends, not when the reply arrived, so a 4431 or
                    // 4432 reply within the 20 seconds changes the id that is sent. Inside this
                    // Runnable, the this passed to tag refers to the Runnable, not the activity.
                    @Override
                    public void run() {
                        //设置成功
                        OkHttpUtils.getInstance().post(Apis.API_DEVICE_ADD)
                                .params("category_id", Constants.ITEM_WIRED_CONNECTION)
                                .params("only", mac.replaceAll(":", ""))
                                .params("input[longitude]", longitude)
                                .params("input[latitude]", latitude)
                                .params("input[model]", "")
                                .params("input[service_provider]", "")
                                .params("input[hardware_version]", "")
                                .params("input[type]", "3")
                                .params("Factory", 0)
                                .tag(this)
                                .execute(new RespCallBack<List<Object>>(false, DeviceSreachActivity.this) {
                                    @Override
                                    public void onStart(Request<String, ? extends Request> request) {
                                        super.onStart(request);
                                    }

                                    // The response is parsed as HttpData with a list payload. On
                                    // success the waiting dialog is closed, a toast confirms the
                                    // add, and MainActivity is brought to the front.
                                    @Override
                                    public void success(List<Object> data) {
                                        if (ObjectUtils.isNotEmpty(dialogWaitting)) {
                                            dialogWaitting.dismiss();
                                        }
                                        EasyLog.Companion.getDEFAULT().i("添加成功");
                                        EasyToast.getDEFAULT().show(R.string.add_s);
                                        Intent intent = new Intent();
                                        intent.setClass(getApplicationContext(), MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void error(String error) {
                                        // The dialog is dismissed before the alert so the alert is
                                        // not hidden behind it. Confirming the alert stops the
                                        // search and closes the screen.
                                        if (ObjectUtils.isNotEmpty(dialogWaitting)) {
                                            dialogWaitting.dismiss();
                                        }
                                        AlertCustomDialog.buildAlertCustomDialog(DeviceSreachActivity.this, error, view -> {
                                            stopSreach();
                                            finish();
                                        }).show();
                                    }

                                    @Override
                                    public HttpData parseJson(Gson gson, String res) {
                                        return gson.fromJson(res, new TypeToken<HttpData<List<Object>>>() {
                                        }.getType());
                                    }
                                });
                    }
                }, 20000);

            } else if (StringUtils.isNotBlank(mem) && mem.startsWith("4433")) {
                // Reads no new id and sends no reply. After 20 seconds it registers whatever mac
                // an earlier 4431 or 4432 reply stored, or an empty string if none arrived.
                EasyLog.Companion.getDEFAULT().e(R.string.BT_DEVICE_RESETED);
                LogUtils.i("mac:" + mac);
                if (ObjectUtils.isNotEmpty(dialogWaitting)) {
                    dialogWaitting.show();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //设置成功
                        OkHttpUtils.getInstance().post(Apis.API_DEVICE_ADD)
                                .params("category_id", Constants.ITEM_WIRED_CONNECTION)
                                .params("only", mac.replaceAll(":", ""))
                                .params("input[longitude]", longitude)
                                .params("input[latitude]", latitude)
                                .params("input[model]", "")
                                .params("input[service_provider]", "")
                                .params("input[hardware_version]", "")
                                .params("input[type]", "3")
                                .params("Factory", 0)
                                .tag(this)
                                .execute(new RespCallBack<String>(true, DeviceSreachActivity.this) {
                                    // This variant passes true to RespCallBack, expects a String
                                    // payload, and leaves parsing to the base class.
                                    @Override
                                    public void onStart(Request<String, ? extends Request> request) {
                                        super.onStart(request);
                                    }
                                    @Override
                                    public void success(String data) {
                                        EasyLog.Companion.getDEFAULT().i("添加成功");
                                        if (ObjectUtils.isNotEmpty(dialogWaitting)) {
                                            dialogWaitting.dismiss();
                                        }
                                        Intent intent = new Intent();
                                        intent.setClass(getApplicationContext(), MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void error(String error) {
                                        if (ObjectUtils.isNotEmpty(dialogWaitting)) {
                                            dialogWaitting.dismiss();
                                        }
                                        AlertCustomDialog.buildAlertCustomDialog(DeviceSreachActivity.this, error, view -> {
                                            stopSreach();
                                            finish();
                                        }).show();
                                    }

                                    @Override
                                    public HttpData parseJson(Gson gson, String res) {
                                        // Delegates to the RespCallBack default instead of naming
                                        // a TypeToken as the other callbacks do.
                                        return super.parseJson(gson, res);
                                    }
                                });
                    }
                }, 20000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scan = true;
        onViewClicked();
    }


}
