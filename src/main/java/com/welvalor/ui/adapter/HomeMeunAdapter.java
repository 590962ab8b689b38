/*
 * Turns the category beans into menu rows and recycles each row through a ViewHolder kept in the
 * row's tag. Every row's look comes from its bean's selected flag alone: the text's selected
 * state, the text colour and the row background all follow it. The adapter keeps no selection of
 * its own, so the list the caller changes must be the same one passed in here.
 */
package com.welvalor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalor.R;
import com.welvalor.bean.DeviceCategoryBean;

import java.util.List;

/**
 * Category menu of the home screen. The row whose bean is selected is highlighted; the fragment
 * moves the selection and calls notifyDataSetChanged.
 */
public class HomeMeunAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceCategoryBean> deviceCategoryBeanList;

    public HomeMeunAdapter(Context mContext, List<DeviceCategoryBean> deviceCategoryBeanList) {
        this.mContext = mContext;
        this.deviceCategoryBeanList = deviceCategoryBeanList;
    }

    @Override
    public int getCount() {
        return deviceCategoryBeanList.size();
    }

    @Override
    public DeviceCategoryBean getItem(int position) {
        return deviceCategoryBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row gets a new holder; a recycled row's tag must already hold a
        // ViewHolder for the cast below to work.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_menu, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtMenuName = convertView.findViewById(R.id.txt_menu_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceCategoryBean bean = deviceCategoryBeanList.get(position);
        viewHolder.txtMenuName.setText(bean.getName());
        // Each styling call runs for both states, because a recycled row may still carry the look
        // of the other state; for example, a row reused from a selected bean would otherwise keep
        // its white background.
        boolean selected = bean.isSelected();
        viewHolder.txtMenuName.setSelected(selected);
        viewHolder.txtMenuName.setTextColor(mContext.getResources().getColor(selected ? R.color.btn_bg : R.color.default_normal_text_color));
        convertView.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        return convertView;
    }

    class ViewHolder {
        TextView txtMenuName;
    }
}
