/*
 * Defines the contract for the screen that turns local password saving on or off: the presenter
 * handles account-manager callbacks and reads and writes the preference per Context.
 */
package com.welvalor.ui.user.local.listener;

import android.content.Context;

import com.manager.account.BaseAccountManager;

public class UserSaveLocalPwdContract {

    public interface ISaveLocalPwdPresenter extends BaseAccountManager.OnAccountManagerListener{

        /**
         * Takes a Context because the stored setting is read and written through it;
         * getSaveNativePassword should return what this last stored.
         */
        void setSaveNativePassword(Context context, boolean isSave);

        boolean getSaveNativePassword( Context context);

        void saveLocalPwd();

    }

    public interface IUserSaveLocalPwdView {
        void onUpdateView();

    }
}
