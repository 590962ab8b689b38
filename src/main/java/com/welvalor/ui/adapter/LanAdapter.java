/*
 * Backs a list of devices found on the local network: each XMDevInfo in the supplied list becomes
 * one row of adapter_camern_list. getView looks up the device by position and logs it as JSON. It
 * then picks the row title, and for some types the icon, by matching the device type against
 * FunDevType values, and shows the name and id below. The caller's list is held by reference, not
 * copied, so count and items always read its current contents.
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
import com.manager.db.XMDevInfo;
import com.welvalor.R;
import com.welvalor.ui.device.add.FunDevType;

import java.util.List;

public class LanAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Must be non-null, and every position the list view asks for must still be in range, because
     * getCount and getItem read it directly.
     */
    private List<XMDevInfo> dataBeanList;

    public LanAdapter(Context context, List<XMDevInfo> dataBeanList) {
        this.mContext = context;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public XMDevInfo getItem(int i) {
        return dataBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an id follows the row's place in the list, not
        // the device.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        XMDevInfo bean=getItem(i);

        LanAdapter.ViewHolder holder;

        // A null view means no recycled row is available. One is inflated with the parent for
        // layout params but left unattached, and its child views are cached in a ViewHolder kept
        // as the tag. Otherwise the holder is taken back from the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_camern_list, viewGroup, false);
            holder = new LanAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (LanAdapter.ViewHolder) view.getTag();
        }

        // Runs on every bind, so scrolling writes one log line per row shown.
        EasyLog.Companion.getDEFAULT().i(JSON.toJSONString(bean));

        // The first three types all use the shexiangtou icon and differ only in their title text;
        // the others have none, also on a recycled row.
        holder.mIvDeviceType.setImageDrawable(null);
        // Type ids are ints compared with ==. The first matching branch wins, and a type matching
        // none gets the unknown title.
        if ((FunDevType.EE_DEV_BOUTIQUEROTOT.getTypeStrId()) == bean.getDevType()) {
            holder.mIvDeviceType.setImageResource(R.drawable.shexiangtou);
            holder.mtxtDeviceTitle.setText(R.string.dev_type_camera);
        } else if ((FunDevType.EE_DEV_CAMERA.getTypeStrId()) == bean.getDevType()) {
            holder.mIvDeviceType.setImageResource(R.drawable.shexiangtou);
            holder.mtxtDeviceTitle.setText(R.string.dev_type_camera);
        } else if ((FunDevType.EE_DEV_INTELLIGENTSOCKET.getTypeStrId()) == bean.getDevType()) {
            holder.mtxtDeviceTitle.setText(R.string.dev_type_intelligentsocket);
            holder.mIvDeviceType.setImageResource(R.drawable.shexiangtou);
        } else if (FunDevType.EE_DEV_NORMAL_MONITOR.getTypeStrId() == bean.getDevType()) {
            holder.mtxtDeviceTitle.setText(R.string.dev_type_monitor);
        } else if (FunDevType.EE_DEV_NORMAL_MONITOR.getTypeStrId() == bean.getDevType()) {
            holder.mtxtDeviceTitle.setText(R.string.dev_type_monitor);
        } else {
            holder.mtxtDeviceTitle.setText(R.string.dev_type_unknown);
        }
        // Name and id are joined by one space, e.g. name "Door" and id "abc123" give "Door
        // abc123"; a null name prints as "null".
        holder.mTxtDeviceContext.setText(bean.getDevName() + " " + bean.getDevId());

        return view;
    }

    /**
     * Caches one row's three child views, so findViewById runs once per inflated row instead of on
     * every bind.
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
