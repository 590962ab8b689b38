/*
 * Collects a non-empty name in an untitled translucent dialog built from dialog_add_yaokong_name,
 * using a hint and starting text from the caller, and passes the name once to an InputPhoneData
 * callback. The submit button ignores empty input and any tap after the first accepted one; the
 * close icon only dismisses. setBtnText relabels the submit button, and the show overloads can
 * replace the text before showing.
 */
package com.welvalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.welvalor.R;

public class DialogInputYaokong {

    private Dialog dialog = null;
    private Button button = null;
    private TextView textView = null;
    /**
     * Becomes true after the first accepted submit and is never reset, so each instance delivers
     * at most one name.
     */
    private boolean click =false;
    private final EditText editTextPhone;


    public DialogInputYaokong(Context context,String hint, String content, InputPhoneData runnable) {
        dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_yaokong_name);
        editTextPhone = dialog.findViewById(R.id.editTextPhone);
        // The field is the layout's only text, so show(content) fills it.
        textView = editTextPhone;
        editTextPhone.setText(content);
        editTextPhone.setHint(hint);
        button = dialog.findViewById(R.id.button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (click){
                    return;
                }
                // Empty text leaves the dialog open with no feedback, while a single space counts
                // as non-empty.
                if (StringUtils.isEmpty(editTextPhone.getText().toString())){
                    return;}
                // The callback runs before the flag is set and the dialog is closed, so the dialog
                // is still showing during the call.
                runnable.showInput(dialog, editTextPhone.getText().toString());
                click=true;
                dismiss();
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
        editTextPhone.requestFocus();
        dialog.show();
    }

    public void show(String content) {
        textView.setText(content);
        dialog.show();
    }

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

    public interface InputPhoneData {
        void showInput(Dialog dialog, String name);
    }
}
