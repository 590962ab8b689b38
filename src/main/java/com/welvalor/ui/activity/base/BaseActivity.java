package com.welvalor.ui.activity.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.xm.ui.widget.XTitleBar;

/**
 * Base for the app's plain activities. It is the left-click listener of their XTitleBar, so a
 * title bar given this activity closes the screen.
 */
public class BaseActivity extends AppCompatActivity implements XTitleBar.OnLeftClickListener {

    @Override
    public void onLeftclick() {
        finish();
    }

    /**
     * Makes the status bar transparent, so it shows the window background behind it.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * dark true draws the status bar icons and text dark, for a light background; false draws
     * them light again. Below API 23 the icons cannot be changed and this does nothing.
     */
    protected void setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
