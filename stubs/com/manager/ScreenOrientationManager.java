// Stand-in for the camera vendor's SDK: turns an activity to landscape or portrait.
package com.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

public class ScreenOrientationManager {
    private static ScreenOrientationManager instance;

    public static synchronized ScreenOrientationManager getInstance() {
        if (instance == null) {
            instance = new ScreenOrientationManager();
        }
        return instance;
    }

    /**
     * fullScreen also hides the status bar.
     */
    public void landscapeScreen(Activity activity, boolean fullScreen) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * fullScreen here brings the status bar back.
     */
    public void portraitScreen(Activity activity, boolean fullScreen) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (fullScreen) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Gives the orientation back to the system.
     */
    public void release(Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
