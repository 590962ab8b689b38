/*
 * Shows a message from the constructor above an input field in an untitled translucent dialog
 * built from dialog_input_share, and passes the typed text to an InputPhoneData callback. Here the
 * show overloads change the message rather than the field, and each of them focuses the field
 * after showing. The submit button closes the dialog and then hands over the field text, possibly
 * empty; the close icon only dismisses.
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

public class DialogUserShare {

    private Dialog dialog = null;

    private TextView textView = null;

    private final EditText editTextPhone;

    public DialogUserShare(Context context,String content,InputPhoneData runnable) {
        dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_input_share);
        editTextPhone =  dialog.findViewById(R.id.editTextPhone);
        // The message has its own view, so show(String) and show(int) leave the typed input
        // untouched.
        textView = dialog.findViewById(R.id.txt_message);
        textView.setText(content);
         dialog.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 dismiss();
                 // The text is read after dismiss, so the callback gets the closed dialog and the
                 // raw input.
                 runnable.showInput(dialog,editTextPhone.getText().toString());
             }
         });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
        if (ObjectUtils.isNotEmpty(editTextPhone)){
            editTextPhone.requestFocus();
        }
    }

    public void show(String content) {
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


    /**
     * Focuses the field without changing whether the dialog is visible.
     */
    public void requestFoucs(){
        if (ObjectUtils.isNotEmpty(editTextPhone)){
            editTextPhone.requestFocus();
        }

    }

    public interface InputPhoneData {
        void showInput(Dialog dialog,String content);
    }
}
