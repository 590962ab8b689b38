// Stand-in for the camera vendor's SDK: the password-error flow's listener (asks to send the request again).
package com.manager.device.config;

public class PwdErrorManager {

    public interface OnRepeatSendMsgListener {
        void onSendMsg(int msgId);
    }
}
