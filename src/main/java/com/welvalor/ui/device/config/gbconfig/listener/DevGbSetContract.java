/*
 * Groups a presenter interface with one action, devGbSet, and a view interface that is refreshed
 * through a no-argument onUpdateView.
 */
package com.welvalor.ui.device.config.gbconfig.listener;

public class DevGbSetContract {

    public interface IDevGbSetPresenter {
        void devGbSet();
    }

    public interface IDevGbSetView {
        void onUpdateView();
    }
}
