/*
 * Stores and reads one boolean flag in a private preferences file for the local-password screen,
 * and passes the account manager's success callback on to the view as an update. Each read or
 * write takes a Context, so no Context is kept. Failures and raw SDK results are ignored here.
 */
package com.welvalor.ui.user.local.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.lib.MsgContent;
import com.manager.account.XMAccountManager;
import com.welvalor.ui.user.local.listener.UserSaveLocalPwdContract;
import com.xm.activity.base.XMBasePresenter;

/**
 * Keeps the "save local password" switch in SharedPreferences; it is off until first set.
 */
public class UserSaveLocalPwdPresenter extends XMBasePresenter<XMAccountManager> implements UserSaveLocalPwdContract.ISaveLocalPwdPresenter {

    /**
     * setSaveNativePassword and getSaveNativePassword share this file and key; renaming either one
     * makes a stored choice read back as false.
     */
    private static final String SP_NAME = "user_local";
    private static final String KEY_SAVE_NATIVE_PASSWORD = "save_native_password";

    private UserSaveLocalPwdContract.IUserSaveLocalPwdView iUserSaveLocalPwdView;

    public UserSaveLocalPwdPresenter(UserSaveLocalPwdContract.IUserSaveLocalPwdView iUserSaveLocalPwdView) {
        this.iUserSaveLocalPwdView = iUserSaveLocalPwdView;
    }

    @Override
    protected XMAccountManager getManager() {
        return XMAccountManager.getInstance();
    }

    @Override
    public void setSaveNativePassword(Context context, boolean isSave) {
        // apply returns at once and writes to disk in the background, yet a get made right after
        // in the same process already sees the new value.
        getSharedPreferences(context).edit().putBoolean(KEY_SAVE_NATIVE_PASSWORD, isSave).apply();
    }

    @Override
    public boolean getSaveNativePassword(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_SAVE_NATIVE_PASSWORD, false);
    }

    /**
     * The switch itself is the stored setting, so there is nothing more to save.
     */
    @Override
    public void saveLocalPwd() {

    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any msgId refreshes the view; onFailed below does nothing, so a failure reaches the view
     * from this presenter without an update.
     */
    @Override
    public void onSuccess(int msgId) {
        iUserSaveLocalPwdView.onUpdateView();
    }

    @Override
    public void onFailed(int msgId, int errorId) {

    }

    @Override
    public void onFunSDKResult(Message msg, MsgContent msgContent) {

    }
}
