/*
 * Backs a list of settings rows. Each row is inflated from the layout id given to the constructor
 * and must contain iv_icon, tv_name and tv_des, which getView fills from the model at that
 * position. Rows are recycled through the ViewHolder stored in each row's tag, so name,
 * description and icon are set again on every call.
 */
package com.welvalor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalor.R;
import com.welvalor.ui.vm.DevConfigViewModel;

import java.util.List;

/**
 * Settings menu rows: icon, name and description of each DevConfigViewModel. The list is kept by
 * reference, so rows the screen adds later show after notifyDataSetChanged.
 */
public class DevConfigAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Any layout works as long as it holds the three ids that getView looks up.
     */
    private int layoutId;
    private List<DevConfigViewModel> dataList;

    public DevConfigAdapter(Context mContext, int layoutId, List<DevConfigViewModel> dataList) {
        this.mContext = mContext;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public DevConfigViewModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = convertView.findViewById(R.id.iv_icon);
            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tvDes = convertView.findViewById(R.id.tv_des);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DevConfigViewModel model = dataList.get(position);
        // Text set on the model wins over its resource id; a row with neither shows nothing.
        if (model.getName() != null) {
            viewHolder.tvName.setText(model.getName());
        } else if (model.getNameId() != 0) {
            viewHolder.tvName.setText(model.getNameId());
        } else {
            // Setting empty text clears what a recycled row showed for its previous model.
            viewHolder.tvName.setText("");
        }
        if (model.getDes() != null) {
            viewHolder.tvDes.setText(model.getDes());
        } else if (model.getDesId() != 0) {
            viewHolder.tvDes.setText(model.getDesId());
        } else {
            viewHolder.tvDes.setText("");
        }
        // The icon comes only from a resource id; unlike name and description it has no text or
        // fallback branch.
        viewHolder.ivIcon.setImageResource(model.getImageId());
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvDes;
    }
}
