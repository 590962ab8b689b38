package com.welvalor.ui.device.config.door.presenter;

import com.manager.device.DeviceManager;
import com.xm.activity.base.XMBasePresenter;

/**
 * Presenter of the door settings screen; it only holds the device id.
 */
public class DoorSettingPresenter extends XMBasePresenter<DeviceManager> {

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }
}
