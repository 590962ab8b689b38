/*
 * Pairs a presenter interface with one action, devFrontSet, with a view interface that is told to
 * refresh through onUpdateView.
 */
package com.welvalor.ui.device.config.frontpanel.listener;

public class DevFrontSetContract {

    public interface IDevFrontSetPresenter {
        void devFrontSet();
    }

    public interface IDevFrontSetView {
        void onUpdateView();
    }
}
