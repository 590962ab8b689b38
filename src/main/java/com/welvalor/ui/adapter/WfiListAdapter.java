/*
 * Lists Wi-Fi scan results in one of two row styles, chosen by the type given to the constructor.
 * TYPE_LAN rows show the SSID with a selected or unselected mark; any other type shows the SSID in
 * the item_device_ap_wifi row. The mark is set on each bind by comparing the row's BSSID with the
 * selection read from SPUtil, so a changed selection shows once rows are bound again. Both styles
 * share one ViewHolder class, each filling only the fields its layout has.
 */
package com.welvalor.ui.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvalor.R;
import com.welvalor.utils.SPUtil;

import java.util.List;

public class WfiListAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Row style selectors: any value other than TYPE_LAN, not just TYPE_AP, selects the ap-wifi
     * rows.
     */
    public static final int TYPE_LAN = 1;
    public static final int TYPE_AP = 2;

    private List<ScanResult> deviceCategoryBeanList;
    /**
     * Fixed for the adapter's lifetime, so every recycled view has the same layout and its tag
     * holds a holder with the matching fields set.
     */
    private int type;

    public WfiListAdapter(Context mContext, List<ScanResult> deviceCategoryBeanList, int type) {
        this.mContext = mContext;
        this.deviceCategoryBeanList = deviceCategoryBeanList;
        this.type = type;
    }

    @Override
    public int getCount() {
        return deviceCategoryBeanList.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return deviceCategoryBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (type == TYPE_LAN) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_device_lan_list, parent, false);
                // Only the LAN fields are filled here; the ap fields stay null in these holders.
                viewHolder = new ViewHolder();
                viewHolder.itemWifiName = convertView.findViewById(R.id.item_wifi_name);
                viewHolder.itemWifiChecked = convertView.findViewById(R.id.item_wifi_checked);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ScanResult resultInfoWfi = deviceCategoryBeanList.get(position);
            viewHolder.itemWifiName.setText(resultInfoWfi.SSID);

            // getSelectWifi must not return null here, since equalsIgnoreCase is called on it.
            // Letter case is ignored, so a saved BSSID that differs only in case still matches.
            if (SPUtil.getInstance().getSelectWifi().equalsIgnoreCase(resultInfoWfi.BSSID)) {
                viewHolder.itemWifiChecked.setImageResource(R.drawable.suoxuanl);
            } else {
                viewHolder.itemWifiChecked.setImageResource(R.drawable.weixuan);
            }

        } else {
            WfiListAdapter.ViewHolder holder;
            if (convertView == null) {
                // Only the name and password views are looked up for this style.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_ap_wifi, parent, false);
                holder = new WfiListAdapter.ViewHolder();
                holder.mTxtWifiName = (TextView) convertView.findViewById(R.id.txt_wifi_name);
                holder.mTxtWifiPassword = (TextView) convertView.findViewById(R.id.txt_wifi_password);

                convertView.setTag(holder);
            } else {
                holder = (WfiListAdapter.ViewHolder) convertView.getTag();
            }

            ScanResult resultInfoWfi = deviceCategoryBeanList.get(position);

            // Only the SSID is set in this style.
            holder.mTxtWifiName.setText(resultInfoWfi.SSID);

        }
        return convertView;
    }

    private TextView mTxtWifiName;
    private TextView mTxtWifiPassword;

    /**
     * One holder type for both layouts; which pair of fields is non-null depends on the adapter's
     * type.
     */
    class ViewHolder {
        TextView itemWifiName;
        ImageView itemWifiChecked;
        TextView mTxtWifiName;
        TextView mTxtWifiPassword;
    }
}
