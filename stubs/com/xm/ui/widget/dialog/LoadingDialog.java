// Stand-in for the camera vendor's SDK: its loading dialog (an animated view and a prompt text),
// one per activity.
package com.xm.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.ui.widget.listener.IAnimController;

public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;
    private final LinearLayout content;
    private final TextView prompt;
    private IAnimController<?> animController;

    public static synchronized LoadingDialog getInstance(Activity activity) {
        if (instance == null || instance.getOwnerActivity() != activity) {
            instance = new LoadingDialog(activity);
        }
        return instance;
    }

    private LoadingDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        prompt = new TextView(activity);
        prompt.setGravity(Gravity.CENTER);
        prompt.setPadding(0, padding / 2, 0, 0);
        content.addView(prompt);
        setContentView(content);
    }

    public void setPromptTextColor(int color) {
        prompt.setTextColor(color);
    }

    /**
     * Shows the controller's view (after createAnim) above the prompt, animated while the dialog shows.
     */
    public void embedAnimation(IAnimController<?> controller) {
        if (animController != null) {
            animController.stopAnim();
            if (animController.getAnimView() != null) {
                content.removeView(animController.getAnimView());
            }
        }
        animController = controller;
        View view = controller.getAnimView();
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view, 0);
        }
    }

    public void show(String text) {
        prompt.setText(text);
        prompt.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (!isShowing()) {
            show();
        }
        if (animController != null) {
            animController.startAnim();
        }
    }

    @Override
    public void dismiss() {
        if (animController != null) {
            animController.stopAnim();
        }
        if (isShowing()) {
            super.dismiss();
        }
    }
}
