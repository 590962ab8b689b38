/*
 * Supplies text-only tabs to a vertical tab layout: one tab per DeviceCategoryBean in the given
 * list, titled with the category name at text size 15. Icon and badge are null and the background
 * is 0. The list is kept by reference, so count and titles follow its current contents.
 */
package com.welvalor.ui.adapter;

import com.welvalor.bean.DeviceCategoryBean;

import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

public class TabTextAdapter implements TabAdapter {

    private List<DeviceCategoryBean> httpData;

    private Integer[] keys;

    public TabTextAdapter(List<DeviceCategoryBean> httpData) {

        this.httpData = httpData;

    }

    @Override
    public int getCount() {
        return httpData.size();
    }

    @Override
    public ITabView.TabIcon getIcon(int position) {

        return null;
    }

    @Override
    public ITabView.TabTitle getTitle(int position) {
        // List.get throws for a position outside the list.
        DeviceCategoryBean httpDatum = httpData.get(position);

        return new ITabView.TabTitle.Builder()
                .setContent(httpDatum.getName())
                .setTextSize(15)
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

}
