/*
 * Lists remote-control devices reached over Wi-Fi, one WIfiDevice per row in the shared
 * adapter_camern_list layout. Every row gets the same wifizh icon and remoter title. Only the
 * second line varies: it is built from the firmware revision and a '#'-separated part of the
 * device name. The list given to the constructor is kept by reference, and each bind logs the
 * device as JSON.
 */
package com.welvalor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.haoge.easyandroid.easy.EasyLog;
import com.welvalor.R;
import com.welvalor.bean.WIfiDevice;

import java.util.List;

public class WifiRemoteAdapter extends BaseAdapter {
    private Context mContext;

    private List<WIfiDevice> dataBeanList;

    public WifiRemoteAdapter(Context context, List<WIfiDevice> dataBeanList) {
        this.mContext = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public WIfiDevice getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WIfiDevice bean=getItem(position);

        ViewHolder holder;

        // When no recycled view is given, a row is inflated unattached and its child views are
        // cached in a holder kept as the tag; otherwise the tag's holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_camern_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, so scrolling writes one log line per row shown.
        EasyLog.Companion.getDEFAULT().i(JSON.toJSONString(bean));

        // Icon and title are set on every bind, so a recycled row never keeps another row's
        // values.
        holder.mIvDeviceType.setImageResource(R.drawable.wifizh);
        holder.mtxtDeviceTitle.setText(R.string.dev_type_remoter);
        // The text after a '#' in the name: firmware "1.2" and name "RC#0A1B" give "1.2#0A1B".
        // A name like "RC" or "RC#" has none and gives "1.2#".
        String[] name = bean.getName().split("#");
        // The name must be non-null. Only the second segment is used: "RC#0A#1B" gives "1.2#0A". A
        // name starting with '#', such as "#0A", also gives "1.2#0A", because split leaves an
        // empty first element.
        holder.mTxtDeviceContext.setText(bean.getFirmwareRev()+"#"+(name.length > 1 ? name[1] : ""));

        return convertView;
    }

    /**
     * Caches one row's three child views, so lookups run once per inflated row.
     */
    static class ViewHolder {
        public TextView mtxtDeviceTitle;
        public TextView mTxtDeviceContext;
        public ImageView mIvDeviceType;

        ViewHolder(View view) {
            mtxtDeviceTitle = view.findViewById(R.id.txt_device_title);
            mTxtDeviceContext =  view.findViewById(R.id.txt_device_context);
            mIvDeviceType = view.findViewById(R.id.iv_device_type);
        }
    }
}
