/*
 * Builds a notice dialog from hint_dialog with a title, body text, an OK button and an optional
 * cancel button, configured through chained setters that each return the same instance. OK closes
 * the dialog and then calls the OnOkClickListener, if one is set, with the context given to the
 * constructor. A key listener consumes every key event.
 */
package com.welvalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvalor.R;

public class HintDialog {
    Context context;

    Dialog dialog;
    TextView tv_dialog_go_on, tv_dialog_cancel, dtv_dialog_name, dtv_dialog_content;

    View v_dialog_lint;
    private OnOkClickListener onOkClickListener;

    public HintDialog(Context context) {
        this.context = context;

        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.hint_dialog);

        tv_dialog_go_on = dialog.findViewById(R.id.tv_dialog_go_on);
        dtv_dialog_name = dialog.findViewById(R.id.dtv_dialog_name);
        tv_dialog_cancel = dialog.findViewById(R.id.tv_dialog_cancel);
        dtv_dialog_content = dialog.findViewById(R.id.dtv_dialog_content);
        v_dialog_lint = dialog.findViewById(R.id.v_dialog_lint);

        // Cancel and its divider start hidden, and setCanselShow reveals both together.
        v_dialog_lint.setVisibility(View.GONE);
        tv_dialog_cancel.setVisibility(View.GONE);

        tv_dialog_go_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The listener is read at click time, so it can be set after show.
                if (onOkClickListener != null)
                    onOkClickListener.onOkClick(context);
            }
        });

        tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Returning true for every key consumes volume and other keys as well, not only back.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //屏蔽后退键
                return true;
            }
        });
    }

    public HintDialog show() {
        dialog.show();
        return this;
    }

    public HintDialog hide() {
        // hide keeps the dialog so that a later show() brings it back, whereas dismiss releases
        // it.
        dialog.hide();
        return this;
    }

    public HintDialog dismiss() {
        dialog.dismiss();
        return this;
    }

    public HintDialog setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
        return this;
    }

    public HintDialog setTitle(String msg) {
        dtv_dialog_name.setText(msg);
        return this;
    }

    public HintDialog setContent(String msg) {
        dtv_dialog_content.setText(msg);
        return this;
    }

    public HintDialog setGoonText(String msg) {
        tv_dialog_go_on.setText(msg);
        return this;
    }


    public HintDialog setCanselShow() {
        v_dialog_lint.setVisibility(View.VISIBLE);
        tv_dialog_cancel.setVisibility(View.VISIBLE);
        return this;
    }

    public interface OnOkClickListener {
        void onOkClick(Context context);
    }
}
