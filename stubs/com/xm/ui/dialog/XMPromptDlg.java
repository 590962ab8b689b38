// Stand-in for the camera vendor's SDK: its prompt dialogs (a question, a view, the device
// password-error prompt).
package com.xm.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.device.config.PwdErrorManager;
import com.welvalor.R;

public class XMPromptDlg {

    /**
     * A question with OK and Cancel; each calls its listener (if any) with the pressed button.
     */
    public static Dialog onShow(Context context, String message, View.OnClickListener okListener,
                                View.OnClickListener cancelListener) {
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                View.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? okListener : cancelListener;
                if (listener != null) {
                    listener.onClick(((AlertDialog) d).getButton(which));
                }
            }
        };
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, buttons)
                .setNegativeButton(android.R.string.cancel, buttons)
                .create();
        dialog.show();
        return dialog;
    }

    public static Dialog onShow(Activity activity, View view) {
        return onShow(activity, view, null);
    }

    /**
     * Shows view in a dialog; dismissListener (if any) hears its closing.
     */
    public static Dialog onShow(Activity activity, View view, DialogInterface.OnDismissListener dismissListener) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * Asks for the device password again: OK stores it as the device's login password and calls
     * listener.onSendMsg(msgId) so the caller repeats its request.
     */
    public static Dialog onShowPasswordErrorDialog(Activity activity, SDBDeviceInfo devInfo, int msgId,
                                                   PwdErrorManager.OnRepeatSendMsgListener listener) {
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setHint(R.string.dev_pwd_hint);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dev_pwd_error)
                .setMessage(devInfo.getDevName() != null ? devInfo.getDevName() : devInfo.getDevId())
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        devInfo.setLoginPwd(input.getText().toString());
                        if (listener != null) {
                            listener.onSendMsg(msgId);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
