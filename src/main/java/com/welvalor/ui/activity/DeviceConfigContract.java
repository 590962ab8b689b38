/*
 * Pairs a view that only needs a refresh hook with a presenter that keeps the device id, reboots
 * the device and hears account manager events.
 */
package com.welvalor.ui.activity;

import com.manager.account.BaseAccountManager;

public class DeviceConfigContract {
    public interface IDeviceConfigView {
        void onUpdateView();
    }

    public interface IDeviceConfigPresenter extends BaseAccountManager.OnAccountManagerListener {

        void setDevId(String devId);

        String getDevId();

        // 重启设备
        void rebootDev();
    }
}
