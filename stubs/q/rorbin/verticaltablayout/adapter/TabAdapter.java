// Replacement for VerticalTabLayout's TabAdapter (q.rorbin.verticaltablayout), written for this app: what each tab shows.
package q.rorbin.verticaltablayout.adapter;

import q.rorbin.verticaltablayout.widget.ITabView;

public interface TabAdapter {

    int getCount();

    /** Null for a tab without an icon. */
    ITabView.TabIcon getIcon(int position);

    /** Null for a tab without a title. */
    ITabView.TabTitle getTitle(int position);

    /** Null for a tab without a badge. */
    ITabView.TabBadge getBadge(int position);

    /** A drawable resource for the tab's background, or 0 for the default. */
    int getBackground(int position);
}
