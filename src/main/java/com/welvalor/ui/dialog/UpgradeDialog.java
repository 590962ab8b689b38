/*
 * Shows a dialog from upgrade_dialog with two option rows and a close view, and reports which row
 * was tapped through separate listeners. Views are found and wired in onCreate, which the Dialog
 * framework runs before the first display, so listener setters called before show still take
 * effect. Each row closes the dialog and then calls its listener, if one is set, with the context
 * given to the constructor; the close view only dismisses. show() pins the window to the bottom
 * edge at full width after the base show.
 */
package com.welvalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvalor.R;

public class UpgradeDialog extends Dialog {
    TextView tv_up_x;
    LinearLayout ll_wx_pay, ll_zfb_pay;
    private OnWXClickListener onWXClickListener;
    private OnZfbClickListener onZfbClickListener;
    Context mContext;

    public UpgradeDialog(Context mContext) {
        super(mContext, R.style.ChoosePicDialog);
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_dialog);
        tv_up_x = findViewById(R.id.tv_up_x);
        ll_wx_pay = findViewById(R.id.ll_wx_pay);
        ll_zfb_pay = findViewById(R.id.ll_zfb_pay);

        ll_wx_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The null check lets either listener stay unset, and the tap then only closes the
                // dialog.
                if (onWXClickListener != null) {
                    onWXClickListener.onWXClick(mContext);
                }
            }
        });
        ll_zfb_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onZfbClickListener != null) {
                    onZfbClickListener.onZfbClick(mContext);
                }
            }
        });
        tv_up_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public UpgradeDialog setOnWXClickListener(OnWXClickListener onWXClickListener) {
        this.onWXClickListener = onWXClickListener;
        return this;
    }

    public UpgradeDialog setOnZfbClickListener(OnZfbClickListener onZfbClickListener) {
        this.onZfbClickListener = onZfbClickListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // The attributes are changed after super.show(), so the bottom gravity and full-width
        // sizing are applied again on every show.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Removes the decor view's padding so the content spans the whole window width.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnWXClickListener {
        void onWXClick(Context context);
    }

    public interface OnZfbClickListener {
        void onZfbClick(Context context);
    }
}
