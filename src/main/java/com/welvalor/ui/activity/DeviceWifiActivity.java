/*
 * Runs the screen for one Wi-Fi door device, picked by the intent's "devId" and numeric "id"
 * extras. It loads the device record from the server, shows one tab per remote control, sends
 * lock, open, stop and close commands for the selected tab, and embeds a camera monitor fragment
 * when the record lists a camera. loadData builds the view; onResume only refreshes deviceInfo and
 * restarts polling; the refreshWifiState runnable keeps polling on the handler to update the
 * selected control's status text and lock button. The selected tab's position, doorIndex, is the
 * shared index into deviceInfo's control list for commands, menu actions and default-door updates.
 * Adding, renaming and deleting remotes and rebinding cameras each end with a server call and then
 * loadData, so the tabs are rebuilt from fresh data.
 */
package com.welvalor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.manager.ScreenOrientationManager;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.DeviceInfo;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.dialog.AlertCustomDialog;
import com.welvalor.ui.dialog.DialogInputYaokong;
import com.welvalor.ui.fragment.DevCamenMonitorFragment;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.welvalor.ui.widget.BottomPopView;
import com.welvalor.utils.LanguageUtils;
import com.welvalor.utils.OkHttpUtils;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the listener interfaces here lets "this" take clicks from the title bar's left
 * button, the four command buttons, the remote menu button and the camera container, as well as
 * tab changes and the default-door checkbox.
 */
public class DeviceWifiActivity extends BaseActivity implements DeviceConfigContract.IDeviceConfigView, View.OnClickListener, TabLayout.BaseOnTabSelectedListener, CompoundButton.OnCheckedChangeListener {
    private List<DevConfigViewModel> deviceList = new ArrayList<>();
    private ImageView mIvLock, mIvStop, mIvClose, mIvOpen;
    private XTitleBar titleBar;
    private TextView mTxtStatus;
    private DeviceInfo deviceInfo;
    private String devId;
    private int dataId;
    private LinearLayout emptyLayout;
    private FrameLayout fragmentContainerView;
    /**
     * Holds the lock flag of the selected control, as last applied by setLockedBtns from a poll
     * result.
     */
    private boolean islock = false;
    private TabLayout mYaokongTab;
    private ImageView mIvVoice;
    private ImageView mYaokongSet;
    private LinearLayout rootLinerLayout;//优化摄像头监控页面的滑动问题
    private LinearLayoutCompat rootViewOptLayout;
    private TextView txtBleStatus;
    private TextView txtOptTips;//Wifi操作提示
    private int sreenWith;//当前屏幕的宽度
    private int sreenHeight;//当前屏幕的高度
    private int portraitWidth;//竖屏时容器的宽度
    private int portraitHeight;//竖屏时容器的高度
    private View wifiStatusLayout;
    private View wifiOptLayout;
    private View doorLayout;//门禁区域
    private RadioButton radioDoorDefalut;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wifi_view);
        devId = getIntent().getStringExtra("devId");
        // The value is 0 when the extra is absent; every device fetch in this class sends it as
        // the "id" parameter, while devId is only forwarded to DeviceConfigActivity.
        dataId = getIntent().getIntExtra("id", 0);
        mIvLock = findViewById(R.id.iv_lock);
        mIvStop = findViewById(R.id.iv_stop);
        emptyLayout = findViewById(R.id.empty);
        mIvClose = findViewById(R.id.iv_close);
        mIvOpen = findViewById(R.id.iv_open);
        titleBar = findViewById(R.id.layoutTop);
        mYaokongTab = findViewById(R.id.yaokongTab);
        mYaokongSet = findViewById(R.id.yaokongSet);
        mTxtStatus = findViewById(R.id.txt_status);
        mIvVoice = findViewById(R.id.iv_voice);
        rootLinerLayout = findViewById(R.id.root_liner);
        rootViewOptLayout = findViewById(R.id.liner_opt_layout);
        radioDoorDefalut = findViewById(R.id.radio_door_defalut);
        // Registered here: Android refuses a registration once the activity has started.
        launch = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only a RESULT_OK return is handled. The "data" extra carries the chosen camera
                // ids joined by commas, the same shape addCamern sends out as currCamera.
                if (result.getResultCode() == Activity.RESULT_OK) {//这里指的是RESULT_OK
                    //在这里获取到返回的数据
                    String back = result.getData().getStringExtra("data");
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (ObjectUtils.isNotEmpty(bottomPopView)) {
                            bottomPopView.dismiss();
                        }
                        // Each comma-separated id becomes an object keyed "cid". For example,
                        // "7,9" gives [{"cid":"7"},{"cid":"9"}]. An empty or missing string leaves
                        // the array empty, so the post then sends an empty input list.
                        JSONArray jsonArray = new JSONArray();
                        if (ObjectUtils.isNotEmpty(back)) {
                            String[] codes = back.split(",");
                            if (ObjectUtils.isNotEmpty(codes)) {
                                for (int i = 0; i < codes.length; i++) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("cid", codes[i]);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsonArray.put(object);
                                }
                            }
                        }
                        // Posts gid together with the input array as a JSON body. On success,
                        // loadData runs again, which either binds the first returned camera or
                        // removes the monitor fragment.
                        PostRequest postRequest = OkHttpUtils.getInstance().post(Apis.API_UP_GOODS_CAMERA);
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("gid", deviceInfo.getId());
                            jsonObj.put("input", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        postRequest.upJson(jsonObj)
                                .execute(new RespCallBack<Object>() {
                                    @Override
                                    public void success(Object o) {
                                        loadData();
                                    }

                                    @Override
                                    public HttpData parseJson(Gson gson, String json) {
                                        return gson.fromJson(json, new TypeToken<HttpData<Object>>() {}.getType());
                                    }

                                    @Override
                                    public void error(String msg) {

                                    }
                                });

                    }
                }
            }
        });
        titleBar.setLeftClick(this);
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // deviceInfo is set only after the first load succeeds; until then the click only
                // tells so.
                if (ObjectUtils.isEmpty(deviceInfo)) {
                    showToast(getString(R.string.app_no_device));
                    return;
                }
                startActivity(DeviceConfigActivity.newIntent(Constants.ITEM_WIFI_WFT, devId, deviceInfo
                        .getId(), ""));
            }
        });
        txtOptTips = findViewById(R.id.txt_opt_tips);
        txtBleStatus = findViewById(R.id.txt_ble_status);
        fragmentContainerView = findViewById(R.id.fragment_container);
        mYaokongTab.addOnTabSelectedListener(this);
        mYaokongSet.setOnClickListener(this);
        mIvLock.setOnClickListener(this);
        mIvStop.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mIvOpen.setOnClickListener(this);
        radioDoorDefalut.setOnCheckedChangeListener(this);
        wifiStatusLayout = findViewById(R.id.wifi_status_layout);
        wifiOptLayout = findViewById(R.id.wifi_opt_layout);
        doorLayout = findViewById(R.id.door_layout);
        loadData();
        // bindCamera shows this button and loadData hides it again when it removes the camera
        // fragment, so presses are meant for a bound fragmentOne.
        mIvVoice.setOnTouchListener(onTouchListener);
        sreenWith = ScreenUtils.getScreenWidth();
        sreenHeight = ScreenUtils.getScreenHeight();
        // Outside Chinese locales the camera container gets a different background drawable, which
        // shows when no monitor fragment covers it.
        if (!LanguageUtils.isChinese()) {
            fragmentContainerView.setBackgroundResource(R.drawable.wifi_w_en);
        }
    }

    /**
     * Push-to-talk on the voice button. Pressing starts the fragment's talk and swaps the icon;
     * lifting or cancelling stops the talk.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    ((ImageView) v).setImageResource(R.drawable.luyinx);
                    fragmentOne.startTalkVideo();
                    break;
                // There is no break here on purpose: ACTION_UP restores the icon and falls into
                // the ACTION_CANCEL branch, so both ending gestures call stopTalkVideo.
                case MotionEvent.ACTION_UP:
                    ((ImageView) v).setImageResource(R.drawable.luyindal);
                case MotionEvent.ACTION_CANCEL:
                    fragmentOne.stopTalkVideo();
                    break;
            }
            // Consuming every event, ACTION_DOWN included, is what keeps the matching UP or CANCEL
            // event arriving at this listener.
            return true;
        }
    };
    /**
     * Kept in a field so that onStop and the camera result callback can dismiss the menu that is
     * open.
     */
    private BottomPopView bottomPopView;
    /**
     * Null while the device has no camera. bindCamera sets it, and loadData clears it after
     * removing the fragment.
     */
    private DevCamenMonitorFragment fragmentOne;
    private ActivityResultLauncher<Intent> launch;

    public void loadData() {
        // Stored here for onBackPressed, which uses it to turn back to portrait from landscape.
        screenOrientationManager = ScreenOrientationManager.getInstance();
        OkHttpUtils.getInstance().get(Apis.API_GET_GOODSID)
                .params("id", dataId)
                .tag(this)
                .execute(new RespCallBack<DeviceInfo>() {
                    @Override
                    public void success(DeviceInfo deviceInfoHttpData) {
                        deviceInfo = deviceInfoHttpData;
                        titleBar.setTitleText(deviceInfoHttpData.getName());
                        // Tabs are rebuilt from scratch on each load. defaultDoorIndex is reset so
                        // a removed default does not survive the rebuild.
                        mYaokongTab.removeAllTabs();
                        defaultDoorIndex = -1;
                        if (deviceInfo.getControl() != null && deviceInfo.getControl().size() > 0) {
                            for (int i = 0; i < deviceInfo.getControl().size(); i++) {
                                DeviceInfo.ControlBean bean = deviceInfo.getControl().get(i);
                                // The control whose no is 1 is the default door; if several have
                                // it, the last one wins. defaultDoorIndex is set before addTab on
                                // purpose: adding the first tab to an empty TabLayout selects it,
                                // and onTabSelected then reads defaultDoorIndex to set the
                                // checkbox for position 0.
                                if (bean.getNo() == 1) {
                                    defaultDoorIndex = i;
                                }
                                mYaokongTab.addTab(mYaokongTab.newTab().setTag(bean).setText(bean.getName()));
                            }
                        }
                        if (deviceInfo.getCamera() != null && deviceInfo.getCamera().size() > 0) {
                            // Only the first camera is shown. Both values are turned into strings
                            // by concatenation, so a null only or id becomes the text "null".
                            bindCamera("" + deviceInfo.getCamera().get(0).getOnly(), "" + deviceInfo.getCamera().get(0).getId());
                        } else {
                            // With no camera, any existing monitor fragment is removed and the
                            // voice button is hidden.
                            if (ObjectUtils.isNotEmpty(fragmentOne)) {
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.remove(fragmentOne);
                                fragmentTransaction.commit();
                                fragmentOne = null;
                                mIvVoice.setVisibility(View.GONE);
                            }
                            // The empty container then acts as a button, and onClick's
                            // fragment_container case opens the camera list through addCamern.
                            fragmentContainerView.setOnClickListener(DeviceWifiActivity.this);
                        }
                        // zaixian equal to 1 means online. Only then are the four command buttons
                        // enabled and polling started one second later; otherwise the buttons are
                        // disabled and a no-device text is shown.
                        if (deviceInfo.getZaixian() == 1) {
                            mTxtStatus.setText(R.string.device_conn_ok);
                            mIvLock.setEnabled(true);
                            mIvStop.setEnabled(true);
                            mIvClose.setEnabled(true);
                            mIvOpen.setEnabled(true);
                            handler.postDelayed(refreshWifiState, 1000);
                        } else {
                            mTxtStatus.setText(R.string.EE_DVR_ARSP_NO_DEVICE);
                            mIvLock.setEnabled(false);
                            mIvStop.setEnabled(false);
                            mIvClose.setEnabled(false);
                            mIvOpen.setEnabled(false);
                        }

                        // The remote menu button and the title's right button are hidden when the
                        // device's mid differs from the signed-in user's id.
                        if (deviceInfo.getMid() != VdoorApplication.getInstance().getUserinfo().getId()) {
                            mYaokongSet.setVisibility(View.GONE);
                            titleBar.getRightBtn().setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public HttpData parseJson(Gson gson, String json) {
                        return gson.fromJson(json, new TypeToken<HttpData<DeviceInfo>>() {}.getType());
                    }

                    @Override
                    public void error(String msg) {
                        // A failed load unchecks the default-door box, which sends nothing,
                        // because onCheckedChanged acts only on checking.
                        radioDoorDefalut.setChecked(false);
                    }
                });


    }

    /**
     * doorIndex is the selected tab's position, used as an index into deviceInfo.getControl().
     * defaultDoorIndex is the position of the control marked default, or -1 when there is none.
     */
    private int doorIndex;
    private int defaultDoorIndex = -1;

    /**
     * 是否是新增遥控器，否则修改
     *
     * @param isAdd
     */
    private void addYaokong(boolean isAdd, BottomPopView bottomPopView) {
        String str = "";
        int index = 0;
        if (!isAdd) {
            if (ObjectUtils.isEmpty(deviceInfo.getControl())) {
                showToast(getString(R.string.DLG_NO_DOOR_REMOTER));
                return;
            }
            // Falls back to the first control when doorIndex is past the end. For example, with 3
            // controls and doorIndex 5, index becomes 0 and that control's name prefills the
            // dialog.
            index = (!ObjectUtils.isNotEmpty(deviceInfo.getControl()) || deviceInfo.getControl().size() <= 0 || doorIndex >= deviceInfo.getControl().size()) ? 0 : doorIndex;
            str = deviceInfo.getControl().get(index).getName();
        }
        // The inner callback can only capture an effectively final local, hence this copy of
        // index.
        int finalIndex = index;
        DialogInputYaokong mDialog = new DialogInputYaokong(this, getString(R.string.DLG_REMOTER_NEWNAME), str, new DialogInputYaokong.InputPhoneData() {
            @Override
            public void showInput(Dialog dialog, String str) {
                PostRequest postRequest = null;
                // Adding sends the device id, the typed name and no "0", so a new remote is never
                // created as the default door; renaming sends only the control id and the new
                // name.
                if (isAdd) {
                    postRequest = OkHttpUtils.getInstance().post(Apis.API_ADD_GOODS_CONTROL);
                    postRequest.params("gid", deviceInfo.getId()).params("name", str).params("no", "0");
                } else {
                    postRequest = OkHttpUtils.getInstance().post(Apis.API_UPDATE_GOODS_CONTROL);
                    postRequest.params("id", deviceInfo.getControl().get(finalIndex).getId()).params("name", str);
                }
                postRequest.tag(this).execute(new RespCallBack<Object>() {
                    @Override
                    public void success(Object o) {
                        // Closes the input dialog and the menu, then reloads so the tabs show the
                        // new or renamed remote.
                        dialog.dismiss();
                        bottomPopView.dismiss();
                        loadData();
                    }

                    @Override
                    public HttpData parseJson(Gson gson, String json) {
                        return gson.fromJson(json, new TypeToken<HttpData<Object>>() {}.getType());
                    }

                    @Override
                    public void error(String msg) {

                    }
                });
            }
        });
        // In rename mode the same dialog is shown, with a different button label.
        if (!isAdd) {
            mDialog.setBtnText(R.string.dialog_update_yaokong);
        }
        mDialog.show();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Records the selected position for commands and menu actions, then checks the
        // default-door box only when this tab is the default one.
        doorIndex = tab.getPosition();
        // Checking the box here fires onCheckedChanged, but that sends no request, because
        // doorIndex then equals defaultDoorIndex.
        radioDoorDefalut.setChecked(defaultDoorIndex == doorIndex);
        EasyLog.Companion.getDEFAULT().i("doorIndex " + doorIndex);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Acts only when the box becomes checked on a tab that is not already the default.
        // Unchecking never changes the server's default.
        if (b && doorIndex != defaultDoorIndex) {
            updateDefatulDoor(doorIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yaokongSet:
                // Every action of the remote menu reads the loaded device.
                if (ObjectUtils.isEmpty(deviceInfo)) {
                    showToast(getString(R.string.app_no_device));
                    return;
                }
                showRemoteMeun();
                break;
            case R.id.iv_lock:
                if (ObjectUtils.isEmpty(deviceInfo) || ObjectUtils.isEmpty(deviceInfo.getControl())) {
                    showToast(getString(R.string.DLG_NO_DOOR_REMOTER));
                    return;
                }
                // The command targets the door_number of the control under the selected tab; the
                // other three cases below follow the same pattern with a different command word.
                int number = deviceInfo.getControl().get(doorIndex).getDoor_number();
                sendOptCmd("" + deviceInfo.getId(), "lock", "" + number, getString(R.string.LOCKED));
                break;
            case R.id.iv_open:
                if (ObjectUtils.isEmpty(deviceInfo) || ObjectUtils.isEmpty(deviceInfo.getControl())) {
                    showToast(getString(R.string.DLG_NO_DOOR_REMOTER));
                    return;
                }
                int open = deviceInfo.getControl().get(doorIndex).getDoor_number();
                sendOptCmd("" + deviceInfo.getId(), "open", "" + open, getString(R.string.lock_door_open_success));
                break;
            case R.id.iv_stop:
                if (ObjectUtils.isEmpty(deviceInfo) || ObjectUtils.isEmpty(deviceInfo.getControl())) {
                    showToast(getString(R.string.DLG_NO_DOOR_REMOTER));
                    return;
                }
                int stop = deviceInfo.getControl().get(doorIndex).getDoor_number();
                sendOptCmd("" + deviceInfo.getId(), "stop", "" + stop, getString(R.string.UNLOCKED));
                break;
            case R.id.iv_close:
                if (ObjectUtils.isEmpty(deviceInfo) || ObjectUtils.isEmpty(deviceInfo.getControl())) {
                    showToast(getString(R.string.DLG_NO_DOOR_REMOTER));
                    return;
                }
                int close = deviceInfo.getControl().get(doorIndex).getDoor_number();
                sendOptCmd("" + deviceInfo.getId(), "close", "" + close, getString(R.string.lock_door_close_success));
                break;
            // Clicking the box while it is checked resends the current default to the server.
            case R.id.radio_door_defalut:
                if (radioDoorDefalut.isChecked()) {
                    updateDefatulDoor(defaultDoorIndex);
                }
                break;
            case R.id.fragment_container:
                addCamern();
                break;
        }
    }

    /**
     * True while a command request is in flight, from onStart to onFinish, so extra taps during
     * that time are dropped.
     */
    private boolean opt = false;

    /**
     * Sends one door command: gid is the device id, zhiding is the command word and door_no is the
     * door number.
     */
    private void sendOptCmd(String gid, String zhiding, String door_no, String success) {
        if (opt) {
            return;
        }
        // Schedules a status poll one refresh interval (getShuaxin) later so the result of the
        // command shows up. The runnable removes pending copies of itself when it runs, so this
        // extra post does not multiply the polls.
        handler.postDelayed(refreshWifiState, VdoorApplication.getInstance().getUserinfo().getShuaxin());
        OkHttpUtils.getInstance().post(Apis.API_SEND_WIFI_CMD)
                .params("gid", gid)
                .params("zhiding", zhiding)
                .params("door_no", door_no)
                .tag(this)
                .execute(new RespCallBack<Object>() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        super.onStart(request);
                        // The flag is set when the request starts and cleared in onFinish, which
                        // runs after both success and error.
                        opt = true;
                    }

                    @Override
                    public void success(Object o) {
                        EasyLog.Companion.getDEFAULT().i("操作成功");
                    }

                    @Override
                    public void error(String msg) {
                        EasyLog.Companion.getDEFAULT().e(msg);
                    }

                    @Override
                    public HttpData parseJson(Gson gson, String json) {
                        return gson.fromJson(json, new TypeToken<HttpData<Object>>() {}.getType());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        opt = false;
                    }
                });

    }

    /**
     * Comma-joined cids of the bound cameras, rebuilt by addCamern each time it runs.
     */
    private String currCamera = "";

    /**
     * 显示更多
     */
    private void showRemoteMeun() {
        // Each menu action gets the menu itself, so the add and rename flows can dismiss it after
        // they succeed.
        bottomPopView = new BottomPopView(this, emptyLayout) {
            @Override
            public void addRemoteControl() {
                addYaokong(true, this);
            }

            @Override
            public void updateRemoteControl() {
                addYaokong(false, this);
            }

            @Override
            public void delRemoteControl() {
                if (ObjectUtils.isNotEmpty(deviceInfo.getControl()) && deviceInfo.getControl().size() > 0) {
                    // The same out-of-range fallback as in addYaokong: a doorIndex past the end
                    // deletes from the first control.
                    int index = (doorIndex >= deviceInfo.getControl().size() ? 0 : doorIndex);
                    String str = String.format(DeviceWifiActivity.this.getString(R.string.DLG_REMOTER_DEL_BY_NO), deviceInfo.getControl().get(index).getName());
                    // Deleting needs confirmation first. The confirmed click posts the control's
                    // id and gid and reloads on success.
                    AlertCustomDialog.buildConfirmCustomDialog(DeviceWifiActivity.this, str, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OkHttpUtils.getInstance().post(Apis.API_DEL_GOODS_CONTROL)
                                    .params("id", deviceInfo.getControl().get(index).getId())
                                    .params("gid", deviceInfo.getControl().get(index).getGid())
                                    .execute(new RespCallBack<Object>() {
                                        @Override
                                        public void success(Object o) {
                                            dismiss();
                                            loadData();
                                        }

                                        @Override
                                        public HttpData parseJson(Gson gson, String json) {
                                            return gson.fromJson(json, new TypeToken<HttpData<Object>>() {}.getType());
                                        }

                                        @Override
                                        public void error(String msg) {
                                        }
                                    });
                        }
                    }).show();
                } else {
                    // Shown when the device has no remotes to delete.
                    DeviceWifiActivity.this.showToast("遥控器列表数据为空");
                }


            }

            @Override
            public void bindCamerm() {
                addCamern();
            }
        };
        bottomPopView.show();
    }


    /**
     * Opens the camera list with the cids bound now, so the launched activity can show them as
     * selected. Its result comes back to the launcher registered in onCreate.
     */
    private void addCamern() {
        currCamera = "";
        if (ObjectUtils.isNotEmpty(deviceInfo.getCamera())) {
            for (int i = 0; i < deviceInfo.getCamera().size(); i++) {
                currCamera += deviceInfo.getCamera().get(i).getCid() + ",";
            }
            // Drops the trailing comma. For example, cids 7 and 9 build "7,9," and end as "7,9";
            // with no cameras the string stays empty and is not trimmed.
            currCamera = currCamera.substring(0, currCamera.length() - 1);
        }

        launch.launch(DeviceConfigActivity.newIntent(Constants.SET_TYPE_CAMERN_LIST, devId, deviceInfo
                .getId(), currCamera));
    }

    /**
     * A new monitor fragment is made for each call, and replace() removes any older one, so the
     * container holds at most one.
     */
    private void bindCamera(String cameraOnly, String cameraId) {
        mIvVoice.setVisibility(View.VISIBLE);
        fragmentContainerView.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragmentOne = DevCamenMonitorFragment.newInstance(cameraOnly, cameraId);
        // Hands the fragment the root layout so it can stop that layout from intercepting touches
        // while a drag happens inside the monitor.
        fragmentOne.setTouchDistribute(new TouchDistribute(rootLinerLayout));
        transaction.replace(R.id.fragment_container, fragmentOne, "DevCamenMonitorFragment");
        transaction.commit();
    }


    @Override
    public void onUpdateView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate's loadData. It refreshes deviceInfo
        // and the title, and restarts the polling that onStop removed if the device is online;
        // tabs, camera and buttons keep what loadData set.
        OkHttpUtils.getInstance().get(Apis.API_GET_GOODSID)
                .params("id", dataId)
                .tag(this)
                .execute(new RespCallBack<DeviceInfo>() {
                    @Override
                    public void success(DeviceInfo deviceInfoHttpData) {
                        deviceInfo = deviceInfoHttpData;
                        titleBar.setTitleText(deviceInfoHttpData.getName());
                        if (deviceInfo.getZaixian() == 1) {
                            handler.postDelayed(refreshWifiState, 1000);
                        }
                    }

                    @Override
                    public HttpData parseJson(Gson gson, String json) {
                        return gson.fromJson(json, new TypeToken<HttpData<DeviceInfo>>() {}.getType());
                    }

                    @Override
                    public void error(String msg) {
                        radioDoorDefalut.setChecked(false);
                    }
                });
    }

    private boolean isScanning;

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the requests tagged with this activity, then removes the pending poll, so
        // nothing keeps polling while the screen is stopped.
        OkGo.getInstance().cancelTag(this);
        handler.removeCallbacks(refreshWifiState);
        // Dismisses an open remote menu so it is not left showing when the activity comes back.
        if (ObjectUtils.isNotEmpty(bottomPopView)) {
            bottomPopView.dismiss();

        }
    }

    private static final String MAC = "D0:D3:86:72:4D:42";
    private Handler handler = new Handler();
    /**
     * Polls the device record with lx set to 1 and refreshes the selected control's status and
     * lock button, then reschedules itself.
     */
    private Runnable refreshWifiState = new Runnable() {
        @Override
        public void run() {
            OkHttpUtils.getInstance().get(Apis.API_GET_GOODSID)
                    .params("id", dataId)
                    .params("lx", 1)
                    .tag(this)
                    .execute(new RespCallBack<DeviceInfo>() {
                        @Override
                        public void success(DeviceInfo deviceInfoHttpData) {
                            deviceInfo = deviceInfoHttpData;
                            // The selected control is skipped when doorIndex is past the end of
                            // the new control list.
                            if (deviceInfo.getControl() != null && doorIndex < deviceInfo.getControl().size()) {
                                DeviceInfo.ControlBean controlBean = deviceInfo.getControl().get(doorIndex);
                                mTxtStatus.setText(controlBean.getZhixing_status());
                                // setStatusText then overwrites the raw text with the part after
                                // the colon.
                                setStatusText(controlBean.getZhixing_status());
                                // A control whose lock is 1 shows the locked background; any other
                                // value shows the normal one.
                                if (controlBean.getLock() == 1) {
                                    setLockedBtns(true);
                                } else {
                                    setLockedBtns(false);
                                }
                            }
                        }

                        @Override
                        public HttpData parseJson(Gson gson, String json) {
                            return gson.fromJson(json, new TypeToken<HttpData<DeviceInfo>>() {}.getType());
                        }

                        @Override
                        public void error(String msg) {
                            radioDoorDefalut.setChecked(false);
                        }
                    });
            // Removing before posting leaves at most one pending poll. For example, if loadData,
            // onResume and sendOptCmd have each posted one, the first run clears the others and
            // posts a single next run after getShuaxin.
            handler.removeCallbacks(refreshWifiState);
            handler.postDelayed(refreshWifiState, VdoorApplication.getInstance().getUserinfo().getShuaxin());
        }
    };


    /**
     * 设置 锁 按钮
     *
     * @param isLock 按钮是否锁定
     */
    private void setLockedBtns(boolean isLock) {
        this.islock = isLock;
        if (isLock) {
            mIvLock.setBackgroundResource(R.drawable.lockhong);
        } else {
            mIvLock.setBackgroundResource(R.drawable.ble_lock_butun_bg);
        }
    }


    /**
     * Shows the text after an ASCII or full-width colon, e.g. "Door:open" shows "open" and "Door:"
     * shows nothing. Text with no colon is shown whole.
     */
    private void setStatusText(String str) {
        LogUtils.i(str);
        if (str.indexOf(":") > -1) {
            // The -1 limit keeps trailing empty strings, so "Door:" splits into ["Door", ""] and
            // index 1 exists. Without it the empty part would be dropped and index 1 would throw.
            mTxtStatus.setText(str.split(":", -1)[1]);
        } else if (str.indexOf("：") > -1) {
            mTxtStatus.setText(str.split("：", -1)[1]);
        } else {
            mTxtStatus.setText(str);
        }
    }

    private ScreenOrientationManager screenOrientationManager;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title and the command area and lets the camera container take the
        // screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前屏幕为横屏
            LogUtils.i("当前屏幕为横屏");
            titleBar.setVisibility(View.GONE);
            rootViewOptLayout.setVisibility(View.GONE);
            LogUtils.i("getScreenHeight :" + ScreenUtils.getScreenHeight() + "   ---  getScreenWidth " + ScreenUtils.getScreenWidth());
            LogUtils.i("sreenHeight :" + ScreenUtils.getScreenHeight() + "   ---  sreenWith " + ScreenUtils.getScreenWidth());
            // The portrait size is saved before it is overwritten, so the portrait branch can put
            // it back.
            portraitWidth = fragmentContainerView.getWidth();
            portraitHeight = fragmentContainerView.getHeight();
            ViewGroup.LayoutParams layoutParams = fragmentContainerView.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            // Full width, with the height set to the screen height minus 25dp.
            layoutParams.height = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(25);
            fragmentContainerView.setLayoutParams(layoutParams);
            fragmentContainerView.requestLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.i("当前屏幕为竖屏");
            titleBar.setVisibility(View.VISIBLE);
            rootViewOptLayout.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = fragmentContainerView.getLayoutParams();
            // The saved portrait size is written back into the same params object, and
            // requestLayout applies it.
            layoutParams.width = portraitWidth;
            layoutParams.height = portraitHeight;
            fragmentContainerView.requestLayout();
        }
    }

    /**
     * Makes one control the default door on the server and mirrors the change locally.
     */
    private void updateDefatulDoor(int doorIndex) {
        if (ObjectUtils.isNotEmpty(deviceInfo) && ObjectUtils.isNotEmpty(deviceInfo.getControl())
                && deviceInfo.getControl().size() > 0) {
            // The control sent is the one at the selected tab's position; its id goes as door_no.
            DeviceInfo.ControlBean bean = deviceInfo.getControl().get(this.doorIndex);
            if (ObjectUtils.isNotEmpty(bean)) {
                OkHttpUtils.getInstance().post(Apis.API_UPDATE_DEFAULT_DOORNO)
                        .params("gid", bean.getGid())
                        .params("door_no", bean.getId())
                        .execute(new RespCallBack<Object>(false, this) {
                            @Override
                            public void success(Object o) {
                                // On success only one control stays marked: every no is cleared,
                                // and then the control at the passed index is set to 1 and becomes
                                // defaultDoorIndex.
                                if (ObjectUtils.isNotEmpty(deviceInfo.getControl())) {
                                    for (int i = 0; i < deviceInfo.getControl().size(); i++) {
                                        deviceInfo.getControl().get(i).setNo(0);
                                    }
                                    deviceInfo.getControl().get(doorIndex).setNo(1);
                                    defaultDoorIndex = doorIndex;
                                }

                            }

                            @Override
                            public void error(String msg) {
                                // A failed update unchecks the box. onCheckedChanged ignores
                                // unchecking, so this starts no further request.
                                radioDoorDefalut.setChecked(false);
                            }

                            @Override
                            public HttpData parseJson(Gson gson, String json) {
                                return gson.fromJson(json, new TypeToken<HttpData<Object>>() {}.getType());
                            }
                        });
            }
        }
    }

    /**
     * Passed to the camera fragment so it can switch scrolling of the given root layout off and on
     * around its own touch handling.
     */
    public static class TouchDistribute {

        private ViewGroup rootLayout;

        public TouchDistribute(ViewGroup rootLayout) {
            this.rootLayout = rootLayout;
        }

        /**
         * 停止滚动
         */
        public void stopSrollViewTouch() {
            // requestDisallowInterceptTouchEvent(true) keeps this layout and its ancestors from
            // taking over the current touch stream, for example to scroll.
            rootLayout.requestDisallowInterceptTouchEvent(true);
        }

        /**
         * 开始滚动
         */
        public void startSrollViewTouch() {
            rootLayout.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns the screen to portrait; only a portrait Back leaves the
        // activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientationManager.portraitScreen(DeviceWifiActivity.this, true);
        } else {
            super.onBackPressed();
        }
    }
}
