/*
 * Shows a title-less dialog fragment whose title text and listener are handed in by the caller
 * before it is shown. onCreateView inflates the layout, fills in the title and wires both buttons
 * to dismiss first and notify second.
 */
package com.welvalor.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welvalor.R;

/**
 * Explains a denied permission and offers cancel or a way to settings. Either button closes the
 * dialog and then reports to the OperateListener.
 */
public class PermissionDialog extends DialogFragment {

    /**
     * Read only once, in onCreateView, so setTitle must come before the view is created; calling
     * it later does not change the text on screen.
     */
    private String title;
    private OperateListener operateListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is null when the fragment is added as a plain view instead of being shown as a
        // dialog, so the title bar is removed only when a dialog window exists.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_permission, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            // With no listener set, either button just dismisses.
            if (operateListener != null) {
                operateListener.onCancel();
            }
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            dismiss();
            if (operateListener != null) {
                operateListener.onConfirm();
            }
        });
        return view;
    }

    public interface OperateListener {
        void onCancel();

        void onConfirm();
    }
}
