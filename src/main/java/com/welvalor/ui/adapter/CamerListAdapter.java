package com.welvalor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvalor.R;
import com.welvalor.bean.DeviceInfoList;

import java.util.List;

/**
 * Camera rows with a check box showing each item's check flag. The screen flips the flag on a
 * row tap and reads the flags back.
 */
public class CamerListAdapter extends BaseAdapter {
    private static final int MODE_CHECK = 1;

    private Context mContext;
    private List<DeviceInfoList> deviceInfoList;
    /**
     * MODE_CHECK shows the check boxes; any other mode lists the names only.
     */
    private int mode;
    /**
     * The ids ("id,id") that were selected when the list opened.
     */
    private String selected;

    public CamerListAdapter(Context mContext, List<DeviceInfoList> deviceInfoList, int mode, String selected) {
        this.mContext = mContext;
        this.deviceInfoList = deviceInfoList;
        this.mode = mode;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return deviceInfoList.size();
    }

    @Override
    public DeviceInfoList getItem(int position) {
        return deviceInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_camer_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtName = convertView.findViewById(R.id.txt_name);
            viewHolder.cbCheck = convertView.findViewById(R.id.cb_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DeviceInfoList item = deviceInfoList.get(position);
        viewHolder.txtName.setText(item.getName());
        viewHolder.cbCheck.setVisibility(mode == MODE_CHECK ? View.VISIBLE : View.GONE);
        viewHolder.cbCheck.setChecked(item.isCheck());
        return convertView;
    }

    class ViewHolder {
        TextView txtName;
        CheckBox cbCheck;
    }
}
