/*
 * Lists messages, one MessageBean.DataBeanX.DataBean per row of adapter_message_list, showing
 * title, creation time and description, with an icon chosen by message type. Row clicks pass the
 * row's position to an OnItemClickListener given through setClickCallBack. The listener can be set
 * or replaced at any time, because each click reads the field when it fires. The constructor's
 * list is kept by reference and read directly for count and items.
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

import com.welvalor.R;
import com.welvalor.bean.MessageBean;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private Context mContext;

    private List<MessageBean.DataBeanX.DataBean> dataBeanList;


    public MessageListAdapter(Context mContext, List<MessageBean.DataBeanX.DataBean> dataBeanList) {
        this.mContext = mContext;
        this.dataBeanList = dataBeanList;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public MessageBean.DataBeanX.DataBean getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        MessageBean.DataBeanX.DataBean bean = getItem(position);
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_message_list, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null entry leaves the row's texts and icon as the recycled view had them; only the
        // click handler is still set.
        if (bean != null) {

            holder.mTvMsgTitle.setText(bean.getTitle());
            holder.mIvMsgTime.setText(bean.getCreated_at());
            holder.mTxtMsgContent.setText(bean.getDesc());
            // Type 1 gets the baojinx icon; every other value, 0 included, gets renwux.
            if (bean.getType() == 1) {
                holder.mIvMsgIcon.setImageResource(R.drawable.baojinx);
            } else {
                holder.mIvMsgIcon.setImageResource(R.drawable.renwux);
            }


        }

        // A new listener is set on every bind, so a recycled row reports its current position, not
        // the one it was first bound to. The null check allows clicks before any callback is set.
        holder.item_layout.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemListener(position);
            }
        });

        return view;
    }

    /**
     * Caches the row's child views, so each inflated row does its findViewById lookups only once.
     */
    static class ViewHolder {


        ImageView mIvMsgIcon;
        ImageView mIvPlay;
        ImageView mIvDelete;
        TextView mTxtMsgContent;
        TextView mTvMsgTitle;
        TextView mIvMsgTime;
        LinearLayout item_layout;


        ViewHolder(View view) {
            mIvMsgIcon = view.findViewById(R.id.iv_msg_icon);
            mIvPlay = (ImageView) view.findViewById(R.id.iv_play);
            mIvDelete = view.findViewById(R.id.iv_delete);
            mTxtMsgContent = (TextView) view.findViewById(R.id.txt_msg_content);
            mTvMsgTitle = (TextView) view.findViewById(R.id.tv_msg_title);
            mIvMsgTime = (TextView) view.findViewById(R.id.iv_msg_time);
            item_layout = (LinearLayout) view.findViewById(R.id.item_layout);


        }
    }

    /**
     * Null until setClickCallBack runs, and read when a click fires, not when the row is bound.
     */
    private OnItemClickListener clickListener;

    public void setClickCallBack(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the adapter position of the clicked row, which the caller can pass to getItem.
     */
    public interface OnItemClickListener {
        void onItemListener(int position);
    }


}
