// Replacement for VerticalTabLayout (q.rorbin.verticaltablayout), written for this app: a plain vertical strip of tabs in a
// ScrollView, built from a TabAdapter, one tab selected at a time. Standard android: attributes only in XML.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

public class VerticalTabLayout extends ScrollView {

    public interface OnTabSelectedListener {

        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selectedPosition = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds one tab per adapter position, replacing any earlier tabs. The first tab is selected
     * without telling the listeners.
     */
    public void setTabAdapter(TabAdapter adapter) {
        tabStrip.removeAllViews();
        selectedPosition = -1;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // The adapter's getBadge is never called here, so no tab shows a badge, unlike
            // VerticalTabLayout, where each tab shows the badge that its adapter returns.
            TabView tab = new TabView(getContext());
            tab.setIcon(adapter.getIcon(i));
            tab.setTitle(adapter.getTitle(i));
            tab.setTabBackground(adapter.getBackground(i));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (adapter.getCount() > 0) {
            selectedPosition = 0;
            getTabAt(0).setChecked(true);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private TabView getTabAt(int position) {
        return (TabView) tabStrip.getChildAt(position);
    }

    private void setTabSelected(int position) {
        TabView tab = getTabAt(position);
        if (position == selectedPosition) {
            for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onTabReselected(tab, position);
            }
            return;
        }
        if (selectedPosition >= 0 && selectedPosition < tabStrip.getChildCount()) {
            getTabAt(selectedPosition).setChecked(false);
        }
        selectedPosition = position;
        tab.setChecked(true);
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onTabSelected(tab, position);
        }
    }
}
