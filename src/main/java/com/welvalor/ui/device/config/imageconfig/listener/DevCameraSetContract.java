/*
 * Pairs a presenter that requests camera info with a view that receives each result, success or
 * failure, as one string.
 */
package com.welvalor.ui.device.config.imageconfig.listener;

public class DevCameraSetContract {

    public interface IDevCameraSetPresenter {
        void getCameraInfo();
    }

    public interface IDevCameraSetView {
        void onUpdateView(String data);
    }
}
