/*
 * Builds a modal message box from the dialog_alert layout, which has a close icon, an OK button
 * and a cancel button. Both static factories create a new instance, inflate the layout into an
 * untitled translucent Dialog, set the message and wire the buttons. The alert variant hides the
 * cancel button, while the confirm variant keeps it as a second way to close. The OK button closes
 * the dialog before calling the caller's listener. Callers then use the show overloads, which can
 * replace the message first, or dismiss and isShowing.
 */
package com.welvalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalor.R;

public class AlertCustomDialog {

    /**
     * Each builder call replaces this with a new instance. The click handlers act on the instance
     * they were built with.
     */
    private static AlertCustomDialog alertCustomDialog = null;

    private ImageView ivClose;
    private Button btnok, btnCancel;

    private Dialog dialog = null;
    private TextView textView = null;
    private View.OnClickListener clickListener = null;


    private AlertCustomDialog() {

    }


    /**
     * Alert variant: only the close icon and OK remain, and OK closes the dialog and then
     * notifies. A null listener is allowed, and OK then just closes.
     */
    public static AlertCustomDialog buildAlertCustomDialog(Context context, final String content, View.OnClickListener listener) {
        alertCustomDialog = new AlertCustomDialog();
        final AlertCustomDialog self = alertCustomDialog;
        alertCustomDialog.dialog = new Dialog(context, R.style.dialog_translucent);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        alertCustomDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertCustomDialog.clickListener =listener;
        alertCustomDialog.dialog.setContentView(R.layout.dialog_alert);
        alertCustomDialog.textView = alertCustomDialog.dialog.findViewById(R.id.txt_message);
        alertCustomDialog.textView.setText(content);
        alertCustomDialog.ivClose = alertCustomDialog.dialog.findViewById(R.id.iv_close);
        alertCustomDialog.btnok = alertCustomDialog.dialog.findViewById(R.id.button);
        alertCustomDialog.btnCancel = alertCustomDialog.dialog.findViewById(R.id.button1);

        alertCustomDialog.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dialog.dismiss();
            }
        });
        alertCustomDialog.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the dialog closes even if the listener
                // throws.
                self.dialog.dismiss();
                if (listener != null){
                    listener.onClick(self.btnok);
                }
            }
        });

        // GONE hides the cancel button without keeping its space, so the close icon and OK are the
        // only controls left.
        alertCustomDialog.btnCancel.setVisibility(View.GONE);

        return alertCustomDialog;
    }
    /**
     * Confirm variant: the setup matches the alert variant, but the cancel button stays visible
     * and, like the close icon, only closes without notifying the listener.
     */
    public static AlertCustomDialog buildConfirmCustomDialog(Context context, final String content, View.OnClickListener listener) {
        alertCustomDialog = new AlertCustomDialog();
        final AlertCustomDialog self = alertCustomDialog;
        alertCustomDialog.dialog = new Dialog(context, R.style.dialog_translucent);
        alertCustomDialog.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertCustomDialog.clickListener =listener;
        alertCustomDialog.dialog.setContentView(R.layout.dialog_alert);
        alertCustomDialog.textView = alertCustomDialog.dialog.findViewById(R.id.txt_message);
        alertCustomDialog.textView.setText(content);
        alertCustomDialog.ivClose = alertCustomDialog.dialog.findViewById(R.id.iv_close);
        alertCustomDialog.btnok = alertCustomDialog.dialog.findViewById(R.id.button);
        alertCustomDialog.btnCancel = alertCustomDialog.dialog.findViewById(R.id.button1);

        alertCustomDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dialog.dismiss();
            }
        });
        alertCustomDialog.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dialog.dismiss();
            }
        });
        alertCustomDialog.btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.dialog.dismiss();
                if (listener != null){
                    listener.onClick(self.btnok);
                }
            }
        });

        return alertCustomDialog;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Replaces the message set by the factory and then shows the dialog. The new text stays for
     * later show() calls.
     */
    public void show(String content) {
        textView.setText(content);
        dialog.show();
    }

    /**
     * resId must be a string resource id, which the TextView resolves; an unknown id throws
     * Resources.NotFoundException.
     */
    public void show(int resId) {
        textView.setText(resId);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

}
