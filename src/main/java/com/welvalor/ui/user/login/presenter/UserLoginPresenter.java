package com.welvalor.ui.user.login.presenter;

import android.os.Message;

import com.lib.MsgContent;
import com.manager.account.XMAccountManager;
import com.welvalor.ui.user.login.listener.UserLoginContract;
import com.xm.activity.base.XMBasePresenter;

/**
 * Login presenter. Local login needs no camera cloud account: it hands straight back to the view,
 * which signs in to the app's server with the device id. Account login goes through the camera
 * SDK and reports to the view when it ends; getErrorId tells a failure.
 */
public class UserLoginPresenter extends XMBasePresenter<XMAccountManager> implements UserLoginContract.IUserLoginPresenter {

    private UserLoginContract.IUserLoginView iUserLoginView;
    private String userName;
    private String password;
    private int errorId;

    public UserLoginPresenter(UserLoginContract.IUserLoginView iUserLoginView) {
        this.iUserLoginView = iUserLoginView;
    }

    @Override
    protected XMAccountManager getManager() {
        return XMAccountManager.getInstance();
    }

    @Override
    public void loginByAccount(String name, String pwd) {
        this.userName = name;
        this.password = pwd;
        this.errorId = 0;
        manager.login(name, pwd, 1, this);
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public int getErrorId() {
        return errorId;
    }

    /**
     * The camera cloud's device list is not kept by this app, so there is nothing to count.
     */
    @Override
    public int getDevCount() {
        return 0;
    }

    /**
     * The app offers no login through a device's access point.
     */
    @Override
    public void loginByAP() {

    }

    @Override
    public void loginByLocal() {
        iUserLoginView.onUpdateView();
    }

    @Override
    public void onSuccess(int msgId) {
        iUserLoginView.onUpdateView();
    }

    @Override
    public void onFailed(int msgId, int errorId) {
        this.errorId = errorId;
        iUserLoginView.onUpdateView();
    }

    @Override
    public void onFunSDKResult(Message msg, MsgContent msgContent) {

    }
}
