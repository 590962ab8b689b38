/*
 * Turns a scanned QR code into a device registration with the server. handleQrCode reads the
 * device type and MAC from the intent extras. Camera codes open the Wi‑Fi add screen, BLE codes
 * start a Bluetooth handshake through initBle, and every other type is posted straight to the
 * add-device API. On the BLE path the BleLockerCallBack listener drives the steps. When the locker
 * reports ready it calls sta(). onResetted then either writes a new password, which is followed by
 * a device-info read in onPasswordChanged, or reads device info at once, and both routes end in
 * addDevice. Results reach the caller through IDataScanQcode.handleFinsh.
 */
package com.welvalor.ui.vm;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.EasyAndroid;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.welvalor.R;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.Bluetooth;
import com.welvalor.bletools.BleLocker;
import com.welvalor.bletools.BleLockerStatus;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.activity.DeviceAddWifiActivity;
import com.welvalor.ui.dialog.AlertCustomDialog;
import com.welvalor.utils.DeviceTypeUtil;
import com.welvalor.utils.OkHttpUtils;
import com.welvalor.utils.StringCodingUnti;
import com.xm.ui.widget.dialog.LoadingDialog;
import com.xm.ui.widget.listener.IAnimController;
import com.xm.ui.widget.rotateloadingview.LoadingView;
import com.xm.ui.widget.rotateloadingview.animcontroller.RotateAnimController;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScanQrCode {
    /**
     * Host activity: the context for the wait dialog, the password-error alert and both HTTP
     * callbacks.
     */
    private Activity activity;
    /**
     * Kept across showWaitDialog calls; its isShowing check stops a second call from opening
     * another dialog while one is visible.
     */
    private LoadingDialog waitDialog;
    /**
     * Created in initBle only when a remote device is obtained; the listener callbacks and
     * addDevice's onFinish use it, so they depend on initBle having run first.
     */
    private BleLocker bleLocker;
    /**
     * Receives handleFinsh(0) once the server accepts a device, on both the direct and the BLE
     * paths.
     */
    private final IDataScanQcode iDataScanQcode;
    /**
     * Connection descriptor built in initBle and handed to BleLocker.
     */
    private Bluetooth mBluetooth;


    public ScanQrCode(Activity activity, IDataScanQcode iDataScanQcode) {
        this.activity = activity;
        this.iDataScanQcode = iDataScanQcode;
    }

    /**
     * Expects the intent to carry both "deviceType" and "mac" string extras; an empty intent does
     * nothing, not even show the dialog.
     */
    public void handleQrCode(Intent intent) {
        if (ObjectUtils.isNotEmpty(intent)) {

            // Passing true makes the dialog cancelable; on the BLE path it stays up through the
            // whole handshake.
            showWaitDialog(true);
            // Colons are stripped so a code such as "H:U:B" still matches "HUB"; the comparisons
            // below ignore case.
            String deviceType = intent.getStringExtra("deviceType").replace(":", "").replace(":", "");
            String mac = intent.getStringExtra("mac");
            LogUtils.i("mac:" + mac + "    deviceType:" + deviceType);
            // Category sent to the server; a type that matches none of the branches keeps 0 and is
            // still posted.
            int typeIndex = 0;
            // Mapping: HUB→6, WFT→3, BLE→2, WFH→7; CAM leaves this method early.
            if ("HUB".equalsIgnoreCase(deviceType)) {//HUB
                typeIndex = 6;
            } else if ("WFT".equalsIgnoreCase(deviceType)) {
                typeIndex = 3;
            } else if ("BlE".equalsIgnoreCase(deviceType)) {
                typeIndex = 2;
                LogUtils.e(mac.trim().toUpperCase());
                // BLE devices are not posted here; registration happens later in addDevice once
                // the Bluetooth handshake reports back, so typeIndex 2 is never sent from this
                // method.
                initBle(DeviceTypeUtil.insertcColon(mac));
            } else if ("CAM".equalsIgnoreCase(deviceType)) {
                hideWaitDialog();
                // Cameras skip the server call entirely and continue in the Wi‑Fi add screen with
                // type "4".
                ActivityUtils.startActivity(DeviceAddWifiActivity.newIntent("4"));
                return;
            } else if ("WFH".equalsIgnoreCase(deviceType)) {
                typeIndex = 7;
            }
            // Only non-BLE types reach the direct post, because the BLE branch registers
            // asynchronously.
            if (!"BLE".equalsIgnoreCase(deviceType)) {
                // The "only" key is the MAC with colons removed, e.g. "AA:BB:CC:DD:EE:FF" becomes
                // "AABBCCDDEEFF"; location and model are sent as 0.
                OkHttpUtils.getInstance().post(Apis.API_DEVICE_ADD)
                        .params("category_id", typeIndex)
                        .params("only", mac.replaceAll(":", ""))
                        .params("input[longitude]", 0)
                        .params("input[latitude]", 0)
                        .params("input[model]", 0)
                        .params("input[service_provider]", "")
                        .params("input[hardware_version]", "")
                        .params("input[type]", "4")
                        .params("Factory", 0)
                        .execute(new RespCallBack<Object>(true, activity) {

                            @Override
                            public void success(Object obj) {
                                hideWaitDialog();
                                // Completion code 0 tells the caller the device was added.
                                iDataScanQcode.handleFinsh(0);
                            }

                            @Override
                            public void error(String message) {
                                // A failure only closes the dialog; the caller is not notified.
                                hideWaitDialog();
                            }

                            /**
                             * 请求结束
                             */
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Dismissed in onFinish too, so the dialog closes however the
                                // request ends.
                                hideWaitDialog();
                            }

                            @Override
                            public HttpData parseJson(Gson gson, String json) {
                                // The anonymous TypeToken subclass keeps the generic
                                // HttpData<Object> type at runtime, which Gson needs because
                                // erasure would otherwise drop the type argument.
                                return (gson.fromJson(json, new TypeToken<HttpData<Object>>() {
                                }.getType()));
                            }
                        });
                return;
            }
        }
    }

    /**
     * Builds the Bluetooth descriptor for the scanned MAC and starts a connection; the rest of the
     * BLE flow runs in BleLockerCallBack.
     */
    private void initBle(String mac) {
        // Uppercasing matters: BluetoothAdapter.getRemoteDevice accepts only uppercase hex
        // addresses separated by colons and throws IllegalArgumentException otherwise.
        String deviceMac = mac.trim().toUpperCase();
        mBluetooth = new Bluetooth();
        mBluetooth.mac = DeviceTypeUtil.insertcColon(deviceMac);
        // 2 matches the BLE category chosen in handleQrCode.
        mBluetooth.devType = 2;
        mBluetooth.name = "扫描蓝牙设备";
        // Initial password for the first connection; after a reset, onResetted replaces it with
        // one derived from the MAC.
        mBluetooth.password = "<BLE_DEFAULT_PASSWORD>";
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(deviceMac.trim().toUpperCase());
        // On this branch the device is reported offline and no locker is created or connected.
        if (ObjectUtils.isEmpty(remoteDevice)) {
            ToastUtils.showLong(R.string.dev_offline);
        } else {
            // The listener gets the application context and a false toast flag, so AppendText
            // shows nothing and only BluetoothLog records the events.
            bleLocker = new BleLocker(mBluetooth, false, 800, new BleLockerCallBack(EasyAndroid.getApplicationContext(), false));
            bleLocker.setmNoRssi(true);
            // The connection is asynchronous; its progress arrives through the listener.
            bleLocker.connect();
        }
    }

    /**
     * Registers a BLE device after the handshake. factory is "1" when the device was just reset
     * and given a new password, and "0" otherwise. convertHexToAscii carries the device info read
     * from the lock and is sent as input[service_provider]. The category comes from
     * Constants.ITEM_BLE rather than from handleQrCode's mapping.
     */
    private void addDevice(String mac, String bluetoothName, String factory, String model, String convertHexToAscii) {
        OkHttpUtils.getInstance().post(Apis.API_DEVICE_ADD)
                .params("category_id", Constants.ITEM_BLE)
                .params("only", mac.replaceAll(":", ""))
                .params("input[longitude]", 0)
                .params("bluetooth_name", bluetoothName)
                .params("input[latitude]", 0)
                .params("input[model]", 0)
                .params("input[service_provider]", convertHexToAscii)
                .params("input[hardware_version]", "")
                .params("input[type]", "4")
                .params("Factory", factory)
                .execute(new RespCallBack<Object>(false, activity) {

                    @Override
                    public void success(Object obj) {
                        // On success the caller gets code 0; in this callback only the error path
                        // closes the wait dialog.
                        iDataScanQcode.handleFinsh(0);
                    }

                    @Override
                    public void error(String message) {
                        hideWaitDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The Bluetooth link is dropped once the request ends either way, since
                        // registration is the last step of the handshake.
                        if (ObjectUtils.isNotEmpty(bleLocker)) {
                            bleLocker.disconnect();
                        }
                    }

                    @Override
                    public HttpData parseJson(Gson gson, String json) {
                        return (gson.fromJson(json, new TypeToken<HttpData<Object>>() {
                        }.getType()));
                    }
                });


    }

    /**
     * all sets whether the dialog can be cancelled. Any failure while building the dialog is
     * printed and ignored, so the scan flow carries on without it.
     */
    public void showWaitDialog(boolean all) {
        if (ObjectUtils.isNotEmpty(waitDialog) && waitDialog.isShowing()) {
            return;
        }
        try {
            IAnimController iAnimController = new RotateAnimController();
            iAnimController.createAnim(new LoadingView(activity));
            waitDialog = LoadingDialog.getInstance(activity);
            waitDialog.setPromptTextColor(activity.getResources().getColor(R.color.default_normal_text_color));
            waitDialog.embedAnimation(iAnimController);
            waitDialog.setCancelable(all);
            waitDialog.show(activity.getString(R.string.waiting));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if no dialog has been created yet.
     */
    public void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * Callback to the screen that started the scan; both registration paths call it with 0 on
     * success.
     */
    public interface IDataScanQcode {
        void handleFinsh(int code);
    }

    /**
     * Listener for the BleLocker. Most events are only logged, while onReday, onResetted,
     * onPasswordChanged and onPasswdError move the registration along.
     */
    private class BleLockerCallBack implements BleLocker.IBleLockerListener {
        /**
         * When true, AppendText mirrors each event as a long toast; the only construction in this
         * class passes false.
         */
        private boolean mIsTaost = false;
        private Context context;

        public BleLockerCallBack(Context context, boolean mIsTaost) {
            this.mIsTaost = mIsTaost;
            this.context = context;
        }

        @Override
        public void onPasswordChanged(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 密码修改, onPasswordChanged：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "  isrequest ");
            AppendText(" 密码修改, onPasswordChanged：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
            // Runs after onResetted has written the new password. The read bytes become a hex
            // string through byteToString, convertHexToAscii turns that into text, and it is
            // registered with factory "1".
            bleLocker.readDeviceInfo(new BleReadResponse() {
                @Override
                public void onResponse(int code, byte[] data) {
                    addDevice(bluetooth.mac, bluetooth.name, "1", "2", StringCodingUnti.convertHexToAscii(ByteUtils.byteToString(data)));

                }
            });


        }

        @Override
        public void onOpened(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 功能-开 onOpened：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "  isrequest ");
            AppendText(" 功能-开 onOpened：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
        }

        @Override
        public void onClosed(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 功能-关, onClosed：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "  isrequest ");
            AppendText(" 功能-关, onClosed：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
        }

        @Override
        public void onStoped(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 功能-停 onStoped：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "  isrequest ");
            AppendText(" 功能-停 onStoped：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");

        }

        @Override
        public void onLock(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 功能-锁 onLock：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "  isrequest ");
            AppendText(" 功能-锁 onLock：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
        }

        @Override
        public void onBleReadResponse(Bluetooth bluetooth, byte[] bytes, BleLockerStatus bleLockerStatus) {
            // Only logs; the device-info reads that feed addDevice use their own BleReadResponse
            // callbacks.
            BluetoothLog.i(" 读取返回信息 onReadResponse：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + " bodycontent" + String.format("read: %s", ByteUtils.byteToString(bytes)) + "  isrequest ");
            AppendText(" 读取返回信息 onReadResponse：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + " bodycontent" + String.format("read: %s", ByteUtils.byteToString(bytes)) + "\n");
        }

        @Override
        public void onBleWriteResponse(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 发送数据 onWriteResponse：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "  isrequest ");
            AppendText(" 发送数据 onWriteResponse：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
        }

        @Override
        public void onBleNotifyResponse(Bluetooth bluetooth, String bytes, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 设备消息 onBleNotifyResponse：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "  isrequest ");
            AppendText(" 设备消息 onBleNotifyResponse：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
        }

        @Override
        public void onConnected(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 连接设备，onConnected：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg());
            AppendText(" 连接设备，onConnected：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
        }

        @Override
        public void onDisconnected(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 断开连接，onDisconnected：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg());
            AppendText(" 断开连接，onDisconnected：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");

        }

        @Override
        public void onHeartBeatting(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 发送心跳，onHeartBeatting：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg());
            AppendText(" 发送心跳，onHeartBeatting：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
        }

        @Override
        public void onReday(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 设备已准备，onReday：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg());
            AppendText(" 设备已准备，onReday：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
            // No other handler here starts a step on its own, so this call is what moves the
            // handshake forward after connect.
            bleLocker.sta();

        }

        @Override
        public void onGetRssi(Bluetooth bluetooth, int rssi, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" RSSI，onGetRssi：rssi=" + rssi + "   code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg());
            AppendText(" RSSI，onRssi：rssi=" + rssi + "   code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
        }

        @Override
        public void onPasswdError(Bluetooth bluetooth, BleLockerStatus bleLockerStatus) {
            BluetoothLog.i(" 密码错误，onPasswdError：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg());
            // With a wrong password the link is dropped and the dialog closed before the alert,
            // and nothing is registered.
            bleLocker.disconnect();
            hideWaitDialog();
            // The alert's click handler is empty, so the alert only informs the user.
            AlertCustomDialog.buildAlertCustomDialog(activity, activity.getString(R.string.BT_DEVICE_RESETED), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
            AppendText(" 密码错误，onPasswdError：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
        }

        @Override
        public void onResetted(Bluetooth bluetooth, int resetType, BleLockerStatus bleLockerStatus) {
            // resetType 1 derives a new password from the MAC without colons and writes it to the
            // device, and registration waits for onPasswordChanged. Any other value reads device
            // info right away and registers with factory "0".
            if (resetType == 1) {
                // Stored on the descriptor before changePassword so the descriptor holds the
                // password sent to the device.
                bluetooth.password = DeviceTypeUtil.createPwd(bluetooth.mac.replaceAll(":", ""));
                BluetoothLog.e("生成的密码");
                bleLocker.changePassword(bluetooth.password);
                BluetoothLog.i(" 设备已重置，onResetted：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
                AppendText(" 设备已重置，onResetted：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
            } else {
                bleLocker.readDeviceInfo(new BleReadResponse() {
                    @Override
                    public void onResponse(int code, byte[] data) {
                        addDevice(bluetooth.mac, bluetooth.name, "0", "2", StringCodingUnti.convertHexToAscii(ByteUtils.byteToString(data)));
                    }

                });
                BluetoothLog.i(" 设备正常，onResetted：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
                AppendText(" 设备正常，onResetted：code=" + bleLockerStatus.getSatusId() + " message=" + bleLockerStatus.getmStatusMsg() + "\n");
            }
        }


        /**
         * Every handler routes its message through here; a toast appears only when mIsTaost is
         * true.
         */
        private void AppendText(String message) {
            if (mIsTaost) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            }
        }

        /**
         * Formats the current time as hours, minutes and seconds, e.g. "14:05:09".
         */
        private String getTime() {
            return new SimpleDateFormat("HH:mm:ss").format(new Date());
        }

    }
}
