/*
 * Shows the alarm message list one page at a time. onViewCreated binds the list to an adapter over
 * mDataList, allows load-more but not pull-to-refresh, and requests page 1. Each request reads the
 * shared page counter, adds the server's items to mDataList, and tells the list whether more pages
 * remain. Tapping a row opens a details screen with that message's fields.
 */
package com.welvalor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvalor.R;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.MessageBean;
import com.welvalor.bean.Pager;
import com.welvalor.contants.Apis;
import com.welvalor.listener.DataFragment;
import com.welvalor.ui.activity.MessageDetailsActivity;
import com.welvalor.ui.adapter.MessageListAdapter;
import com.welvalor.ui.widget.xlistview.XListView;
import com.welvalor.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements DataFragment {


    @BindView(R.id.listview)
    XListView mListview;
    /**
     * The same list instance is given to the adapter, so it must be changed in place and never
     * replaced; notifyDataSetChanged then shows the change.
     */
    private List<MessageBean.DataBeanX.DataBean> mDataList;
    private MessageListAdapter messageAdapter;
    /**
     * The 1-based number of the page being requested; load-more raises it before the request, and
     * a failed request lowers it again.
     */
    private int page;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mListview = view.findViewById(R.id.listview);
        mListview.setEmptyView(view.findViewById(R.id.empty));

        mDataList = new ArrayList<>();
        messageAdapter = new MessageListAdapter(getContext(), mDataList);
        mListview.setAdapter(messageAdapter);
        // Pull-to-refresh is off, so onRefresh runs only if the list calls it some other way; new
        // pages come from load-more.
        mListview.setPullRefreshEnable(false);
        mListview.setPullLoadEnable(true);

        mListview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mDataList.clear();
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The counter goes up before the request so that realLoaddata asks for the next
                // page; for example, after page 2 it asks for 3.
                page++;
                realLoaddata();
            }
        });
        messageAdapter.setClickCallBack(position -> {
            // The position is used directly as an index into mDataList, so the adapter's rows must
            // match the list order one to one.
            MessageBean.DataBeanX.DataBean listBean = mDataList.get(position);
            Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
            intent.putExtra("title", listBean.getTitle());
            intent.putExtra("type", listBean.getType());
            intent.putExtra("created_at", listBean.getCreated_at());
            intent.putExtra("desc", listBean.getDesc());
            startActivity(intent);
        });
        loadData();
    }

    /**
     * Requests the current page and either appends its items or marks the end of the list. The
     * request reads the page field, so callers set page first.
     */
    public void realLoaddata() {
        // Page 1 starts a fresh list: the old items are removed before the request goes out, so
        // the list is empty while page 1 loads.
        if (page == 1) {
            mDataList.clear();
        }

        String url = Apis.API_ALARM_MSG;
        OkHttpUtils.getInstance()
                .get(url)
                .params("page", page)
                .execute(new RespCallBack<Pager<MessageBean.DataBeanX.DataBean>>() {
                    @Override
                    public void error(String msg) {
                        // The page failed: the list stops loading and asks for it again next time.
                        page--;
                        mListview.stopLoadMore();
                        mListview.stopRefresh();
                    }

                    @Override
                    public void success(Pager<MessageBean.DataBeanX.DataBean> data) {
                        if (httpData != null) {
                            Log.e("000000", "success: --" + url);
                            // With last_page 3, pages 1 to 3 are appended; a request for page 4
                            // takes the else branch, which shows stopNoMore when items exist or
                            // stopNoData when none do.
                            if (page <= httpData.getData().getLast_page()) {
                                mDataList.addAll(httpData.getData().getData());
                                messageAdapter.notifyDataSetChanged();
                                // When every item fits on one page, for example 7 items with 10
                                // per page, load-more is closed off through stopNoData; with 25
                                // items at 10 per page it stays open through stopLoadMore.
                                if (httpData.getData().getTotal() <= httpData.getData().getPer_page()) {
                                    mListview.stopNoData();
                                } else {
                                    mListview.stopLoadMore();
                                }
                            } else {
                                // 全部加载完毕
                                if (mDataList.size() > 0) {
                                    mListview.stopNoMore();
                                } else {
                                    mListview.stopNoData();
                                }
                            }
                        } else {
                            mListview.stopNoData();
                        }
                        // The refresh indicator is stopped on every success path, whether or not
                        // items were added.
                        mListview.stopRefresh();
                    }

                    @Override
                    public HttpData parseJson(Gson gson, String json) {
                        // The TypeToken keeps the nested generic types, so Gson builds a Pager of
                        // message items and not untyped maps.
                        return gson.fromJson(json, new TypeToken<HttpData<Pager<MessageBean.DataBeanX.DataBean>>>() {
                        }.getType());
                    }
                });
    }

    @Override
    public void loadData() {
        LogUtils.i("loadData");
        page = 1;
        realLoaddata();
    }
}
