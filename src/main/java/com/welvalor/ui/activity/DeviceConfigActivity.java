/*
 * Shows a settings list for one device and carries out the action behind each tapped row: rename,
 * share, delete, transfer, an about page, and a password reveal for cameras. The int extra type
 * decides the mode. initDevices fills the rows or, in camera-list mode, loads a checkable goods
 * list. loadData fetches the device record into deviceInfo over the network. onItemClick sends
 * taps by type to setCamera or setWifi, which pick the action from the row position. deviceInfo
 * arrives asynchronously, so the row handlers check it before use. Camera-list mode returns the
 * ticked ids to the caller as a comma-joined string through setResult.
 */
package com.welvalor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.ZXingUtils;
import com.haoge.easyandroid.easy.EasyToast;
import com.lzy.okgo.model.HttpParams;
import com.tbruyelle.rxpermissions2.Permission;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.EmpowerPermissionsActivity;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.DeviceInfo;
import com.welvalor.bean.DeviceInfoList;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.adapter.CamerListAdapter;
import com.welvalor.ui.adapter.DevConfigAdapter;
import com.welvalor.ui.device.config.about.view.DevAboutActivity;
import com.welvalor.ui.device.config.imageconfig.view.DevCameraSetActivity;
import com.welvalor.ui.device.config.pwdmodify.view.DevModifyPwdActivity;
import com.welvalor.ui.dialog.AlertCustomDialog;
import com.welvalor.ui.dialog.DialogInputCode;
import com.welvalor.ui.dialog.DialogInputNewDeviceName;
import com.welvalor.ui.dialog.DialogQrCode;
import com.welvalor.ui.dialog.DialogUserShare;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.welvalor.utils.OkHttpUtils;
import com.welvalor.utils.SPUtil;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import q.rorbin.verticaltablayout.util.DisplayUtil;

/**
 * Mode and target come from the intent extras, so start it through newIntent to get matching keys;
 * it also listens for row taps on its own list.
 */
public class DeviceConfigActivity extends EmpowerPermissionsActivity<DeviceConfigPresenter> implements DeviceConfigContract.IDeviceConfigView, AdapterView.OnItemClickListener {

    /**
     * Builds the presenter for this view; setBle and setCamera later ask it for the devId extra
     * passed to launched screens.
     */
    @Override
    public DeviceConfigPresenter getPresenter() {
        return new DeviceConfigPresenter(this);
    }

    /**
     * Packs the four values under the keys onCreate reads back; type and dataId default to 0 there
     * when absent. It uses the application context, so the caller decides how it is started, for
     * example with startActivityForResult in camera-list mode.
     */
    public static Intent newIntent(int type, String devId, int dataId, String selectDevice) {
        Intent intent = new Intent(VdoorApplication.getInstance(), DeviceConfigActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("devId", devId);
        intent.putExtra("dataId", dataId);
        intent.putExtra("selectDevice", selectDevice);
        return intent;
    }

    /**
     * Backing list for the DevConfigAdapter; initDevices and the loadData callback both append to
     * it, and setCamera case 5 edits its last element in place.
     */
    private List<DevConfigViewModel> deviceList;

    private Button button;

    private XTitleBar titleBar;
    /**
     * Read from the intent; loadData does not use it.
     */
    private String devId;
    /**
     * Id sent to the goods-by-id request in loadData.
     */
    private int dataId;
    /**
     * Null until loadData succeeds; each row action reads its id, name, category or password from
     * it.
     */
    private DeviceInfo deviceInfo;
    private ListView listView;
    /**
     * Comma-separated goods ids: on entry it marks which camera rows start ticked, and on OK it is
     * rebuilt from the ticked rows and returned.
     */
    private String selectDevice;

    /**
     * The list is created here rather than in onCreate so that it already exists when initDevices
     * and the adapter first use it.
     */
    public DeviceConfigActivity() {
        deviceList = new ArrayList<>();
    }

    /**
     * Mode selector compared against the Constants item and set-type values throughout the class.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for no title bar; the layout supplies its own XTitleBar, wired to this activity for
        // the left click.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_config);
        // All four extras are read before loadData and initDevices run, because both depend on
        // type, dataId or selectDevice.
        type = getIntent().getIntExtra("type", 0);
        devId = getIntent().getStringExtra("devId");
        dataId = getIntent().getIntExtra("dataId", 0);
        selectDevice = getIntent().getStringExtra("selectDevice");
        button = findViewById(R.id.btn_ok);
        titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        // loadData only starts a request; initDevices runs straight after, so the static rows are
        // in deviceList before any password row is appended by the callback.
        loadData();
        initDevices();

        // The adapter shares deviceList, so rows added later show up after notifyDataSetChanged
        // without building a new adapter.
        DevConfigAdapter adapter = new DevConfigAdapter(this, R.layout.layout_guide_list_item, deviceList);
        listView = findViewById(R.id.list_device);
        listView.setAdapter(adapter);
        // The OK button is made visible only in camera-list mode. The cast below holds only after
        // the goods list has loaded and replaced the DevConfigAdapter; before that, or with no
        // goods, OK leaves like back and changes nothing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(listView.getAdapter() instanceof CamerListAdapter)) {
                    onBackPressed();
                    return;
                }
                // Rebuilt from scratch, so ids ticked on entry but unticked now are dropped.
                selectDevice = "";
                CamerListAdapter adapter = (CamerListAdapter) listView.getAdapter();
                // Joins each checked id followed by a comma. Example: rows with ids 3 and 7 ticked
                // give "3,7,".
                for (int i = 0; i < adapter.getCount(); i++) {
                    DeviceInfoList item = adapter.getItem(i);
                    if (item.isCheck()) {

                        selectDevice += item.getId() + ",";
                    }
                }
                if (StringUtils.isNotBlank(selectDevice)) {
                    // Removes the trailing comma, so "3,7," becomes "3,7"; with nothing ticked the
                    // string stays empty and is still returned.
                    selectDevice = selectDevice.substring(0, selectDevice.length() - 1);
                }
                Intent intent = new Intent();
                // The caller reads the joined ids from the "data" extra.
                intent.putExtra("data", selectDevice);
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });
        listView.setOnItemClickListener(this);
    }

    /**
     * Builds the rows for the current mode. The BLE, Wi-Fi and wired modes get the same five rows
     * (name, share, delete, change user, system info), and camera mode gets five rows with base
     * config in second place. Camera-list mode loads goods from the server, and remote-control
     * mode lists the cached controls. The row order must match the position cases in setWifi and
     * setCamera.
     */
    private void initDevices() {
        if (Constants.ITEM_BLE==type) {
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.device_config_device_name,
                        R.string.device_setup_hint_simple, R.drawable.sebeil);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.carmen_config_share,
                        R.string.device_setup_hint_simple, R.drawable.fxl);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.DLG_DEVICE_DEL,
                        R.string.device_setup_hint_encode_config_alarm, R.drawable.shanchul);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.carmea_change_user,
                        R.string.device_setup_hint_encode_config_alarm, R.drawable.huhuanl);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.device_system_info,
                        R.string.device_setup_hint_encode_config_alarm, R.drawable.guanyul);
                deviceList.add(model);
            }
        }else if (Constants.ITEM_WIFI_WFT==type
                ||Constants.ITEM_WIFI_WFH==type
                ||Constants.ITEM_WIRED_CONNECTION==type){
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.device_config_device_name,
                        R.string.device_setup_hint_simple, R.drawable.sebeil);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.carmen_config_share,
                        R.string.device_setup_hint_simple, R.drawable.fxl);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.DLG_DEVICE_DEL,
                        R.string.device_setup_hint_encode_config_alarm, R.drawable.shanchul);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.carmea_change_user,
                        R.string.device_setup_hint_encode_config_alarm, R.drawable.huhuanl);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.device_system_info,
                        R.string.device_setup_hint_encode_config_alarm, R.drawable.guanyul);
                deviceList.add(model);
            }
        } else  if (Constants.ITEM_CAMERA==type) {
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.device_config_device_name,
                        R.string.device_setup_hint_simple, R.drawable.sebeil);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.camren_base_config,
                        R.string.device_setup_hint_simple, R.drawable.sezhil);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.carmen_config_share,
                        R.string.device_setup_hint_simple, R.drawable.fxl);
                deviceList.add(model);
            }
            {
                DevConfigViewModel model = new DevConfigViewModel(R.string.DLG_DEVICE_DEL,
                        R.string.device_setup_hint_encode_config_alarm, R.drawable.shanchul);
                deviceList.add(model);
            }
            { // 更换用户
                DevConfigViewModel model = new DevConfigViewModel(R.string.carmea_change_user,
                        R.string.device_setup_hint_encode_config_alarm, R.drawable.huhuanl);
                deviceList.add(model);
            }
        } else if (Constants.SET_TYPE_CAMERN_LIST==type) {
            // Camera-list mode retitles the screen and shows the OK button, which stays hidden in
            // every other mode.
            titleBar.setTitleText(getString(R.string.wifi_view_bind_camera));
            button.setVisibility(View.VISIBLE);
            HttpParams httpParams = new HttpParams();
            // Asks the goods endpoint only for items whose category is the camera item constant.
            httpParams.put("category_id", Constants.ITEM_CAMERA);
            OkHttpUtils.getInstance()
                    .get(Apis.API_GET_GOODS)
                    .params(httpParams)
                    .execute(new RespCallBack<List<DeviceInfoList>>() {
                        @Override
                        public void success(List<DeviceInfoList> deviceInfos) {
                            // An empty or missing reply leaves the DevConfigAdapter in place, so
                            // OK then just goes back.
                            if (!(ObjectUtils.isNotEmpty(deviceInfos) && deviceInfos.size() > 0)) {
                                return;
                            }
                            {

                                for (int j = 0; j < deviceInfos.size(); j++) {
                                    // Splits the ids passed in, for example "3,7" into "3" and
                                    // "7". The split is redone for every goods item.
                                    String[] split = selectDevice.split(",");
                                    DeviceInfoList deviceInfoList = deviceInfos.get(j);

                                    for (String id : split) {
                                        // Ids are compared as text, so an item with id 7 matches
                                        // "7". Items whose id is not listed keep their parsed
                                        // check state.
                                        if (id.equalsIgnoreCase(deviceInfoList.getId() + "")) {
                                            deviceInfoList.setCheck(true);
                                        }
                                    }
                                }
                                // The DevConfigAdapter is replaced by a CamerListAdapter over the
                                // goods. From then on onItemClick and the OK button cast to this
                                // type.
                                CamerListAdapter adapter = new CamerListAdapter(DeviceConfigActivity.this,
                                        deviceInfos,
                                        1,selectDevice);
                                // setAdapter is called from the response callback; the later
                                // runOnUiThread in loadData suggests these callbacks may come on
                                // another thread.
                                listView.setAdapter(adapter);
                            }
                        }

                        @Override
                        public void error(String message) {
                            EasyToast.getDEFAULT().show(message);
                        }

                        @Override
                        public HttpData parseJson(Gson gson, String s) {
                            return gson.fromJson(s, new TypeToken<HttpData<List<DeviceInfoList>>>() {
                            }.getType());
                        }
                    });

        } else if (Constants.SET_TYPE_REMOTE_CONTROL==type) {
            // Remote-control rows come from the device info cached in the application, not from
            // this screen's deviceInfo; with none cached the list stays empty.
            if (ObjectUtils.isEmpty(VdoorApplication.getInstance().getDeviceInfo())) return;
            List<DeviceInfo.ControlBean> control = VdoorApplication.getInstance().getDeviceInfo().getControl();
            if (!(ObjectUtils.isNotEmpty(control) && control.size() > 0)) {
                return;
            }
            {
                for (int j = 0; j < control.size(); j++) {
                    // One row per control, named by the control's own name with an empty
                    // description. onItemClick ignores taps in this mode.
                    deviceList.add(new DevConfigViewModel(control.get(j).getName(), "", R.drawable.shexiangtouzh));
                }
            }
        }
    }

    /**
     * Fetches the device record for dataId and keeps it in deviceInfo, which every row action
     * reads for the id, name, category and password. On error the message is shown and nothing is
     * stored, so deviceInfo keeps its previous value.
     */
    public void loadData() {
        OkHttpUtils.getInstance().get(Apis.API_GET_GOODSID)
                .params("id", dataId)
                .execute(new RespCallBack<DeviceInfo>() {
                    @Override
                    public void success(DeviceInfo deviceInfo) {
                        // Stored before any other step, so each row handler sees the fetched
                        // record from this point on.
                        DeviceConfigActivity.this.deviceInfo = deviceInfo;
                        // Only camera mode gets the extra password row, which becomes the sixth
                        // row (index 5) after the five static camera rows that setCamera case 5
                        // handles.
                        if (Constants.ITEM_CAMERA == type) {

                            // Masks the password with one asterisk per character, so "1234" gives
                            // "****" as the row's description.
                            String shortPassword="";
                            for (int i = 0; i < deviceInfo.getPassword().length(); i++) {
                                shortPassword+="*";
                            }

                            DevConfigViewModel model = new DevConfigViewModel(
                                    getString(R.string.show_camen_password), shortPassword,
                                    R.drawable.eye_off, true);
                            // The trailing true marks the row as a toggle; setCamera case 5 only
                            // acts when isShow is true.
                            deviceList.add(model);
                            // Redraws on the UI thread. The cast holds because camera mode never
                            // swaps in the camera-list adapter.
                            DeviceConfigActivity.this.runOnUiThread(() ->
                                ((DevConfigAdapter) listView.getAdapter()).notifyDataSetChanged());
                        }
                    }

                    @Override
                    public HttpData parseJson(Gson gson, String s) {
                        return gson.fromJson(s, new TypeToken<HttpData<DeviceInfo>>() {
                        }.getType());
                    }

                    @Override
                    public void error(String message) {
                        EasyToast.getDEFAULT().show(message);
                    }
                });
    }

    @Override
    public void onUpdateView() {

    }

    /**
     * Routes a tap by type. Anything not matched explicitly falls through to setWifi, except
     * remote-control rows, which are controls and not that menu's rows.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Camera taps go to setCamera. Every other mode except camera list and remote control ends
        // in setWifi, whose positions 0 to 4 match the five rows of the BLE and Wi-Fi lists.
        if (type == Constants.ITEM_CAMERA) {
            //摄像头配置
            setCamera(position);
        } else if (type == Constants.ITEM_BLE) {
            setWifi(position);
        } else if (Constants.ITEM_WIFI_WFT==type
                ||Constants.ITEM_WIFI_WFH==type
                ||Constants.ITEM_WIRED_CONNECTION==type){
            //WiFi遥控配置
            setWifi(position);
         //摄像头列表
        } else if (Constants.SET_TYPE_CAMERN_LIST==type) {
            // Flips the tapped goods row's check flag in place; the OK button later collects the
            // flags.
            CamerListAdapter adapter = (CamerListAdapter) listView.getAdapter();
            adapter.getItem(position).setCheck(!adapter.getItem(position).isCheck());

            adapter.notifyDataSetChanged();
        }else if (Constants.SET_TYPE_REMOTE_CONTROL != type) { //遥控配置
            setWifi(position);
        }
    }

    /**
     * Handles the five-row menu by position: 0 rename, 1 share, 2 delete, 3 transfer to another
     * user, 4 about page. Any other position does nothing.
     */
    private void setWifi(int position) {
        // Each case reads deviceInfo, so a tap before loadData has answered only shows a toast.
        if (ObjectUtils.isEmpty(deviceInfo)) {
            ToastUtils.showLong(R.string.app_no_device);
            return;
        }
        switch (position) {
            case 0:
                // The dialog starts filled with the current name. It stays open on an empty entry
                // and is closed only by the request's result.
                DialogInputNewDeviceName newDevice = new DialogInputNewDeviceName(this, deviceInfo.getName(), new DialogInputNewDeviceName.InputPhoneData() {
                    @Override
                    public void showInput(Dialog dialog, String devicename) {
                        if (TextUtils.isEmpty(devicename)) {
                            EasyToast.getDEFAULT().show("不能为空");
                        } else {
                            // Sends the new name under the form key "input[name]" together with
                            // the device id.
                            OkHttpUtils.getInstance()
                                    .post(Apis.API_GET_UP_GOODS_NAME)
                                    .params("id", deviceInfo.getId())
                                    .params("input[name]", devicename)
                                    .execute(new RespCallBack<List<Object>>() {
                                        @Override
                                        public void success(List<Object> o) {
                                            dialog.dismiss();
                                            // Updates the local copy on success, so reopening the
                                            // rename dialog shows the new name without reloading.
                                            deviceInfo.setName(devicename);
                                            EasyToast.getDEFAULT().show(R.string.devices_socket_save_success);
                                        }

                                        @Override
                                        public void error(String message) {
                                            // On failure the dialog is cancelled and the old name
                                            // is kept.
                                            dialog.cancel();
                                        }
                                    });
                        }
                    }
                });
                newDevice.show();
                newDevice.requestFcous();
                break;
            case 1:
                // The dialog title follows the device's category: BLE uses the BLE text, camera
                // the camera text, and anything else the Wi-Fi remote text.
                String titel = Constants.ITEM_BLE == deviceInfo.getCategory_id() ? getString(R.string.BLE_SHARING)
                        : Constants.ITEM_CAMERA == deviceInfo.getCategory_id() ? getString(R.string.CAMERA_SHARE)
                        : getString(R.string.WIFI_REMOTER_SHARING);
                DialogUserShare dialogUserShare = new DialogUserShare(this, titel, new DialogUserShare.InputPhoneData() {
                    @Override
                    public void showInput(Dialog dialog, String phone) {
                        // The share dialog is closed before the phone number is checked, so an
                        // empty entry only leaves a toast behind.
                        if (ObjectUtils.isNotEmpty(dialog)) {
                            dialog.dismiss();
                        }
                        if (TextUtils.isEmpty(phone)) {
                            EasyToast.getDEFAULT().show("清填写手机号码" + phone);
                        } else {
                            // A share posts the phone as sid and the device as gid with
                            // zhuanyihuzhu empty; the transfer in case 3 posts the same call with
                            // "1".
                            OkHttpUtils.getInstance()
                                    .post(Apis.API_POST_SHARE_GOODS)
                                    .params("sid", phone)
                                    .params("gid", deviceInfo.getId())
                                    .params("zhuanyihuzhu", "")
                                    .execute(new RespCallBack<Object>() {
                                        @Override
                                        public void success(Object o) {
                                            ToastUtils.showLong(R.string.device_share_ok);
                                        }

                                        @Override
                                        public HttpData parseJson(Gson gson, String s) {
                                            return gson.fromJson(s, new TypeToken<HttpData<Object>>() {
                                            }.getType());
                                        }

                                        @Override
                                        public void error(String message) {
                                            EasyToast.getDEFAULT().show(message);
                                        }
                                    });

                        }
                    }
                });
                dialogUserShare.show();
                dialogUserShare.requestFoucs();
                break;
            case 2:
                if (ObjectUtils.isEmpty(deviceInfo)) {
                    ToastUtils.showLong(R.string.app_no_device);
                    return;
                }
                // The confirmation text is chosen by category the same way as the share title. The
                // delete request is sent only when the confirm button is pressed.
                AlertCustomDialog.buildConfirmCustomDialog(this, Constants.ITEM_BLE ==deviceInfo.getCategory_id() ? getString(R.string.DLG_BLUETOOTH_DEL):Constants.ITEM_CAMERA == deviceInfo.getCategory_id()?getString(R.string.DLG_CAMERA_DEL): getString(R.string.DLG_DEVICE_DEL), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OkHttpUtils.getInstance()
                                .post(Apis.API_DEL_DEVICE)
                                .params("gid", deviceInfo.getId() + "")
                                .execute(new RespCallBack<Object>() {
                                    @Override
                                    public void success(Object o) {
                                        // After deletion it returns to an existing MainActivity,
                                        // clearing the screens above it and reusing it instead of
                                        // making a new one.
                                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public HttpData parseJson(Gson gson, String s) {
                                        return gson.fromJson(s, new TypeToken<HttpData<Object>>() {
                                        }.getType());
                                    }

                                    @Override
                                    public void error(String message) {

                                    }
                                });


                    }
                }).show();
                break;

            case 3:
                // Transfer of the device to the entered phone number. The dialog stays open until
                // the request answers.
                DialogInputCode dialogInputCode = new DialogInputCode(this, new DialogInputCode.InputPhoneData() {
                    @Override
                    public void showInput(Dialog dialog, String phone) {
                        if (TextUtils.isEmpty(phone)) {
                            EasyToast.getDEFAULT().show("清填写手机号码" + phone);
                        } else {
                            OkHttpUtils.getInstance()
                                    .post(Apis.API_POST_SHARE_GOODS)
                                    .params("sid", phone)
                                    .params("gid", deviceInfo.getId())
                                    .params("zhuanyihuzhu", "1")
                                    .execute(new RespCallBack<Object>() {
                                        @Override
                                        public void success(Object o) {
                                            dialog.dismiss();
                                            ToastUtils.showLong(R.string.set_zhuanyi_ok);
                                            // After a transfer, CLEAR_TASK together with
                                            // NEW_TASK-free CLEAR_TOP drops this screen and its
                                            // stack, so the device is no longer reachable from
                                            // here.
                                            Intent intent = new Intent(DeviceConfigActivity.this, MainActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void error(String message) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public HttpData parseJson(Gson gson, String s) {
                                            return gson.fromJson(s, new TypeToken<HttpData<Object>>() {
                                            }.getType());
                                        }
                                    });

                        }
                    }
                });
                dialogInputCode.show();
                dialogInputCode.requestFocus();
                break;
            case 4:
                // Opens the device's about page in the web view with the device id and the stored
                // user token.
                startActivity(CommWebViewActivity.newIntent(Apis.HtmlUrl.DEVICE_ABOUT, deviceInfo.getId() + "",
                        SPUtil.getInstance().getUserToken()));
                break;
        }

    }

    /**
     * Position-based handler for a nine-entry menu. Positions 1, 5 and 8 only pick a screen to
     * open; the intent is then started with the presenter's devId. Position 6 does nothing, and
     * the others run dialogs or requests directly. Unlike setWifi, only case 2 checks deviceInfo
     * first.
     */
    private void setBle(int position) {
        Intent intent = null;
        switch (position) {
            case 0:
                DialogInputNewDeviceName newDevice = new DialogInputNewDeviceName(this, deviceInfo.getName(), new DialogInputNewDeviceName.InputPhoneData() {
                    @Override
                    public void showInput(Dialog dialog, String devicename) {
                        if (TextUtils.isEmpty(devicename)) {
                            EasyToast.getDEFAULT().show("不能为空");
                        } else {
                            OkHttpUtils.getInstance()
                                    .post(Apis.API_GET_UP_GOODS_NAME)
                                    .params("id", deviceInfo.getId())
                                    .params("input[name]", devicename)
                                    .execute(new RespCallBack<List<Object>>() {
                                        @Override
                                        public void success(List<Object> o) {
                                            dialog.dismiss();
                                            deviceInfo.setName(devicename);
                                            EasyToast.getDEFAULT().show("修改成功");
                                        }

                                        @Override
                                        public void error(String message) {
                                            dialog.cancel();
                                        }
                                    });
                        }
                    }
                });
                newDevice.show();
                newDevice.requestFcous();
                break;
            case 1:
                // Intent-based cases only set intent here; the shared block after the switch adds
                // devId and starts it.
                intent = new Intent(this, DevCameraSetActivity.class);
                break;
            case 2:
                if (ObjectUtils.isEmpty(deviceInfo)) {
                    ToastUtils.showLong(R.string.app_no_device);
                    return;
                }
                // An empty title remains when the category is none of the Wi-Fi, wired, BLE or
                // camera values.
                String titel = "";
                if (Constants.ITEM_WIFI_WFT == deviceInfo.getCategory_id() || Constants.ITEM_WIRED_CONNECTION == deviceInfo.getCategory_id()) {
                    titel = getString(R.string.WIFI_REMOTER_SHARING);
                } else if (Constants.ITEM_BLE == deviceInfo.getCategory_id()) {
                    titel = getString(R.string.BLE_SHARING);
                } else if (Constants.ITEM_CAMERA == deviceInfo.getCategory_id()) {
                    titel = getString(R.string.CAMERA_SHARE);
                }
                DialogUserShare dialogUserShare = new DialogUserShare(this, titel, new DialogUserShare.InputPhoneData() {
                    @Override
                    public void showInput(Dialog dialog, String phone) {
                        if (TextUtils.isEmpty(phone)) {
                            EasyToast.getDEFAULT().show("清填写手机号码" + phone);
                        } else {
                            OkHttpUtils.getInstance()
                                    .post(Apis.API_POST_SHARE_GOODS)
                                    .params("sid", phone)
                                    .params("gid", deviceInfo.getId())
                                    .params("zhuanyihuzhu", "")
                                    .execute(new RespCallBack<Object>() {
                                        @Override
                                        public void success(Object o) {
                                            dialog.dismiss();
                                            ToastUtils.showLong(R.string.device_share_ok);
                                        }

                                        @Override
                                        public HttpData parseJson(Gson gson, String s) {
                                            return gson.fromJson(s, new TypeToken<HttpData<Object>>() {
                                            }.getType());
                                        }

                                        @Override
                                        public void error(String message) {

                                        }
                                    });

                        }
                    }
                });
                dialogUserShare.show();
                dialogUserShare.requestFoucs();
                break;

            case 3:
                // Encodes the device id as text into a square QR bitmap of 100 dp per side,
                // converted to pixels for this screen.
                Bitmap qrImage = ZXingUtils.createQRImage(
                        "" + deviceInfo.getId(),
                        DisplayUtil.dp2px(getApplication(), 100),
                        DisplayUtil.dp2px(getApplication(), 100));
                DialogQrCode dialogQrCode = new DialogQrCode(this, qrImage, deviceInfo.getName());
                dialogQrCode.show();
                break;

            case 4:
                // Deletes with no confirmation step, and on success clears the task and returns to
                // MainActivity.
                OkHttpUtils.getInstance()
                        .post(Apis.API_DEL_DEVICE)
                        .params("gid", deviceInfo.getId() + "")
                        .execute(new RespCallBack<String>() {
                            @Override
                            public void success(String o) {
                                Intent intent = new Intent(DeviceConfigActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                            @Override
                            public void error(String message) {

                            }
                        });


                break;

            case 5:
                intent =new Intent(this, DevAboutActivity.class);
                break;
            case 6:
                break;
            case 7:
                DialogInputCode dialogInputCode = new DialogInputCode(this, new DialogInputCode.InputPhoneData() {
                    @Override
                    public void showInput(Dialog dialog, String phone) {
                        if (TextUtils.isEmpty(phone)) {
                            EasyToast.getDEFAULT().show("清填写手机号码" + phone);
                        } else {
                            OkHttpUtils.getInstance()
                                    .post(Apis.API_POST_SHARE_GOODS)
                                    .params("sid", phone)
                                    .params("gid", deviceInfo.getId())
                                    .params("zhuanyihuzhu", "1")
                                    .execute(new RespCallBack<Object>() {
                                        @Override
                                        public void success(Object o) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void error(String message) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public HttpData parseJson(Gson gson, String s) {
                                            return gson.fromJson(s, new TypeToken<HttpData<Object>>() {
                                            }.getType());
                                        }
                                    });

                        }
                    }
                });
                dialogInputCode.show();
                dialogInputCode.requestFocus();
                break;

            case 8:
                intent =new Intent(this, DevModifyPwdActivity.class);
                break;

        }
        // Only the cases that assigned intent reach this block; dialog and request cases leave it
        // null.
        if (intent != null) {
            intent.putExtra("devId", presenter.getDevId());
            startActivity(intent);
        }
    }

    /**
     * Camera menu by position: 0 rename, 1 base config screen, 2 share, 3 delete, 4 transfer, 5
     * the password row added by loadData.
     */
    private void setCamera(final int position) {
        Intent intent = null;
        // Position 1 is exempt because it only opens DevCameraSetActivity with the presenter's
        // devId. Every other case needs deviceInfo.
        if (position != 1 && ObjectUtils.isEmpty(deviceInfo)) {
            ToastUtils.showLong(R.string.app_no_device);
            return;
        }
        switch (position) {
            case 0:
                DialogInputNewDeviceName newDevice = new DialogInputNewDeviceName(this, deviceInfo.getName(), new DialogInputNewDeviceName.InputPhoneData() {
                    @Override
                    public void showInput(Dialog dialog, String devicename) {
                        if (TextUtils.isEmpty(devicename)) {
                            EasyToast.getDEFAULT().show("不能为空");
                        } else {
                            OkHttpUtils.getInstance()
                                    .post(Apis.API_GET_UP_GOODS_NAME)
                                    .params("id", deviceInfo.getId())
                                    .params("input[name]", devicename)
                                    .execute(new RespCallBack<List<Object>>() {
                                        @Override
                                        public void success(List<Object> o) {
                                            dialog.dismiss();
                                            deviceInfo.setName(devicename);
                                            EasyToast.getDEFAULT().show("修改成功");
                                        }

                                        @Override
                                        public void error(String message) {
                                            dialog.cancel();
                                        }
                                    });
                        }
                    }
                });
                newDevice.show();
                break;
            case 1:
                intent = new Intent(this, DevCameraSetActivity.class);
                break;
            case 2:
                // Title chosen by category; Wi-Fi WFH matches no branch here and keeps an empty
                // title.
                String titel ="";
                if (Constants.ITEM_WIFI_WFT == deviceInfo.getCategory_id()||Constants.ITEM_WIRED_CONNECTION == deviceInfo.getCategory_id()) {
                    titel = getString(R.string.WIFI_REMOTER_SHARING);
                } else if (Constants.ITEM_BLE ==deviceInfo.getCategory_id()) {
                    titel = getString(R.string.BLE_SHARING);
                }else if (Constants.ITEM_CAMERA == deviceInfo.getCategory_id()){
                    titel = getString(R.string.CAMERA_SHARE);
                }
                // Unlike setWifi, the share dialog stays open on an empty phone and is dismissed
                // only on success.
                new DialogUserShare(this, titel, new DialogUserShare.InputPhoneData() {
                    @Override
                    public void showInput(Dialog dialog, String phone) {
                        if (TextUtils.isEmpty(phone)) {
                            EasyToast.getDEFAULT().show("清填写手机号码" + phone);
                        } else {
                            OkHttpUtils.getInstance()
                                    .post(Apis.API_POST_SHARE_GOODS)
                                    .params("sid", phone)
                                    .params("gid", deviceInfo.getId())
                                    .params("zhuanyihuzhu", "")
                                    .execute(new RespCallBack<Object>() {
                                        @Override
                                        public void success(Object o) {
                                            dialog.dismiss();
                                            ToastUtils.showLong(R.string.device_share_ok);
                                        }

                                        @Override
                                        public HttpData parseJson(Gson gson, String s) {
                                            return gson.fromJson(s, new TypeToken<HttpData<Object>>() {
                                            }.getType());
                                        }

                                        @Override
                                        public void error(String message) {

                                        }
                                    });

                        }
                    }
                }).show();
                break;
            case 3:
                // Always uses the generic delete text, since this menu only appears in camera
                // mode.
                AlertCustomDialog.buildConfirmCustomDialog(this, getString(R.string.DLG_DEVICE_DEL), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OkHttpUtils.getInstance()
                                .post(Apis.API_DEL_DEVICE)
                                .params("gid", deviceInfo.getId() + "")
                                .execute(new RespCallBack<Object>() {
                                    @Override
                                    public void success(Object o) {
                                        // Clears the task and any screens above MainActivity, so
                                        // back cannot return to the deleted camera's settings.
                                        Intent intent = new Intent(DeviceConfigActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public HttpData parseJson(Gson gson, String s) {
                                        return gson.fromJson(s, new TypeToken<HttpData<Object>>() {
                                        }.getType());
                                    }

                                    @Override
                                    public void error(String message) {

                                    }
                                });


                    }
                }).show();
                break;
            case 4:
                // Transfer with zhuanyihuzhu "1"; the dialog is closed on success and on error,
                // with no further navigation.
                DialogInputCode dialogInputCode = new DialogInputCode(this, new DialogInputCode.InputPhoneData() {
                    @Override
                    public void showInput(Dialog dialog, String phone) {
                        if (TextUtils.isEmpty(phone)) {
                            EasyToast.getDEFAULT().show("清填写手机号码" + phone);
                        } else {
                            OkHttpUtils.getInstance()
                                    .post(Apis.API_POST_SHARE_GOODS)
                                    .params("sid", phone)
                                    .params("gid", deviceInfo.getId())
                                    .params("zhuanyihuzhu", "1")
                                    .execute(new RespCallBack<Object>() {
                                        @Override
                                        public void success(Object o) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void error(String message) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public HttpData parseJson(Gson gson, String s) {
                                            return gson.fromJson(s, new TypeToken<HttpData<Object>>() {
                                            }.getType());
                                        }
                                    });

                        }
                    }
                });
                dialogInputCode.show();
                break;
            case 5:
                // Text used when revealing: the label, a colon, and the plain password. For
                // password "1234" the row reads "label:1234".
                String showPassword = getString(R.string.show_camen_password) + ":" + deviceInfo.getPassword();
                // Assumes the password row is last in deviceList, which holds when loadData
                // appended it after the five static rows.
                DevConfigViewModel devConfigViewModel = deviceList.get(deviceList.size() - 1);
                if (devConfigViewModel.isShow()) {
                    // eye_off means masked: the row switches to eye_outline and the name with the
                    // password. Otherwise it goes back to eye_off, the bare label and an empty
                    // description.
                    if (devConfigViewModel.getImageId() == R.drawable.eye_off) {
                        devConfigViewModel.setImageId(R.drawable.eye_outline);
                        devConfigViewModel.setName(showPassword);
                    } else {
                        devConfigViewModel.setImageId(R.drawable.eye_off);
                        devConfigViewModel.setName(getString(R.string.show_camen_password));
                        devConfigViewModel.setDes("");
                    }
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

                }
                break;

        }
        // Only case 1 sets intent in this method.
        if (intent != null) {
            intent.putExtra("devId", presenter.getDevId());
            startActivity(intent);
        }
    }


    /**
     * The three permission callbacks are left empty, so permission outcomes have no effect on this
     * screen.
     */
    @Override
    protected void permissionForbidden(Permission permission) {

    }

    @Override
    protected void permissionGranted(Permission permission) {

    }

    @Override
    protected void permissionResult(boolean granted, Permission permission) {

    }

    /**
     * Sets RESULT_CANCELED first, so a caller waiting on camera-list mode sees a cancel rather
     * than a selection. The OK button also ends here when no camera list is loaded.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
