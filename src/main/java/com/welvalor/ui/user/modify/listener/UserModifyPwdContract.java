/*
 * Groups the view and presenter interfaces for changing a user's password; the presenter also
 * receives account-manager callbacks through the listener it extends.
 */
package com.welvalor.ui.user.modify.listener;

import com.manager.account.BaseAccountManager;

public class UserModifyPwdContract {
    public interface IUserModifyPwdView {
        void onUpdateView();
    }
    public interface IUserModifyPwdPresenter extends BaseAccountManager.OnAccountManagerListener {
        void userModifyPwd();
        String getReturnData();
        int getErrorId();

    }
}
