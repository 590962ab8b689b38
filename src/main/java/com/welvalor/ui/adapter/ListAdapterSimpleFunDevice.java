/*
 * Shows Bluetooth scan results, one SearchResult per row in the shared device row layout. Each row
 * has a fixed icon, the device name, its signal strength and its address. Callers replace the
 * contents through updateBleDevice or updateDevice, which both copy the new results into the held
 * list and then notify the view. The class is also a Comparator that orders results by signal
 * strength, strongest first.
 */
package com.welvalor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchResult;
import com.welvalor.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ListAdapterSimpleFunDevice extends BaseAdapter implements Comparator<SearchResult> {
    private Context mContext = null;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list, so the update methods clear and refill
     * that same list object in place.
     */
    private List<SearchResult> mListBleDevs = new ArrayList<SearchResult>();


    public ListAdapterSimpleFunDevice(Context context, List<SearchResult> mListBleDevs) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mListBleDevs = mListBleDevs;
    }

    /**
     * The argument must be a different list from the held one: clear runs first, so passing the
     * held list would leave it empty. Invalidation reports the data as no longer valid, whereas
     * updateDevice reports only a change.
     */
    public void updateBleDevice(List<SearchResult> list) {
        mListBleDevs.clear();
        mListBleDevs.addAll(list);
        notifyDataSetInvalidated();
    }

    public void updateDevice(List<SearchResult> list) {
        mListBleDevs.clear();
        mListBleDevs.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListBleDevs.size();
    }

    @Override
    public SearchResult getItem(int position) {
        // Positions out of range, including negative ones, give null instead of throwing.
        if (position >= 0 && position < mListBleDevs.size()) {
            return mListBleDevs.get(position);
        } else if (position >= 0 && position < mListBleDevs.size()) {
            return mListBleDevs.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SearchResult bean = getItem(position);

        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_camern_list, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every row gets the same lanyazh icon, so nothing from a recycled row carries over.
        holder.mIvDeviceType.setImageResource(R.drawable.lanyazh);
        holder.mtxtDeviceTitle.setText(bean.getName());
        // The int rssi is shown with a suffix, e.g. -65 becomes "-65mdb".
        holder.mTxtXinhao.setText(bean.rssi+"mdb");
        holder.mTxtDeviceContext.setText(bean.getAddress());

        return view;
    }

    @Override
    public int compare(SearchResult arg0, SearchResult arg1) {

        // Subtracting the first result from the second sorts in descending order. For rssi -40 and
        // -70, compare(the -40 result, the -70 result) = -70 - (-40) = -30, so the -40 result
        // comes first.
        return arg1.rssi - arg0.rssi;   //信号强度的排序
    }


     /**
      * A non-static inner class, so each holder keeps a reference to its adapter. Besides the
      * shared row views, it also looks up the txt_xinhao TextView.
      */
     class ViewHolder {
        public TextView mtxtDeviceTitle;
        public TextView mTxtDeviceContext;
        public TextView mTxtXinhao;
        public ImageView mIvDeviceType;

        ViewHolder(View view) {
            mtxtDeviceTitle = view.findViewById(R.id.txt_device_title);
            mTxtDeviceContext =  view.findViewById(R.id.txt_device_context);
            mIvDeviceType = view.findViewById(R.id.iv_device_type);
            mTxtXinhao = view.findViewById(R.id.txt_xinhao);
        }
    }
}
