/*
 * Defines the contract for a login screen: the presenter takes account-manager callbacks, logs in
 * by account and password, by AP or by local data, and exposes the entered credentials and an
 * error id, and the view supplies a Context and refreshes on request.
 */
package com.welvalor.ui.user.login.listener;

import android.content.Context;

import com.manager.account.BaseAccountManager;

public class UserLoginContract {

    public interface IUserLoginView {
        Context getContext();

        void onUpdateView();
    }

    public interface IUserLoginPresenter extends BaseAccountManager.OnAccountManagerListener {
        void loginByAccount(String name,String pwd);

        String getUserName();

        String getPassword();

        int getErrorId();

        int getDevCount();

        void loginByAP();

        void loginByLocal();
    }
}
