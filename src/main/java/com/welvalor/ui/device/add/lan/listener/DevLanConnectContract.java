package com.welvalor.ui.device.add.lan.listener;

import com.manager.db.XMDevInfo;

import java.util.List;

/**
 * Holds the presenter and view callback interfaces for adding a device found on the LAN.
 */
public class DevLanConnectContract {

    public interface IDevLanConnectPresenter {
        void searchLanDevice();

        List<XMDevInfo> getLanDevList();
    }

    public interface IDevLanConnectView {
        /**
         * Called when a LAN search has ended; the result is in getLanDevList().
         */
        void onUpdateView();

        void onAddDevResult(boolean isOk, int errorId);
    }
}
