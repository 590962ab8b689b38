/*
 * Screen that controls one Bluetooth lock device, whose record it fetches from the server by the
 * "id" extra. loadData turns that record into a Bluetooth descriptor and creates the BleLocker,
 * which connects and reports every outcome through bleLockerListener. The four buttons send close,
 * open, stop and lock commands through that BleLocker. The connection follows the activity's
 * visible lifetime: onStart reconnects and onStop disconnects, while onResume refetches only the
 * title. Listener callbacks update the status text and Bluetooth icon by posting to the UI thread,
 * and lock results enable or disable the control buttons.
 */
package com.welvalor.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyLog;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.AdsImageBean;
import com.welvalor.bean.Bluetooth;
import com.welvalor.bean.DeviceInfo;
import com.welvalor.bletools.BleLocker;
import com.welvalor.bletools.BleLockerStatus;
import com.welvalor.bletools.ClientManager;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.welvalor.utils.DeviceTypeUtil;
import com.welvalor.utils.OkHttpUtils;
import com.xm.ui.widget.XTitleBar;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.annotations.Nullable;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceBleActivity extends BaseActivity implements DeviceConfigContract.IDeviceConfigView, View.OnClickListener {
    private List<DevConfigViewModel> deviceList = new ArrayList<>();

    private static final String BleService = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String BleWriteCharacter = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String BleNotifitesCharacter = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
    private static final String MAC = "D0:D3:86:72:4D:42";

    private DeviceInfo deviceInfo;
    private String devId;
    private int dataId;
    /**
     * Status codes handled by swtichStatus to choose the lock button image.
     */
    public final static int CLOSED = 0x0000;
    public final static int OPEND = 0x0001;
    public final static int STOP = 0x0002;
    public final static int LOCK = 0x0003;
    private Banner banner;
    private ImageView mIvLock;
    private ImageView mIvStop;
    private ImageView mIvClose;
    private ImageView mIvOpen;
    private XTitleBar titleBar;
    private TextView txtOptTips;
    private TextView txtBleStatus;
    /**
     * Stays null until the device-info request in loadData succeeds, so every user of it checks
     * for null first.
     */
    public BleLocker bleLocker;
    private boolean needCheckSTA;
    private ImageView mIvBleStatus;
    private TextView mTxtBleStatus;
    private TextView mTxtOptTips;
    /**
     * Set by setLockedBtns to the last reported lock state.
     */
    private boolean islock = false;

    /**
     * Scans for Bluetooth LE devices in two rounds of 5000 ms each, reporting progress to
     * mSearchResponse.
     */
    private void searchDevice() {
        SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(5000, 2).build();
        ClientManager.getClient().search(request, mSearchResponse);
    }

    /**
     * True from onSearchStarted until the scan stops or is canceled.
     */
    private boolean isScanning;
    private SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            txtBleStatus.setText(getString(R.string.SEARCHING_DEVICE));
            isScanning = true;
        }

        @Override
        public void onDeviceFounded(SearchResult device) {

        }

        @Override
        public void onSearchStopped() {
            isScanning = false;
        }

        @Override
        public void onSearchCanceled() {
            isScanning = false;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ble_config);
        devId = getIntent().getStringExtra("devId");
        dataId = getIntent().getIntExtra("id", 0);
        banner = findViewById(R.id.banner);
        mIvLock = findViewById(R.id.iv_lock);
        mIvStop = findViewById(R.id.iv_stop);
        mIvClose = findViewById(R.id.iv_close);
        mIvOpen = findViewById(R.id.iv_open);
        titleBar = findViewById(R.id.layoutTop);
        mIvBleStatus = findViewById(R.id.iv_ble_status);
        mTxtOptTips = findViewById(R.id.txt_opt_tips);
        mTxtBleStatus = findViewById(R.id.txt_ble_status);
        titleBar.setLeftClick(this);
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The settings screen gets the BLE item type plus both identifiers taken from this
                // activity's intent.
                startActivity(DeviceConfigActivity.newIntent(Constants.ITEM_BLE,devId,dataId,""));
            }
        });
        // The tip string holds HTML markup, so it is parsed instead of shown as raw text.
        mTxtOptTips.setText(Html.fromHtml(getString(R.string.ble_status_tips)));
        mIvLock.setOnClickListener(this);
        mIvStop.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mIvOpen.setOnClickListener(this);
        loadData();
    }

    /**
     * Sends two independent GET requests whose callbacks may arrive in either order: one for the
     * device record keyed by dataId, one for the banner images.
     */
    public void loadData() {
        OkHttpUtils.getInstance().get(Apis.API_GET_GOODSID).params("id", dataId).execute(new RespCallBack<DeviceInfo>() {
            @Override
            public void success(DeviceInfo deviceInfo) {
                // Stores the record so later callbacks and onResume share the same device data.
                DeviceBleActivity.this.deviceInfo = deviceInfo;
                Bluetooth bluetooth = new Bluetooth();
                bluetooth.mac = DeviceBleActivity.this.deviceInfo.getOnly();
                bluetooth.password = deviceInfo.getPassword();
                bluetooth.userId = deviceInfo.getCreated_at();
                bluetooth.devType = deviceInfo.getCategory_id();
                bluetooth.name = DeviceBleActivity.this.deviceInfo.getName();
                // The device's "only" field is used as the MAC address; a value without any colon
                // goes through DeviceTypeUtil.insertcColon first, and one that already has a colon
                // is used unchanged.
                String mac = DeviceBleActivity.this.deviceInfo.getOnly();
                if (mac.indexOf(":") == -1) {
                    mac = DeviceTypeUtil.insertcColon(mac);
                }
                bluetooth.mac = mac;
                // The BleLocker is created here, not in onCreate, because it needs the MAC and
                // password from the server; connect() starts the session whose events reach
                // bleLockerListener.
                bleLocker = new BleLocker(bluetooth, false, 800, bleLockerListener);
                bleLocker.setmNoRssi(true);
                bleLocker.connect();
                // The settings button is hidden only when a user is logged in and that user's id
                // differs from the device's mid; with no user info it stays visible.
                if (ObjectUtils.isNotEmpty(VdoorApplication.getInstance().getUserinfo())){
                    if (deviceInfo.getMid()!=VdoorApplication.getInstance().getUserinfo().getId()){
                        titleBar.getRightBtn().setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void error(String msg) {
                // On failure no BleLocker is created, so the control buttons do nothing until a
                // later successful load.
                showToast(msg);
            }

            @Override
            public HttpData<DeviceInfo> parseJson(Gson gson, String data) {
                Type type = new TypeToken<HttpData<DeviceInfo>>() {
                }.getType();
                return gson.fromJson(data, type);
            }
        });
        // Asks for the ads stored under the Bluetooth-screen position label; the banner fills only
        // on success.
        OkHttpUtils.getInstance().get(Apis.API_HOME_ADS).params("pos", "蓝牙广告").execute(new RespCallBack<List<AdsImageBean>>() {
            @Override
            public void success(List<AdsImageBean> adsImageBeans) {
                banner.setAdapter(new BannerImageAdapter<AdsImageBean>(adsImageBeans) {
                    @Override
                    public void onBindView(BannerImageHolder holder, AdsImageBean data, int position, int size) {
                        // Glide loads each ad image URL into the banner slot, bound to this
                        // activity's lifecycle.
                        Glide.with(DeviceBleActivity.this).load(data.getImg()).into(holder.imageView);
                    }
                });
                banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
                banner.setIndicator(new CircleIndicator(DeviceBleActivity.this));
                banner.setIndicatorNormalColor(getResources().getColor(R.color.btn_press_color));
                banner.setIndicatorSelectedColor(getResources().getColor(R.color.btn_bg));
            }

            // Errors are ignored, so a failed ad request leaves the banner without an adapter.
            @Override
            public void error(String msg) {

            }

            @Override
            public HttpData<List<AdsImageBean>> parseJson(Gson gson, String data) {
                Type type = new TypeToken<HttpData<List<AdsImageBean>>>() {
                }.getType();
                return gson.fromJson(data, type);
            }
        });
    }

    @Override
    public void onUpdateView() {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (bleLocker != null) {
            needCheckSTA = true;
            bleLocker.connect();
        }
        setStatusText(getString(R.string.CONNECTIONNING));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (bleLocker != null) {
                    if (bleLocker.getIsReday()) {
                        bleLocker.close();
                    }
                }
                break;
            case R.id.iv_lock:
                if (bleLocker != null) {
                    bleLocker.lock();
                }
                break;
            case R.id.iv_open:
                if (bleLocker != null) {
                    if (bleLocker.getIsReday())
                        bleLocker.open();
                }
                break;
            case R.id.iv_stop:
                if (bleLocker != null) {
                    if (bleLocker.getIsReday()) {
                        bleLocker.stop();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        OkHttpUtils.getInstance().get(Apis.API_GET_GOODSID).params("id", dataId).execute(new RespCallBack<DeviceInfo>() {
            @Override
            public void success(DeviceInfo deviceInfo) {
                DeviceBleActivity.this.deviceInfo = deviceInfo;
                titleBar.setTitleText(DeviceBleActivity.this.deviceInfo.getName());
            }

            @Override
            public void error(String msg) {

            }

            @Override
            public HttpData<DeviceInfo> parseJson(Gson gson, String data) {
                Type type = new TypeToken<HttpData<DeviceInfo>>() {
                }.getType();
                return gson.fromJson(data, type);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bleLocker != null) {
            bleLocker.disconnect();
        }
    }

    /**
     * Sets the lock button image from a status code: CLOSED and LOCK each set their own image, and
     * every other code leaves it unchanged.
     */
    public void swtichStatus(int status) {
        switch (status) {
            case CLOSED:
                mIvLock.setImageResource(R.drawable.closehf);
                break;
            case OPEND:
                break;
            case STOP:
                break;
            case LOCK:
                mIvLock.setImageResource(R.drawable.lockhong);
                break;
            default:
                break;
        }
    }

    // 蓝牙操作监听
    private BleLocker.IBleLockerListener bleLockerListener = new BleLocker.IBleLockerListener() {
        @Override
        public void onPasswordChanged(Bluetooth bluetooth, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 密码修改, onPasswordChanged：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
        }

        @Override
        public void onOpened(Bluetooth bluetooth, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 功能-开 onOpened：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
            setStatusText(getString(R.string.lock_door_open_success));
        }

        @Override
        public void onClosed(Bluetooth bluetooth, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 功能-关, onClosed：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
            setStatusText(getString(R.string.lock_door_close_success));
        }

        @Override
        public void onStoped(Bluetooth bluetooth, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 功能-停 onStoped：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
            setStatusText(getString(R.string.UNLOCKED));
        }

        @Override
        public void onLock(Bluetooth bluetooth, BleLockerStatus status) {
            setLockedBtns(BleLockerStatus.LOCKED.getSatusId() == status.getSatusId());
            if (status == BleLockerStatus.LOCKED) {
                setStatusText(getString(R.string.LOCKED));
            }
            EasyLog.Companion.getDEFAULT().i(" 功能-锁 onLock：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
        }

        @Override
        public void onBleReadResponse(Bluetooth bluetooth, byte[] data, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 读取返回信息 onReadResponse：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + " bodycontent" + String.format("read: %s", ByteUtils.byteToString(data)) + "\n");
        }

        @Override
        public void onBleWriteResponse(Bluetooth bluetooth, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 发送数据 onWriteResponse：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
        }

        @Override
        public void onBleNotifyResponse(Bluetooth bluetooth, String data, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 设备消息 onBleNotifyResponse：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
        }

        @Override
        public void onConnected(Bluetooth bluetooth, BleLockerStatus status) {
            setStatusText(getString(R.string.CONNECTED));
            EasyLog.Companion.getDEFAULT().i(" 连接设备，onConnected：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
            if (status == BleLockerStatus.CONNECTED) {
                bleLocker.sta();
                // The icon change is posted to the UI thread the same way setStatusText posts its
                // text.
                DeviceBleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvBleStatus.setImageResource(R.drawable.lanyazl);
                    }
                });
            }
        }

        @Override
        public void onDisconnected(Bluetooth bluetooth, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 断开连接，onDisconnected：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
            setStatusText(getString(R.string.WAITING_CONN));
            DeviceBleActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIvBleStatus.setImageResource(R.drawable.lanya);
                }
            });
        }

        @Override
        public void onHeartBeatting(Bluetooth bluetooth, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 发送心跳，onHeartBeatting：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
        }

        @Override
        public void onReday(Bluetooth bluetooth, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 设备已准备，onReday：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
        }

        @Override
        public void onGetRssi(Bluetooth bluetooth, int rssi, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" RSSI，onGetRssi：rssi=" + rssi + "   code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
        }

        @Override
        public void onPasswdError(Bluetooth bluetooth, BleLockerStatus status) {
            EasyLog.Companion.getDEFAULT().i(" 密码错误，onPasswdError：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
            setStatusText(getString(R.string.BT_PASSWD_ERROR));
        }

        @Override
        public void onResetted(Bluetooth bluetooth, int type, BleLockerStatus status) {
            if (type == 1) {
                setStatusText(getString(R.string.BT_PASSWD_ERROR));
                EasyLog.Companion.getDEFAULT().i(" 设备已重置，onResetted：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
                AppendText(" 设备已重置，onResetted：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
            } else {
                EasyLog.Companion.getDEFAULT().i(" 设备正常，onResetted：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
                AppendText(" 设备正常，onResetted：code=" + status.getSatusId() + " message=" + status.getmStatusMsg() + "\n");
            }
        }

        // Returns the current wall-clock time as hours:minutes:seconds, for example 14:05:09.
        private String getTime() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            return simpleDateFormat.format(new Date());
        }

        private void AppendText(String s) {
        }
    };

    /**
     * Locked state disables open, close and lock so no command can be sent while locked; stop
     * stays enabled in both states. The lock button background switches between the locked image
     * and the normal button background.
     */
    private void setLockedBtns(boolean locked) {
        islock = locked;
        mIvOpen.setEnabled(!locked);
        mIvClose.setEnabled(!locked);
        mIvLock.setEnabled(!locked);
        if (locked) {
            mIvLock.setBackgroundResource(R.drawable.lockhong);
        } else {
            mIvLock.setBackgroundResource(R.drawable.ble_lock_butun_bg);
        }
    }

    /**
     * BleLocker callbacks can come from non-UI threads, so the text change is posted to the UI
     * thread. Calls are applied in order, so the last one posted is what stays on screen.
     */
    public void setStatusText(String text) {
        DeviceBleActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTxtBleStatus.setText(text);
            }
        });
    }

}
