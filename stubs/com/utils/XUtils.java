// Stand-in for the camera vendor's SDK: its storage-path and app-version helpers.
package com.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class XUtils {

    /**
     * The app's own media folder on external storage (its files folder when there is none).
     */
    public static String getMediaPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The app's folder under Android/data (the folder holding its media folder).
     */
    public static String getAndroidPath(Context context) {
        return new File(getMediaPath(context)).getParent();
    }

    /**
     * The app's version name.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
