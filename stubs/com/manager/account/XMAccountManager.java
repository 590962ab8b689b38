// Stand-in for the camera vendor's SDK: its cloud account sign-in. There is no vendor cloud here:
// it keeps the signed-in account name in this process.
package com.manager.account;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class XMAccountManager extends BaseAccountManager {
    public static final int MSG_LOGIN = 1;
    /**
     * onFailed's errorId when no account name is given.
     */
    public static final int ERROR_NO_ACCOUNT = -1;

    private static XMAccountManager instance;
    private String accountName;

    public static synchronized XMAccountManager getInstance() {
        if (instance == null) {
            instance = new XMAccountManager();
        }
        return instance;
    }

    /**
     * Signs in any named account; the answer comes on the main thread.
     */
    public void login(String userName, String pwd, int type, OnAccountManagerListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(userName)) {
                if (listener != null) {
                    listener.onFailed(MSG_LOGIN, ERROR_NO_ACCOUNT);
                }
                return;
            }
            accountName = userName;
            if (listener != null) {
                listener.onSuccess(MSG_LOGIN);
            }
        });
    }

    public void logout() {
        accountName = null;
    }

    /**
     * The signed-in account, or null.
     */
    public String getAccountName() {
        return accountName;
    }
}
