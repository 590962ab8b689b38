/*
 * Offers a choice between two language names in a list dialog and reports the tapped row to a
 * ClickListener.
 */
package com.welvalor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.welvalor.R;

/**
 * Shows a fixed two-row list of language names. A row tap reports it and closes the dialog.
 */
public class CustonListDialog implements AdapterView.OnItemClickListener {

    private Dialog dialog = null;
    private ImageView mIvImageClose = null;
    private ListView listView;
    private ClickListener clickListener;


    public CustonListDialog(Context context, ClickListener listener) {
        dialog = new Dialog(context, R.style.dialog_translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_data);

        mIvImageClose = dialog.findViewById(R.id.iv_image_close);
        listView = dialog.findViewById(R.id.listview);
        this.clickListener = listener;
        // Row order fixes the reported position: 0 is the app_lang_cn string and 1 is the
        // app_lang_en string.
        String[] data = {context.getString(R.string.app_lang_cn), context.getString(R.string.app_lang_en)};
        listView.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, data));
        listView.setOnItemClickListener(this);
        // The close icon only dismisses, and no callback fires.
        mIvImageClose.setOnClickListener(v -> dismiss());
    }

    public void show() {
        dialog.show();
    }

    public void show(String content) {
        dialog.show();
    }

    public void show(int resId) {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports the position and the row's displayed text, for example 1 with the app_lang_en
        // string, and then closes. The listener is called without a null check, so it must be
        // non-null.
        clickListener.clickview(position, (String) parent.getItemAtPosition(position));
        this.dismiss();

    }

    public interface ClickListener {
        /**
         * type receives the row position (0 or 1), and name receives the displayed text.
         */
        void clickview(int type, String name);
    }
}
