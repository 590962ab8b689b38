// Replacement for VerticalTabLayout's TabView (q.rorbin.verticaltablayout), written for this app: one tab of the strip,
// an icon over a title.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import q.rorbin.verticaltablayout.util.DisplayUtil;

public class TabView extends LinearLayout implements ITabView {

    /**
     * The title colors here are fixed, unlike VerticalTabLayout, whose TabTitle builder takes a
     * selected and a normal text color that each tab then uses.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#FF333333");
    private static final int COLOR_NORMAL = Color.parseColor("#FF888888");
    private static final int BACKGROUND_SELECTED = Color.WHITE;
    private static final int BACKGROUND_NORMAL = Color.parseColor("#FFF2F2F2");

    private final ImageView iconView;
    private final TextView titleView;
    private TabIcon icon;
    private int backgroundRes;
    private boolean checked;

    public TabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = DisplayUtil.dp2px(context, 12);
        setPadding(padding / 2, padding, padding / 2, padding);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(GONE);
        addView(titleView);
        setChecked(false);
    }

    public void setIcon(TabIcon icon) {
        this.icon = icon;
        if (icon == null) {
            iconView.setVisibility(GONE);
            return;
        }
        iconView.setVisibility(VISIBLE);
        if (icon.width > 0 && icon.height > 0) {
            iconView.setLayoutParams(new LayoutParams(icon.width, icon.height));
        }
        updateIcon();
    }

    public void setTitle(TabTitle title) {
        if (title == null) {
            titleView.setVisibility(GONE);
            return;
        }
        titleView.setVisibility(VISIBLE);
        titleView.setText(title.content);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.textSize);
    }

    public void setTabBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        updateBackground();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        titleView.setTextColor(checked ? COLOR_SELECTED : COLOR_NORMAL);
        updateIcon();
        updateBackground();
    }

    private void updateIcon() {
        if (icon != null) {
            int res = checked ? icon.selectedIcon : icon.normalIcon;
            if (res != 0) {
                iconView.setImageResource(res);
            }
        }
    }

    private void updateBackground() {
        if (backgroundRes != 0) {
            setBackgroundResource(backgroundRes);
        } else {
            setBackgroundColor(checked ? BACKGROUND_SELECTED : BACKGROUND_NORMAL);
        }
    }
}
