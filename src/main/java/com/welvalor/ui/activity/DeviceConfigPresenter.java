package com.welvalor.ui.activity;

import android.os.Message;

import com.blankj.utilcode.util.LogUtils;
import com.lib.MsgContent;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.xm.activity.base.XMBasePresenter;

/**
 * Presenter of the device settings screens. It keeps the device id the screen was opened for and
 * sends the reboot command to that device.
 */
public class DeviceConfigPresenter extends XMBasePresenter<DeviceManager> implements DeviceConfigContract.IDeviceConfigPresenter {

    private DeviceConfigContract.IDeviceConfigView iDeviceConfigView;

    public DeviceConfigPresenter(DeviceConfigContract.IDeviceConfigView iDeviceConfigView) {
        this.iDeviceConfigView = iDeviceConfigView;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    /**
     * Sends the OPMachine {"Action":"Reboot"} command; the view is updated once the device
     * accepts it.
     */
    @Override
    public void rebootDev() {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                iDeviceConfigView.onUpdateView();
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                LogUtils.e("重启设备失败:" + errorId);
            }
        });
        devConfigInfo.setJsonName("OPMachine");
        devConfigInfo.setChnId(-1);
        devConfigInfo.setJsonData("{\"Action\":\"Reboot\"}");
        manager.getDevConfigManager(getDevId()).setDevConfig(devConfigInfo);
    }

    @Override
    public void onSuccess(int msgId) {
        iDeviceConfigView.onUpdateView();
    }

    @Override
    public void onFailed(int msgId, int errorId) {

    }

    @Override
    public void onFunSDKResult(Message msg, MsgContent msgContent) {

    }
}
