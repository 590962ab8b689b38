/*
 * Defines the contract between a user-info view and its presenter: the presenter receives
 * account-manager callbacks and exposes account fields, and the view only refreshes when asked.
 */
package com.welvalor.ui.user.info.listener;

import com.manager.account.BaseAccountManager;

public class UserInfoContract {

    public interface IUserInfoPresenter extends BaseAccountManager.OnAccountManagerListener{
        String getEmail();

        String getPhoneNo();

        String getUserName();

        String getUserId();
        int getSex();

        int getErrorId();
    }

    public interface IUserInfoView {
        void onUpdateView();

    }
}
