// Stand-in for ShareSDK (cn.sharesdk), the social sign-in service: one sign-in platform. showUser answers on the main thread
// with the identity a run gave ShareSDK.setIdentity (onComplete), or onCancel when there is none.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private HashMap<String, Object> user;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Forgets the signed-in user, so the next showUser signs in again. */
    public void removeAccount(boolean removeCookie) {
        user = null;
    }

    /** Whether to sign in through the platform's app; the stand-in has no app to prefer, so nothing changes. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in (when not signed in yet) and reports the user's information. */
    public void showUser(String account) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    user = ShareSDK.getIdentity(name);
                }
                if (listener == null) {
                    return;
                }
                if (user == null) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                } else {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<>(user));
                }
            }
        });
    }
}
