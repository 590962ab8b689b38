// Stand-in for the camera vendor's SDK: its title bar (left icon, title, right icon). In XML by full
// class name; attributes TitleText, LeftIcon, RightIcon (res/values/h4.xml).
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.welvalor.R;

public class XTitleBar extends RelativeLayout {
    private final ImageView leftBtn;
    private final ImageView rightBtn;
    private final TextView titleView;

    public interface OnLeftClickListener {
        void onLeftclick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public XTitleBar(Context context) {
        this(context, null);
    }

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int padding = size / 4;

        leftBtn = new ImageView(context);
        leftBtn.setPadding(padding, padding, padding, padding);
        LayoutParams leftParams = new LayoutParams(size, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftBtn, leftParams);

        rightBtn = new ImageView(context);
        rightBtn.setPadding(padding, padding, padding, padding);
        rightBtn.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightBtn, rightParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(size, 0, size, 0);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, size);
        titleParams.addRule(CENTER_VERTICAL);
        addView(titleView, titleParams);

        Drawable left = null;
        Drawable right = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
            titleView.setText(a.getString(R.styleable.XTitleBar_TitleText));
            left = a.getDrawable(R.styleable.XTitleBar_LeftIcon);
            right = a.getDrawable(R.styleable.XTitleBar_RightIcon);
            a.recycle();
        }
        leftBtn.setImageDrawable(left != null ? left : AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material));
        rightBtn.setImageDrawable(right != null ? right : AppCompatResources.getDrawable(context, R.drawable.abc_ic_menu_overflow_material));
    }

    public void setLeftClick(OnLeftClickListener listener) {
        leftBtn.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftclick();
            }
        });
    }

    /**
     * Also shows the right icon.
     */
    public void setRightIvClick(OnRightClickListener listener) {
        rightBtn.setVisibility(VISIBLE);
        rightBtn.setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public ImageView getRightBtn() {
        return rightBtn;
    }

    /**
     * A note on the bar (the callers pass the screen's class name); kept as its content description.
     */
    public void setBottomTip(String tip) {
        setContentDescription(tip);
    }
}
