/*
 * Shows a bitmap above a caption in an untitled translucent dialog built from dialog_qrcode. The
 * caption is built from a name and the device_share string. The close icon dismisses the dialog,
 * and the show overloads can replace the caption before showing.
 */
package com.welvalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalor.R;

public class DialogQrCode {

    private Dialog dialog = null;

    private final ImageView imageView;

    private TextView textView = null;

    public DialogQrCode(Context context ,Bitmap bitmap,String name) {
        dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_qrcode);
        textView = dialog.findViewById(R.id.waittingText);
        imageView =  dialog.findViewById(R.id.imageView14);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        imageView.setImageBitmap(bitmap);
        // The caption is the name followed directly by the device_share text, with no separator; a
        // null name puts the text "null" in front.
        textView.setText(name+context.getString(R.string.device_share));

    }

    public void show() {
        dialog.show();
    }

    public void show(String content) {
        // Replaces the whole caption, including the name part.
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


}
