package com.welvalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.welvalor.R;

/**
 * Spinner with a "waiting" text, shown while a page or a request is loading.
 */
public class DialogWaitting {

    private Dialog dialog = null;

    public DialogWaitting(Context context) {
        dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_waitting);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
