/*
 * Groups the view and presenter interfaces of the main screen; the presenter also receives account
 * manager callbacks.
 */
package com.welvalor.ui.activity;

import com.manager.account.BaseAccountManager;

public class MainContract {

    public interface IMainView {

        void onUpdateView();
    }

    public interface IMainPresenter extends BaseAccountManager.OnAccountManagerListener {
        boolean isLoginByAccount();
    }
}
