package com.welvalor.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welvalor.R;

/**
 * Menu that slides up from the bottom of the screen with the remote-control actions. Each row
 * calls its abstract action and leaves the menu open; the subclass dismisses it when the action
 * is done. Cancel only dismisses.
 */
public abstract class BottomPopView {

    private PopupWindow mPopupWindow;
    private View mAnchor;

    /**
     * anchor is any view of the host window; the menu is shown at that window's bottom.
     */
    public BottomPopView(Context context, View anchor) {
        mAnchor = anchor;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_bottom, null);
        contentView.findViewById(R.id.tv_add_remote).setOnClickListener(v -> addRemoteControl());
        contentView.findViewById(R.id.tv_update_remote).setOnClickListener(v -> updateRemoteControl());
        contentView.findViewById(R.id.tv_del_remote).setOnClickListener(v -> delRemoteControl());
        contentView.findViewById(R.id.tv_bind_camera).setOnClickListener(v -> bindCamerm());
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the menu, or back, close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void show() {
        mPopupWindow.showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public abstract void addRemoteControl();

    public abstract void updateRemoteControl();

    public abstract void delRemoteControl();

    public abstract void bindCamerm();
}
