/*
 * Finds nearby devices of one kind and registers the one the user taps with the server. The
 * numeric "type" extra chooses the search: a Bluetooth scan that keeps names containing "VB", a
 * LAN camera search through the presenter, or an mDNS search for "_easylink._tcp.local." services.
 * Each search puts its own adapter on the single ListView, and a tap is handled by the branch for
 * the same type. The BLE branch connects a BleLocker and lets its callbacks decide when to post.
 * Camera rows are checked first, and Wi-Fi rows post at once. Successful paths end in addDevice,
 * which sends the MAC, category, stored coordinates and vendor fields, then returns to
 * MainActivity.
 */
package com.welvalor.ui.device.add.lan.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.haoge.easyandroid.easy.EasyToast;
import com.haoge.easyandroid.easy.PermissionAlwaysDenyNotifier;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.lib.FunSDK;
import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.Bluetooth;
import com.welvalor.bean.WIfiDevice;
import com.welvalor.bletools.BleLocker;
import com.welvalor.bletools.BleLockerStatus;
import com.welvalor.bletools.ClientManager;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.adapter.LanAdapter;
import com.welvalor.ui.adapter.ListAdapterSimpleFunDevice;
import com.welvalor.ui.adapter.WifiRemoteAdapter;
import com.welvalor.ui.device.add.lan.listener.DevLanConnectContract;
import com.welvalor.ui.device.add.lan.presenter.DevLanConnectPresenter;
import com.welvalor.ui.device.add.list.view.DevListActivity;
import com.welvalor.ui.dialog.AlertCustomDialog;
import com.welvalor.utils.CamernUtils;
import com.welvalor.utils.DeviceTypeUtil;
import com.welvalor.utils.LocationUtil;
import com.welvalor.utils.OkHttpUtils;
import com.welvalor.utils.StringCodingUnti;
import com.xm.activity.base.XMBaseActivity;
import com.xm.ui.widget.XTitleBar;

import io.fogcloud.sdk.mdns.api.MDNS;
import io.fogcloud.sdk.mdns.helper.SearchDeviceCallBack;
import io.reactivex.annotations.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;

/**
 * Rows can only be tapped after scanDevice or onUpdateView has installed the adapter that
 * onItemClick reads for the current type.
 */
public class DevLanConnectActivity extends XMBaseActivity<DevLanConnectPresenter>
        implements DevLanConnectContract.IDevLanConnectView, AdapterView.OnItemClickListener {

    private XTitleBar titleBar;
    /**
     * Parsed from the "type" extra in onCreate and compared with the Constants ITEM_ values.
     * addDevice sends it as category_id, and onItemClick may overwrite it for Wi-Fi rows.
     */
    private int type;//设备类型
    //列表
    private ListView listView;
    private LanAdapter adapter;
    /**
     * Recreated by each EasyLink search and appended to only on the UI thread; it stays null for
     * the Bluetooth and camera types.
     */
    private List<WIfiDevice> mWifiRemoteList;
    private WifiRemoteAdapter wifiRemoteAdapter;
    /**
     * Created in onSearchStarted, so it is null until the Bluetooth search has actually begun.
     */
    private List<SearchResult> mBleDevices;
    private ListAdapterSimpleFunDevice listAdapterSimpleFunDevice;
    /**
     * A new locker is built on each Bluetooth tap, replacing the previous one; onStop disconnects
     * whichever is current.
     */
    private BleLocker bleLocker;
    private boolean needCheckSTA = false;
    private Bluetooth mBluetooth;
    private double latitude;
    private double longitude;
    /**
     * This receives the location requested in scanDevice and onUpdateView. Only message MAPLOCAL_SUCCESS is
     * read, and its obj must be a BDLocation. Until that message arrives both coordinates are 0.0,
     * and addDevice sends whatever values are stored when it runs.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LocationUtil.MAPLOCAL_SUCCESS) {
                BDLocation obj = (BDLocation) msg.obj;
                latitude = obj.getLatitude();
                longitude = obj.getLongitude();
            }
        }
    };
    private MDNS wifiOptManger;
    /**
     * MACs already shown for the current mDNS search, so a device announced repeatedly adds only
     * one row; cleared when a new EasyLink search starts.
     */
    private List<String> wifiMacs = new ArrayList<>();
    /**
     * The same instance must be passed to startSearchDevices and stopSearchDevices, which is why
     * it is a field and not an inline object.
     */
    SearchDeviceCallBack searchDeviceCallBack = new SearchDeviceCallBack() {
        @Override
        public void onSuccess(int code, String message) {
            super.onSuccess(code, message);
            Log.d("---mdns---", "\n" +
                    "code=" + code + "\n" +
                    "message=" + "\n" +
                    message);
            // A completed mDNS search also dismisses the wait dialog, even when no device was
            // found.
            hideWaitDialog();
        }

        @Override
        public void onFailure(int errCode, String message) {
            super.onFailure(errCode, message);
            Log.d("---mdns---", "\n" +
                    "code=" + errCode + "\n" +
                    "message=" + "\n" +
                    message);
        }

        @Override
        public void onDevicesFind(int code, JSONArray deviceInfo) {
            super.onDevicesFind(code, deviceInfo);
            hideWaitDialog();
            // Only the text form of the array is tested here; when it is empty the result is
            // logged and no rows are added.
            if (TextUtils.isEmpty(deviceInfo.toString())) {
                Log.d("---mdns---", "\n" +
                        "code=" + code + "\n" +
                        "deviceInfo=" + "\n" +
                        deviceInfo.toString());
            } else {
                if (deviceInfo != null && deviceInfo.length() > 0) {
                    EasyLog.Companion.getDEFAULT().i(deviceInfo.toString());
                    for (int i = 0; i < deviceInfo.length(); i++) {
                        // fastjson fills the bean first, then update() applies the raw JSONObject
                        // to it. The adapter's list is changed and refreshed on the UI thread.
                        WIfiDevice wIfiDevice = JSON.parseObject(deviceInfo.optJSONObject(i).toString(), WIfiDevice.class);
                        wIfiDevice.update(deviceInfo.optJSONObject(i));
                        // The duplicate check runs on the callback thread before posting, so each
                        // MAC is queued for the list at most once per search.
                        if (!wifiMacs.contains(wIfiDevice.getMAC())) {
                            wifiMacs.add(wIfiDevice.getMAC());
                            // The adapter's backing list is modified and refreshed only on the UI
                            // thread, because the mDNS callback can arrive on another thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mWifiRemoteList.add(wIfiDevice);
                                    wifiRemoteAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                    }
                }
                Log.d("---mdns---", "\n" +
                        "code=" + code + "\n" +
                        "deviceInfo=" + "\n" +
                        deviceInfo.toString());
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_lan);
        // The extra is stored as a String (see newIntent), so it is parsed here; a missing or
        // non-numeric value makes Integer.valueOf throw.
        type = Integer.valueOf(getIntent().getStringExtra("type"));
        titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        wifiOptManger = new MDNS(this);
        listView = findViewById(R.id.list_lan);
        listView.setOnItemClickListener(this);
        // Only fine location is checked; when it is missing, both location permissions are
        // requested and scanning starts only if all are granted.
        if (EasyPermissions.Companion.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, this)) {
            scanDevice();
        } else {
            EasyPermissions.Companion
                    .create(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback((allGranted) -> {
                        if (allGranted) {
                            scanDevice();
                        }
                        return Unit.INSTANCE;
                    })
                    .alwaysDenyNotifier(new PermissionAlwaysDenyNotifier() {
                        @Override
                        public void onAlwaysDeny(@NotNull String[] deny, @NotNull Activity activity) {
                            // After a permanent denial only this toast appears and no search runs,
                            // so the list stays empty.
                            showToast("请不要拒绝此权限！", Toast.LENGTH_SHORT);
                        }
                    })
                    .request(this);
        }

    }

    /**
     * Shows the wait dialog and asks for a location fix delivered to handler, then starts the
     * search that matches type. Results fill the list asynchronously through the callbacks.
     */
    public void scanDevice() {
        showWaitDialog();
        VdoorApplication.getInstance().locationUtil.getLocalPoint(handler);
        if (type == Constants.ITEM_BLE) {
            titleBar.setTitleText(getString(R.string.devices));
            // A classic Bluetooth pass of 2000 ms followed by Low Energy scanning configured with
            // 10000 and 2, in the library's duration and repeat terms.
            SearchRequest request = new SearchRequest.Builder()
                    .searchBluetoothClassicDevice(2000)
                    .searchBluetoothLeDevice(10000, 2)
                    .build();
            ClientManager.getClient().search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                    EasyLog.Companion.getDEFAULT().i("onSearchStarted");
                    // The list and adapter are rebuilt when a search starts, so rows from an
                    // earlier search are dropped.
                    mBleDevices = new ArrayList<>();
                    listAdapterSimpleFunDevice = new ListAdapterSimpleFunDevice(DevLanConnectActivity.this, mBleDevices);
                    listView.setAdapter(listAdapterSimpleFunDevice);
                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    // The dialog is dismissed at the first result, whether or not that device
                    // passes the name filter.
                    hideWaitDialog();
                    EasyLog.Companion.getDEFAULT().i("onDeviceFounded" + device.getName());
                    // Only names containing "VB" are listed. The contains check relies on
                    // SearchResult equality, so a device found again does not add a second row.
                    if (device.getName().contains("VB") && !mBleDevices.contains(device)) {
                        mBleDevices.add(device);
                        listAdapterSimpleFunDevice.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSearchStopped() {
                    // Stopping hides the dialog too, which covers a scan that found nothing.
                    hideWaitDialog();
                    EasyLog.Companion.getDEFAULT().i("onSearchStopped");

                }

                @Override
                public void onSearchCanceled() {
                    EasyLog.Companion.getDEFAULT().i("onSearchCanceled");
                }
            });
        } else if (type == Constants.ITEM_CAMERA) {
            // For cameras the list is not built here; onUpdateView builds it from
            // presenter.getLanDevList.
            presenter.searchLanDevice();
        } else {
            // Every other type, including both Wi-Fi types, uses the mDNS search.
            searchEasyLinkDevices();
        }
    }

    /**
     * The type is passed as a String because onCreate reads it with getStringExtra and parses it.
     */
    public static Intent newIntent(String type) {
        Intent intent = new Intent(VdoorApplication.getInstance(), DevLanConnectActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Hides the dialog and requests another location fix. For camera and WFT types it copies the
     * presenter's list into a new LanAdapter. A null or empty list only shows a "No_device" toast
     * and leaves any earlier adapter in place.
     */
    @Override
    public void onUpdateView() {
        hideWaitDialog();
        VdoorApplication.getInstance().locationUtil.getLocalPoint(handler);
        if (type == Constants.ITEM_CAMERA || type == Constants.ITEM_WIFI_WFT) {
            List<XMDevInfo> lanDevList = presenter.getLanDevList();

            if (lanDevList == null || lanDevList.isEmpty()) {
                Toast.makeText(this, FunSDK.TS("No_device"), Toast.LENGTH_SHORT).show();
                return;
            } else {
                List<XMDevInfo> data = new ArrayList<>();
                for (XMDevInfo item : lanDevList) {
                    data.add(item);
                }

                adapter = new LanAdapter(this, data);
                listView.setAdapter(adapter);
            }
        }

    }

    /**
     * Success opens the device list; failure shows the failure text with errorId appended after a
     * colon.
     */
    @Override
    public void onAddDevResult(boolean isOk, int errorId) {
        if (isOk) {
            turnToActivity(DevListActivity.class);
        } else {
            showToast(getString(R.string.Add_Dev_Failed) + ":" + errorId, Toast.LENGTH_LONG);
        }
    }

    /**
     * The list, adapter and seen-MAC set are reset before the search starts, so results from an
     * earlier search neither linger nor block new rows.
     */
    private void searchEasyLinkDevices() {
        mWifiRemoteList = new ArrayList<>();
        wifiRemoteAdapter = new WifiRemoteAdapter(this, mWifiRemoteList);
        listView.setAdapter(wifiRemoteAdapter);
        wifiMacs.clear();
        wifiOptManger.startSearchDevices("_easylink._tcp.local.", searchDeviceCallBack);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends any Bluetooth scan; the connection and the mDNS search are
        // released separately in onStop.
        ClientManager.getClient().stopSearch();
    }

    @Override
    public DevLanConnectPresenter getPresenter() {
        return new DevLanConnectPresenter(this);
    }

    /**
     * The branch follows type, so the row at position is read from the adapter that the matching
     * search installed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type == Constants.ITEM_BLE) {
            showWaitDialog();
            // Scanning is stopped before connecting, and the tapped result supplies the MAC and
            // name for the Bluetooth record.
            ClientManager.getClient().stopSearch();
            SearchResult device = listAdapterSimpleFunDevice.getItem(position);
            mBluetooth = new Bluetooth();
            mBluetooth.mac = device.getAddress();
            mBluetooth.devType = type;
            mBluetooth.name = device.getName();
            mBluetooth.password = "LKD.CN";
            // The callback gets the application context and false, so its AppendText toasts stay
            // off.
            bleLocker = new BleLocker(mBluetooth, false, 800, new BleLockerCallBack(this.getApplicationContext(), false));
            needCheckSTA = true;
            bleLocker.setmNoRssi(true);
            // What happens next runs in BleLockerCallBack. onReday calls sta. onResetted either
            // changes the password, after which onPasswordChanged reads info and posts, or reads
            // info and posts directly.
            bleLocker.connect();
        } else if (type == Constants.ITEM_WIFI_WFT || type == Constants.ITEM_WIFI_WFH) {
            showWaitDialog();
            WIfiDevice scanResult = wifiRemoteAdapter.getItem(position);
            // Firmware containing "WFH" switches the field to 7, and that field is what addDevice
            // sends as category_id. Other firmware sends the screen's own type.
            if (scanResult.getFirmwareRev().contains("WFH")) {
                type = Constants.ITEM_WIFI_WFH;
            } else {
                // Restoring the value from the extra keeps a WFH tap from leaving the category at
                // 7 for the next non-WFH row.
                type = Integer.valueOf(getIntent().getStringExtra("type"));
            }
            // Through the four-argument overload this sends Factory "0", an empty bluetoothName
            // and an empty service_provider for this MAC.
            addDevice(scanResult.getMAC(), "0", "3", "");
        } else {
            showWaitDialog();
            XMDevInfo info = adapter.getItem(position);
            // The camera is checked with its device id, its user name and an empty third argument.
            // Only state 1 leads to registration.
            CamernUtils.checkCamern(DeviceManager.getInstance(),
                    info.getDevId(),
                    info.getDevUserName(),
                    "",
                    new CamernUtils.IcheckCamernPass() {
                        @Override
                        public void checkCamernScuess(int state) {
                            if (state == 1) {
                                // state + "" yields "1", so a camera that passes is posted with
                                // Factory "1" and an empty service_provider.
                                addDevice(info.getDevId(), state + "", "4", "");
                            } else {
                                // Any other state hides the dialog and shows the device-reset
                                // message instead of posting.
                                hideWaitDialog();
                                AlertCustomDialog.buildAlertCustomDialog(DevLanConnectActivity.this,
                                        getString(R.string.BT_DEVICE_RESETED),
                                        null).show();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (bleLocker != null) {
            // bleLocker is null until a Bluetooth row has been tapped, hence the check.
            bleLocker.disconnect();
        }
        if (wifiOptManger != null) {
            // Stops the EasyLink search using the same callback instance that started it.
            wifiOptManger.stopSearchDevices(searchDeviceCallBack);
        }
    }


    /**
     * Inserts an empty bluetoothName. Note that the parameter called type is sent as Factory,
     * while category_id comes from the field this.type.
     */
    private void addDevice(String mac, String type, String vendor, String model) {
        addDevice(mac, "", type, vendor, model);
    }

    /**
     * Builds the registration POST. category_id is the field type, only is the MAC with colons
     * removed (for example "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF"), and the type parameter
     * goes to Factory. The model parameter is sent as input[service_provider], and input[model] is
     * always "ble".
     */
    private void addDevice(String mac, String name, String type, String vendor, String model) {
        OkHttpUtils.getInstance().post(Apis.API_DEVICE_ADD)
                .params("category_id", this.type)
                .params("only", mac.replaceAll(":", "").trim())
                .params("bluetoothName", name)
                .params("input[longitude]", longitude)
                .params("input[latitude]", latitude)
                .params("input[model]", "ble")
                .params("input[service_provider]", model)
                .params("input[hardware_version]"," ")
                .params("input[type]", "3")
                .params("Factory", type)
                .execute(new RespCallBack<Object>(false, this) {
                    @Override
                    public void success(Object o) {
                        // On success the main screen is brought forward; CLEAR_TOP with SINGLE_TOP
                        // reuses an existing MainActivity and removes the screens above it.
                        EasyToast.getDEFAULT().show("添加成功");
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void error(String msg) {
                        // The server's message is shown in a dialog, and the user stays on this
                        // screen to pick another row.
                        AlertCustomDialog.buildAlertCustomDialog(DevLanConnectActivity.this,
                                msg,
                                null)
                                .show();
                    }

                    @Override
                    public HttpData parseJson(Gson gson, String json) {
                        // The body is parsed as HttpData<Object> because success does not read any
                        // returned fields.
                        return gson.fromJson(json, new TypeToken<HttpData<Object>>() {
                        }.getType());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after either outcome, closing the wait dialog that the tap opened.
                        hideWaitDialog();
                    }
                });
    }

    /**
     * Listens to the BleLocker on the activity's behalf. Most events are only logged and passed to
     * AppendText. onReday, onResetted and onPasswordChanged drive registration; onPasswdError and
     * onDisconnected end the attempt.
     */
    private class BleLockerCallBack implements BleLocker.IBleLockerListener {
        private Context context;

        public BleLockerCallBack(Context context, boolean result) {
            // With false, AppendText shows nothing, and the activity always passes false.
            this.mIsTaost = result;
            this.context = context;
        }

        /**
         * Although declared after the constructor, this initializer runs before the constructor
         * body, so the value passed to the constructor is what stays.
         */
        private boolean mIsTaost = false;

        @Override
        public void onPasswordChanged(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 密码修改, onPasswordChanged：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 密码修改, onPasswordChanged：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
            // Registration happens only after the new password is set: the bytes read are turned
            // into a hex string, then into ASCII, and sent as service_provider. The response code
            // is not checked.
            bleLocker.readDeviceInfo(new BleReadResponse() {
                @Override
                public void onResponse(int code, byte[] data) {
                    // Uses the callback's own mBluetooth parameter, sending the device name along
                    // with Factory "1".
                    addDevice(mBluetooth.mac, mBluetooth.name, "1", "2", StringCodingUnti.convertHexToAscii(ByteUtils.byteToString(data)));
                }
            });
        }

        @Override
        public void onOpened(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 功能-开 onOpened：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 功能-开 onOpened：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
        }

        @Override
        public void onClosed(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 功能-关, onClosed：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 功能-关, onClosed：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
        }

        @Override
        public void onStoped(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 功能-停 onStoped：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 功能-停 onStoped：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
        }

        @Override
        public void onLock(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 功能-锁 onLock：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 功能-锁 onLock：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
        }

        @Override
        public void onBleReadResponse(Bluetooth mBluetooth, byte[] value, BleLockerStatus statusCode) {
            BluetoothLog.i(" 读取返回信息 onReadResponse：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + " bodycontent" + String.format("read: %s", ByteUtils.byteToString(value)) + "  isrequest " + isrequest);
            AppendText(" 读取返回信息 onReadResponse：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + " bodycontent" + String.format("read: %s", ByteUtils.byteToString(value)) + "\n");
        }

        @Override
        public void onBleWriteResponse(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 发送数据 onWriteResponse：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 发送数据 onWriteResponse：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
        }

        @Override
        public void onBleNotifyResponse(Bluetooth mBluetooth, String body, BleLockerStatus statusCode) {
            BluetoothLog.i(" 设备消息 onBleNotifyResponse：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 设备消息 onBleNotifyResponse：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
        }

        @Override
        public void onConnected(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 连接设备，onConnected：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 连接设备，onConnected：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
        }

        @Override
        public void onDisconnected(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 断开连接，onDisconnected：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 断开连接，onDisconnected：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
            // A dropped connection closes the wait dialog, which is the only UI feedback when the
            // connect or read steps fail silently.
            hideWaitDialog();
        }

        @Override
        public void onHeartBeatting(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 发送心跳，onHeartBeatting：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 发送心跳，onHeartBeatting：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");

        }

        @Override
        public void onReday(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 设备已准备，onReday：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" 设备已准备，onReday：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
            // Once the device reports ready, sta is requested; how its result is reported depends
            // on BleLocker.
            bleLocker.sta();
        }

        @Override
        public void onGetRssi(Bluetooth mBluetooth, int rssi, BleLockerStatus statusCode) {
            BluetoothLog.i(" RSSI，onGetRssi：" + "rssi=" + rssi + "   code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            AppendText(" RSSI，onRssi：" + "rssi=" + rssi + "   code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
        }

        @Override
        public void onPasswdError(Bluetooth mBluetooth, BleLockerStatus statusCode) {
            BluetoothLog.i(" 密码错误，onPasswdError：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "  isrequest " + isrequest);
            // Disconnects before showing the reset dialog, so a later tap starts from a fresh
            // connection.
            bleLocker.disconnect();
            AlertCustomDialog.buildAlertCustomDialog(DevLanConnectActivity.this,
                    getString(R.string.BT_DEVICE_RESETED),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            isrequest = false;
            AppendText(" 密码错误，onPasswdError：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
        }

        @Override
        public void onResetted(Bluetooth mBluetooth, int errId, BleLockerStatus statusCode) {
            // errId 1 makes a new password from the MAC and sends it; onPasswordChanged then reads
            // info and registers. Any other value reads info and registers at once.
            if (errId == 1) {
                mBluetooth.password = DeviceTypeUtil.createPwd(mBluetooth.mac);
                BluetoothLog.e("生成的密码已更新");
                bleLocker.changePassword(mBluetooth.password);
                BluetoothLog.i(" 设备已重置，onResetted：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
                AppendText(" 设备已重置，onResetted：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
            } else {
                bleLocker.readDeviceInfo(new BleReadResponse() {
                    @Override
                    public void onResponse(int code, byte[] data) {
                        // This path goes through the four-argument overload, so it sends an empty
                        // bluetoothName and Factory "0", unlike the "1" sent after a password
                        // change.
                        addDevice(mBluetooth.mac, "0", "2", StringCodingUnti.convertHexToAscii(ByteUtils.byteToString(data)));
                    }
                });
                BluetoothLog.i(" 设备正常，onResetted：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
                AppendText(" 设备正常，onResetted：" + "code=" + statusCode.getSatusId() + " message=" + statusCode.getmStatusMsg() + "\n");
            }
        }

        private void AppendText(String mTxt) {
            // Toasts are shown only when the callback was built with true.
            if (mIsTaost) {
                Toast.makeText(context, mTxt, Toast.LENGTH_LONG).show();
            }
        }

        private String getTime() {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            return sdf.format(new Date());
        }
    }

    /**
     * Included in every callback's log line and set back to false on a password error.
     */
    public boolean isrequest = false;

}
