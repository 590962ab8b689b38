package com.welvalor.ui.device.add.lan.presenter;

import com.manager.db.XMDevInfo;
import com.manager.device.DeviceManager;
import com.welvalor.ui.device.add.lan.listener.DevLanConnectContract;
import com.xm.activity.base.XMBasePresenter;

import java.util.List;

/**
 * Searches the LAN for cameras through the SDK and keeps the last list found.
 */
public class DevLanConnectPresenter extends XMBasePresenter<DeviceManager> implements DevLanConnectContract.IDevLanConnectPresenter {

    private DevLanConnectContract.IDevLanConnectView iDevLanConnectView;
    private List<XMDevInfo> lanDevList;

    public DevLanConnectPresenter(DevLanConnectContract.IDevLanConnectView iDevLanConnectView) {
        this.iDevLanConnectView = iDevLanConnectView;
    }

    @Override
    protected DeviceManager getManager() {
        return DeviceManager.getInstance();
    }

    /**
     * The list found replaces the previous one, and the view is told through onUpdateView.
     */
    @Override
    public void searchLanDevice() {
        manager.searchLanDevice(new DeviceManager.OnSearchLocalDevListener() {
            @Override
            public void onSearchLocalDevResult(List<XMDevInfo> devList) {
                lanDevList = devList;
                iDevLanConnectView.onUpdateView();
            }
        });
    }

    /**
     * Null until the first search has ended.
     */
    @Override
    public List<XMDevInfo> getLanDevList() {
        return lanDevList;
    }
}
