/*
 * Shows a settings list for one device and acts on the chosen row. onCreate reads the device type
 * and ids from the intent, starts the asynchronous device lookup, builds the rows for that type
 * and wires row clicks. A click turns the row position into a case number. That case either opens
 * a dialog that posts a change to the server, or builds an intent for another settings screen that
 * carries the presenter's device id. The name, share, QR code and delete actions need deviceInfo,
 * which is filled in only when the lookup answers, so clicks on them before then are refused with
 * a toast.
 */
package com.welvalor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.ZXingUtils;
import com.haoge.easyandroid.easy.EasyToast;
import com.tbruyelle.rxpermissions2.Permission;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.EmpowerPermissionsActivity;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.DeviceInfo;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.adapter.DevConfigAdapter;
import com.welvalor.ui.device.config.about.view.DevAboutActivity;
import com.welvalor.ui.device.config.devicestore.view.DevSetupStorageActivity;
import com.welvalor.ui.device.config.door.view.DoorSettingActivity;
import com.welvalor.ui.device.config.filetransfer.view.FileTransferActivity;
import com.welvalor.ui.device.config.imageconfig.view.DevCameraSetActivity;
import com.welvalor.ui.device.config.pwdmodify.view.DevModifyPwdActivity;
import com.welvalor.ui.dialog.DialogInputCode;
import com.welvalor.ui.dialog.DialogInputNewDeviceName;
import com.welvalor.ui.dialog.DialogQrCode;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.welvalor.utils.OkHttpUtils;
import com.xm.ui.dialog.XMPromptDlg;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.util.DisplayUtil;

//摄像头
public class DeviceCamenConfigActivity extends EmpowerPermissionsActivity<DeviceConfigPresenter> implements DeviceConfigContract.IDeviceConfigView{

    private XTitleBar titleBar;
    /**
     * Device type from the intent, 0 if absent. It picks the row set in initDevices and decides
     * whether click positions are shifted.
     */
    private int type;

    private String devId;
    /**
     * Record id sent as the id parameter of the device lookup in loadData; 0 when the extra is
     * missing.
     */
    private int  dataId;
    /**
     * Null until the goods_id request succeeds, and stays null if it fails. Click cases 0, 2, 3
     * and 4 read it.
     */
    private DeviceInfo deviceInfo;

    /**
     * Filled once by initDevices before the adapter is built, and the adapter is given this same
     * list.
     */
    private List<DevConfigViewModel> deviceList = new ArrayList<>();

    @Override
    public DeviceConfigPresenter getPresenter() {
        // Supplies a new presenter bound to this view. The click handler later reads the device id
        // from it and asks it to reboot the device.
        return new DeviceConfigPresenter(this);
    }

    /**
     * The three extra keys must match the ones onCreate reads. Otherwise the fields fall back to
     * their defaults: 0 for the ints and null for devId.
     */
    public static Intent newIntent(int type, String devId,int id) {
        Intent intent = new Intent(VdoorApplication.getInstance(), DeviceCamenConfigActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("devId",devId);
        intent.putExtra("dataId",id);
        return intent;
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_config);
        type = getIntent().getIntExtra("type",0); //设备类型
        devId = getIntent().getStringExtra("devId");
        dataId = getIntent().getIntExtra("dataId",0);
        // Runs after the extras are read because the request needs dataId. It returns at once, so
        // the list is built and clickable before deviceInfo arrives.
        loadData();
        // Must fill deviceList before the adapter below is created from it.
        initDevices();
        titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);

        DevConfigAdapter adapter = new DevConfigAdapter(this, R.layout.layout_guide_list_item, deviceList);
        ListView devconfigList = findViewById(R.id.list_device);
        devconfigList.setAdapter(adapter);
        devconfigList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Types 2 and 3 have no camera settings row, so their rows after the name map one
                // case further on. Reordering the rows in initDevices changes which action each row
                // triggers.
                int row = (type == Constants.ITEM_CAMERA || position == 0) ? position : position + 1;
                // Example: deviceInfo is still null and the type is the camera. Position 3 gives
                // row 3 (QR code), and only the toast appears. Position 1 gives row 1, and the
                // camera settings screen still opens.
                if (deviceInfo == null && row != 1 && row < 5) {
                    EasyToast.getDEFAULT().show(R.string.app_no_device);
                    return;
                }
                switch (row) {
                    // 设备名称
                    case 0:
                        // The dialog is prefilled with the current name. Empty input only shows a
                        // toast and leaves the dialog open. On success the dialog closes; on error
                        // it is cancelled with no message. The local deviceInfo keeps the name it
                        // was loaded with.
                        new DialogInputNewDeviceName(DeviceCamenConfigActivity.this,deviceInfo.getName(),new DialogInputNewDeviceName.InputPhoneData(){
                            @Override
                            public void showInput(Dialog dialog,String devicename) {
                                if(TextUtils.isEmpty(devicename)){
                                    EasyToast.getDEFAULT().show("不能为空");
                                }else {
                                    OkHttpUtils.getInstance().post(Apis.API_GET_UP_GOODS_NAME)
                                            .params("id", deviceInfo.getId())
                                            .params("input[name]", devicename).execute(new RespCallBack<String>() {

                                        @Override
                                        public void success(String s) {
                                            dialog.dismiss();
                                            EasyToast.getDEFAULT().show("修改成功");
                                        }

                                        @Override
                                        public void error(String s) {
                                            dialog.cancel();
                                        }

                                    });
                                }
                            }
                        }).show();
                        break;
                    case 1: // 摄像机设置
                        // Reached only for the camera type, where position 1 is this row.
                        intent = new Intent(view.getContext(), DevCameraSetActivity.class);
                        break;
                    case 2: // 分享
                        // Posts the entered phone number as sid with the device id as gid; an
                        // empty entry shows a toast and sends nothing. Both outcomes are reported
                        // by toast, the error with the server's message.
                        new DialogInputCode(DeviceCamenConfigActivity.this,new DialogInputCode.InputPhoneData(){
                            @Override
                            public void showInput(Dialog dialog, String phone) {
                                if(TextUtils.isEmpty(phone)){
                                    EasyToast.getDEFAULT().show("清填写手机号码" + phone);
                                }else {
                                    OkHttpUtils.getInstance().post(Apis.API_GET_DE_SHARE_GOODS_R)
                                            .params("sid", phone)
                                            .params("gid", deviceInfo.getId())
                                            .params("zhuanyihuzhu", 1)
                                            .execute(new RespCallBack<String>() {

                                                @Override
                                                public void success(String s) {
                                                    EasyToast.getDEFAULT().show(R.string.device_share_ok);
                                                }

                                                @Override
                                                public void error(String s) {
                                                    EasyToast.getDEFAULT().show(s);
                                                }

                                            });
                                }

                            }
                        }).show();
                        break;
                    case 3: // 二维码
                        // Encodes the device id as text into a square bitmap 100 dp on each side,
                        // converted to pixels for this screen, and shows it with the device name.
                        Bitmap qrCode = ZXingUtils.createQRImage("" + deviceInfo.getId(),
                                DisplayUtil.dp2px(getApplication(), 100), DisplayUtil.dp2px(getApplication(), 100));
                        new DialogQrCode(DeviceCamenConfigActivity.this,qrCode,deviceInfo.getName()).show();
                        break;
                    case 4: // 删除设备
                        // The device id is sent as a string, once the user confirms.
                        XMPromptDlg.onShow(DeviceCamenConfigActivity.this, getString(R.string.DLG_DEVICE_DEL), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OkHttpUtils.getInstance().post(Apis.API_DEL_DEVICE)
                                        .params("gid", deviceInfo.getId()+"").execute(new RespCallBack<String>() {
                                    @Override
                                    public void success(String s) {
                                        // CLEAR_TOP with SINGLE_TOP removes the activities above
                                        // an existing MainActivity in the task, this screen
                                        // included. On error the message is shown and this screen
                                        // stays.
                                        Intent main = new Intent(getApplicationContext(), MainActivity.class);
                                        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(main);
                                    }

                                    @Override
                                    public void error(String s) {
                                        EasyToast.getDEFAULT().show(s);
                                    }
                                });
                            }
                        },null);
                        break;
                    case 5: // 关于设备
                        intent = new Intent(view.getContext(), DevAboutActivity.class);
                        break;
                    case 6:
                        Toast.makeText(DeviceCamenConfigActivity.this, "暂时未实现，请参考老的Demo", Toast.LENGTH_LONG).show();
                        break;
                    case 7:
                        intent = new Intent(view.getContext(), DevSetupStorageActivity.class);
                        break;
                    case 8:
                        intent = new Intent(view.getContext(), DevModifyPwdActivity.class);
                        break;
                    case 9:
                        Toast.makeText(DeviceCamenConfigActivity.this, "暂时未实现，请参考老的Demo", Toast.LENGTH_LONG).show();
                        break;
                    case 10:
                        Toast.makeText(DeviceCamenConfigActivity.this, "暂时未实现，请参考老的Demo", Toast.LENGTH_LONG).show();
                        break;
                    case 11:
                        Toast.makeText(DeviceCamenConfigActivity.this, "暂时未实现，请参考老的Demo", Toast.LENGTH_LONG).show();
                        break;
                    case 12:
                        Toast.makeText(DeviceCamenConfigActivity.this, "暂时未实现，请参考老的Demo", Toast.LENGTH_LONG).show();
                        break;
                    case 13:
                        Toast.makeText(DeviceCamenConfigActivity.this, "暂时未实现，请参考老的Demo", Toast.LENGTH_LONG).show();
                        break;
                    case 14:
                        intent = new Intent(view.getContext(), DevAboutActivity.class);

                        break;
                    case 15:
                        intent = new Intent(view.getContext(), DoorSettingActivity.class);

                        break;
                    case 16:
                        intent = new Intent(view.getContext(), FileTransferActivity.class);
                        break;
                    case 17:
                        // Asks for confirmation, then hands the reboot to the presenter. No intent
                        // is set for this case.
                        XMPromptDlg.onShow(DeviceCamenConfigActivity.this, "是否要重启设备？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.rebootDev();
                            }
                        },null);
                        break;
                }

                // Only the cases that set an intent reach this branch; the dialog cases leave it
                // null. The extra carries the presenter's device id, not the devId field read in
                // onCreate.
                if (intent != null) {
                    intent.putExtra("devId", presenter.getDevId());
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Builds the rows in display order for the given type. Each row's index is the case handled
     * by the click switch, one further on after the name row for types 2 and 3.
     */
    private void initDevices() {



        // A type that matches none of the three branches adds no rows and leaves the list empty.
        // With the shift, the six rows here at positions 0 to 5 become cases 0, 2, 3, 4, 5 and 6.
        if( type == Constants.ITEM_BLE ){
            DevConfigViewModel deviceName = new DevConfigViewModel(R.string.device_config_device_name, R.string.device_setup_hint_simple, R.drawable.sebeil);
            deviceList.add(deviceName);

            DevConfigViewModel share = new DevConfigViewModel(R.string.carmen_config_share, R.string.device_setup_hint_simple, R.drawable.fxl);
            deviceList.add(share);
            DevConfigViewModel qrCode = new DevConfigViewModel(R.string.camera_config_share, R.string.device_setup_hint_encode_config_alarm, R.drawable.erweimal);
            deviceList.add(qrCode);

            DevConfigViewModel rubbish = new DevConfigViewModel(R.string.DLG_DEVICE_DEL, R.string.device_setup_hint_encode_config_alarm, R.drawable.shanchul);
            deviceList.add(rubbish);

            DevConfigViewModel aboutDev = new DevConfigViewModel(R.string.device_system_info, R.string.device_setup_hint_encode_config_alarm, R.drawable.guanyul);
            deviceList.add(aboutDev);
            //转户主
            DevConfigViewModel changeUser = new DevConfigViewModel(R.string.carmea_change_user, R.string.device_setup_hint_encode_config_alarm, R.drawable.huhuanl);
            deviceList.add(changeUser);
        }else if( type == Constants.ITEM_WIFI_WFT ){
            DevConfigViewModel deviceName = new DevConfigViewModel(R.string.device_config_device_name, R.string.device_setup_hint_simple, R.drawable.sebeil);
            deviceList.add(deviceName);
            DevConfigViewModel share = new DevConfigViewModel(R.string.carmen_config_share, R.string.device_setup_hint_simple, R.drawable.fxl);
            deviceList.add(share);
            DevConfigViewModel qrCode = new DevConfigViewModel(R.string.camera_config_share, R.string.device_setup_hint_encode_config_alarm, R.drawable.erweimal);
            deviceList.add(qrCode);
            DevConfigViewModel rubbish = new DevConfigViewModel(R.string.DLG_DEVICE_DEL, R.string.device_setup_hint_encode_config_alarm, R.drawable.shanchul);
            deviceList.add(rubbish);
            DevConfigViewModel aboutDev = new DevConfigViewModel(R.string.device_system_info, R.string.device_setup_hint_encode_config_alarm, R.drawable.guanyul);
            deviceList.add(aboutDev);
            //转户主
            DevConfigViewModel changeUser = new DevConfigViewModel(R.string.carmea_change_user, R.string.device_setup_hint_encode_config_alarm, R.drawable.huhuanl);
            deviceList.add(changeUser);
        }else if( type == Constants.ITEM_CAMERA ) {
            DevConfigViewModel deviceName = new DevConfigViewModel(R.string.device_config_device_name, R.string.device_setup_hint_simple, R.drawable.sebeil);
            deviceList.add(deviceName);
            DevConfigViewModel cameraConfig = new DevConfigViewModel(R.string.camren_base_config, R.string.device_setup_hint_simple, R.drawable.sezhix);
            deviceList.add(cameraConfig);
            DevConfigViewModel share = new DevConfigViewModel(R.string.carmen_config_share, R.string.device_setup_hint_simple, R.drawable.fxl);
            deviceList.add(share);
            DevConfigViewModel qrCode = new DevConfigViewModel(R.string.camera_config_share, R.string.device_setup_hint_encode_config_alarm, R.drawable.erweimal);
            deviceList.add(qrCode);

            DevConfigViewModel rubbish = new DevConfigViewModel(R.string.DLG_DEVICE_DEL, R.string.device_setup_hint_encode_config_alarm, R.drawable.shanchul);
            deviceList.add(rubbish);

            DevConfigViewModel aboutDev = new DevConfigViewModel(R.string.device_system_info, R.string.device_setup_hint_encode_config_alarm, R.drawable.guanyul);
            deviceList.add(aboutDev);

            DevConfigViewModel settingNet =  new DevConfigViewModel(R.string.carmea_net_conf, R.string.device_setup_hint_encode_config_alarm, R.drawable.wll);
            deviceList.add(settingNet);

            //转户主
            DevConfigViewModel changeUser = new DevConfigViewModel(R.string.carmea_change_user, R.string.device_setup_hint_encode_config_alarm, R.drawable.huhuanl);
            deviceList.add(changeUser);

        }


    }

    /**
     * Callback that receives the dialog together with the entered text, so the implementation can
     * close the dialog itself.
     */
    public abstract static class InputPhoneData {
        public abstract void showInput(Dialog dialog,String phone);
    }

    /**
     * The permission callbacks are empty, so granting or refusing a permission changes nothing on
     * this screen.
     */
    @Override
    protected void permissionResult(boolean allGranted, Permission lastPermission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionForbidden(Permission permission) {

    }

    /**
     * Left empty, so a refresh request from the presenter has no visible effect here.
     */
    @Override
    public void onUpdateView() {

    }

    /**
     * Starts the device lookup and returns before it answers; the callbacks run later.
     */
    public void loadData(){


        // The response type is supplied in parseJson below. On error the message is shown and
        // deviceInfo is left as it was.
        OkHttpUtils.getInstance().get(Apis.API_GET_GOODSID)
                .params("id",dataId).execute(new RespCallBack<DeviceInfo>() {
            @Override
            public void success(DeviceInfo deviceInfo) {
                // The parameter shadows the field, so the outer instance is named explicitly.
                DeviceCamenConfigActivity.this.deviceInfo = deviceInfo;

            }

            @Override
            public HttpData parseJson(Gson gson, String resp) {
                // The TypeToken keeps the generic argument, so Gson builds a DeviceInfo inside
                // HttpData instead of a plain map.
                Type type = new TypeToken<HttpData<DeviceInfo>>() {}.getType();
                return gson.fromJson(resp,type);
            }

            @Override
            public void error(String s) {
                EasyToast.getDEFAULT().show(s);
            }
        });
    }
}
