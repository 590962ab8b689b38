package com.welvalor.ui.device.config.pwdmodify.listener;

/**
 * Holds the presenter and view callback interfaces for changing a camera's password.
 */
public class DevModifyPwdContract {

    public interface IDevModifyPwdPresenter {
        void modifyDevPwd(String oldPwd, String newPwd);
    }

    public interface IDevModifyPwdView {
        /**
         * Receives the result of a password change as a text to show.
         */
        void onUpdateView(String result);
    }
}
