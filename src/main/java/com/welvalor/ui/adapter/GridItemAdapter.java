/*
 * Backs a grid of device categories, where each cell shows a DeviceCategoryBean's name and an
 * image that Glide loads from getImg. Cells are recycled with the holder pattern, and each cell
 * view keeps its holder in its tag.
 */
package com.welvalor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvalor.R;
import com.welvalor.bean.DeviceCategoryBean;

import java.util.List;

public class GridItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceCategoryBean> deviceCategoryBeanList;

    public GridItemAdapter(Context mContext, List<DeviceCategoryBean> deviceCategoryBeanList) {
        this.mContext = mContext;
        this.deviceCategoryBeanList = deviceCategoryBeanList;

    }
    @Override
    public int getCount() {
        // There is no null check here, so the list given to the constructor must not be null.
        return deviceCategoryBeanList.size();
    }

    @Override
    public DeviceCategoryBean getItem(int position) {
        return deviceCategoryBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a fresh cell inflates its layout and looks up its views. A recycled cell reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_category
                    , parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.txt_item_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceCategoryBean deviceCategoryBean = deviceCategoryBeanList.get(position);
        viewHolder.itemTitle.setText(deviceCategoryBean.getName());
        // Glide replaces any load still pending on a recycled ImageView.
        Glide.with(mContext).load(deviceCategoryBean.getImg()).into(viewHolder.itemImg);
        return convertView;
    }
    class ViewHolder {
        TextView itemTitle;
        ImageView itemImg;

    }
}
