/*
 * Lets the user edit a device name, prefilled from the constructor, in an untitled translucent
 * dialog built from dialog_input_device_name, and passes the result to an InputPhoneData callback.
 * The submit button closes the dialog and hands over the current text, even if it is empty; the
 * close icon only dismisses. setBtnText relabels the submit button, and the show overloads can
 * replace the text and then focus the field.
 */
package com.welvalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.welvalor.R;

public class DialogInputNewDeviceName {

    private Dialog dialog = null;
    private Button button = null;
    private TextView textView = null;
    private final EditText editTextPhone;


    public DialogInputNewDeviceName(Context context, String content, InputPhoneData runnable) {
        dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input_device_name);
        editTextPhone = dialog.findViewById(R.id.editTextPhone);
        // The field is the layout's only text, so show(content) fills it.
        textView = editTextPhone;
        // This is the starting text; only show(String) or show(int) replace it later.
        editTextPhone.setText(content);
        button = dialog.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The text is read after dismiss, so the callback gets the edited name along with
                // the already closed dialog.
                runnable.showInput(dialog, editTextPhone.getText().toString());
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    public void setBtnText(String text) {
        button.setText(text);
    }

    public void setBtnText(int text) {
        button.setText(text);
    }

    public void show() {
        dialog.show();
        if (ObjectUtils.isNotEmpty(editTextPhone)) {
            editTextPhone.requestFocus();
        }

    }

    public void show(String content) {
        // Unlike the other show overloads, this one does not move focus to the field.
        textView.setText(content);
        dialog.show();
    }

    /**
     * Focuses the field without changing whether the dialog is visible.
     */
    public void requestFcous(){
        if (ObjectUtils.isNotEmpty(editTextPhone)) {
            editTextPhone.requestFocus();
        }
    }

    public void show(int resId) {
        textView.setText(resId);
        dialog.show();
        if (ObjectUtils.isNotEmpty(editTextPhone)) {
            editTextPhone.requestFocus();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }


    public interface InputPhoneData {
        void showInput(Dialog dialog, String content);
    }
}
