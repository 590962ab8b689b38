/*
 * Asks for one line of text in an untitled translucent dialog built from the dialog_input layout
 * and hands the text to an InputPhoneData callback. The constructor wires the submit button, which
 * closes the dialog and passes the field's current text, and a close icon that only dismisses. The
 * show overloads can prefill the field and then move focus to it.
 */
package com.welvalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.welvalor.R;

public class DialogInputCode {

    private Dialog dialog = null;

    private TextView textView = null;

    private final EditText editTextPhone;

    public DialogInputCode(Context context,InputPhoneData runnable) {
        dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input);
        editTextPhone =  dialog.findViewById(R.id.editTextPhone);
        // The field is the layout's only text, so show(content) fills it.
        textView = editTextPhone;
         dialog.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 dismiss();
                 // The text is read after dismiss, which does not clear the field, so the typed
                 // value is passed; it may be an empty string.
                 runnable.showInput(dialog,editTextPhone.getText().toString());
             }
         });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing through the icon skips the callback.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }


    public void requestFocus() {
        if (ObjectUtils.isNotEmpty(editTextPhone)){
            editTextPhone.requestFocus();
        }
    }

    public void show(String content) {
        // Overwrites any earlier input, so a reopened dialog starts from content.
        textView.setText(content);
        dialog.show();
        if (ObjectUtils.isNotEmpty(editTextPhone)){
            editTextPhone.requestFocus();
        }
    }

    public void show(int resId) {
        textView.setText(resId);
        dialog.show();
        if (ObjectUtils.isNotEmpty(editTextPhone)){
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
        /**
         * dialog is already dismissed when this runs, and content is the raw field text.
         */
        void showInput(Dialog dialog, String content);
    }
}
