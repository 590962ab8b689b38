/*
 * Groups the about screen's presenter and view interfaces; the presenter extends the
 * account-manager listener.
 */
package com.welvalor.ui.activity;

import com.manager.account.BaseAccountManager;

public class AboutContract {
    public interface IAboutPresenter extends BaseAccountManager.OnAccountManagerListener {
    }

    public interface IAboutView {
        void onUpdateView();
    }
}
