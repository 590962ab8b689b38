// Stand-in for the camera vendor's SDK: base of its cloud account manager and the listener it reports to.
package com.manager.account;

import android.os.Message;

import com.lib.MsgContent;

public abstract class BaseAccountManager {

    public interface OnAccountManagerListener {
        void onSuccess(int msgId);

        void onFailed(int msgId, int errorId);

        void onFunSDKResult(Message msg, MsgContent msgContent);
    }
}
