/*
 * Lists help entries, each row showing a title, a creation time and an image. Rows are recycled
 * through a holder kept in each row's tag. A tap on a row's ll_help layout passes the row position
 * to a callback set by setClickCallBack, which uses MessageListAdapter's listener type.
 */
package com.welvalor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvalor.R;
import com.welvalor.bean.HrlpInfoBean;

import java.util.List;

public class HelpListAdapter extends BaseAdapter {
    private List<HrlpInfoBean.DataBeanX.DataBean> dataBeanList;
    private Context mContext;
    /**
     * Null until setClickCallBack is called, and clicks made before then are dropped.
     */
    private MessageListAdapter.OnItemClickListener clickListener;

    public HelpListAdapter(Context mContext, List<HrlpInfoBean.DataBeanX.DataBean> dataBeanList) {
        this.mContext = mContext;
        this.dataBeanList = dataBeanList;

    }
    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return dataBeanList.size();
    }

    @Override
    public HrlpInfoBean.DataBeanX.DataBean getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched before the view is prepared, so the position must be within the
        // list.
        HrlpInfoBean.DataBeanX.DataBean dataBean=getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_help_list
                    , parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mtxtHelpTitle.setText(dataBean.getTitle());
        // The creation time string is shown unformatted, in the view with id txt_help_context.
        viewHolder.mTxtHelpTime.setText(dataBean.getCreated_at());
        Glide.with(mContext).load(dataBean.getImg()).into(viewHolder.mivheadImg);
        // A new listener is set on every bind, so a recycled row reports its current position. The
        // callback is looked up at click time, so it may be set after the rows appear.
        viewHolder.ll_help.setOnClickListener(v -> {
            if (clickListener != null){
                clickListener.onItemListener(position);
            }
        });
        return convertView;
    }

    /**
     * Replaces any earlier callback, and passing null stops clicks from being reported.
     */
    public void setClickCallBack(MessageListAdapter.OnItemClickListener callBack){
        this.clickListener=callBack;
    }
    static class ViewHolder {
        private ImageView mivheadImg;
        private TextView mTxtHelpTime,mtxtHelpTitle;
        private LinearLayout ll_help;
        ViewHolder(View convertView) {
            mivheadImg=(ImageView) convertView.findViewById(R.id.iv_headImg);
            mtxtHelpTitle=(TextView)convertView.findViewById(R.id.txt_help_title);
            mTxtHelpTime=(TextView)convertView.findViewById(R.id.txt_help_context);
            ll_help=(LinearLayout)convertView.findViewById(R.id.ll_help);

        }

    }
    public interface OnItemClickListener {
        void onItemListener(int position);
    }
}
