/*
 * Supplies icon-only tabs to a vertical tab layout from a map whose keys and values are both ints,
 * passed together to the TabIcon builder's setIcon and drawn 28dp square. Tab order follows the
 * map's key iteration order, copied into an array once in the constructor. Badge, background and
 * title are left empty, so each tab shows only its icon.
 */
package com.welvalor.ui.adapter;

import com.blankj.utilcode.util.SizeUtils;

import java.util.HashMap;
import java.util.Map;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

public class TabIconAdapter implements TabAdapter {

    /**
     * The constructor replaces this empty map with its argument.
     */
    private Map<Integer, Integer> icons = new HashMap<>();

    private Integer[] keys;

    public TabIconAdapter(Map<Integer, Integer> icons) {
        this.icons = icons;
        keys = new Integer[icons.size()];
        icons.keySet().toArray(keys);
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public ITabView.TabIcon getIcon(int position) {
        // Position indexes the key array made at construction; a position at or past the map's
        // size at that time throws.
        Integer key = keys[position];
        return new ITabView.TabIcon.Builder()
                .setIcon(key, icons.get(key))
                .setIconSize(SizeUtils.dp2px(28), SizeUtils.dp2px(28))
                .build();
    }

    @Override
    public ITabView.TabBadge getBadge(int position) {
        return null;
    }

    @Override
    public int getBackground(int position) {
        return 0;
    }

    @Override
    public ITabView.TabTitle getTitle(int position) {
        return null;
    }
}
