// Small replacement for EasyAndroid (com.haoge.easyandroid), written for this app: told when permissions are denied for good.
package com.haoge.easyandroid.easy;

import android.app.Activity;

public interface PermissionAlwaysDenyNotifier {
    /** deny: the permissions refused with "don't ask again", so the system will not ask any more. */
    void onAlwaysDeny(String[] deny, Activity activity);
}
