/*
 * Wraps Dialog in the dialog_translucent style with the title feature removed. Builder only
 * collects texts and listeners in its fields, and create() reads them all at once, so setter calls
 * made afterwards do not change a dialog already built; create() also does not show it. The
 * input's text is never read here, so a positive listener that needs it must look up
 * et_custom_dialog on the dialog it receives.
 */
package com.welvalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvalor.R;

/**
 * Dialog without a title bar. Created directly, it shows whatever content the caller sets;
 * the Builder makes an input dialog with a title, a field with a hint and two buttons.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.dialog_translucent);
        // requestWindowFeature must run before any content is set, so it sits in the constructor,
        // ahead of the setContentView in create().
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Builds a dialog_custom dialog. A null button text keeps the default confirm/cancel label,
     * and a null listener makes the button just close the dialog.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String hint;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Shown greyed in the empty input field.
         */
        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setPositionButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.dialog_custom);
            TextView tvTitle = dialog.findViewById(R.id.tv_title_custom_dialog);
            EditText etInput = dialog.findViewById(R.id.et_custom_dialog);
            Button btnNegative = dialog.findViewById(R.id.btn_negative_custom_dialog);
            Button btnPositive = dialog.findViewById(R.id.btn_positive_custom_dialog);
            // A null title or hint simply leaves that view empty.
            tvTitle.setText(title);
            etInput.setHint(hint);
            btnPositive.setText(positiveText != null ? positiveText : context.getString(R.string.common_confirm));
            btnNegative.setText(negativeText != null ? negativeText : context.getString(R.string.common_cancel));
            // A listener that is given replaces the default close, so it must dismiss the dialog
            // itself if the dialog should close. It receives this dialog and BUTTON_POSITIVE.
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button follows the same rule, with BUTTON_NEGATIVE.
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
    }
}
