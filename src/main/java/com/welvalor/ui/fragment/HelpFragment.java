/*
 * Shows a paged help list in an XListView and opens a detail screen when an item is tapped.
 * loadData resets to page 1 with an empty list, then calls realLoadData, which fetches the current
 * page through HttpManager.news. The response is appended to mDataList, the list the adapter
 * renders, and the list footer is ended according to the paging fields. The page counter and
 * mDataList are shared by the pull callbacks, the network callback and the click handler, so they
 * must exist (set up in onViewCreated) before any load starts.
 */
package com.welvalor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.welvalor.bean.HelpBean;
import com.welvalor.bean.HrlpInfoBean;
import com.welvalor.bean.Pager;
import com.welvalor.contants.Apis;
import com.welvalor.listener.DataFragment;
import com.welvalor.net.HttpError;
import com.welvalor.net.HttpManager;
import com.welvalor.ui.activity.HelpDetailsActivity;
import com.welvalor.ui.adapter.HelpListAdapter;
import com.welvalor.ui.widget.xlistview.XListView;
import com.welvalor.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpFragment extends Fragment implements DataFragment {


    @BindView(R.id.listview)
    XListView mListview;
    /**
     * Backing list handed to HelpListAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must stay the same instance for the adapter to see new rows.
     */
    private List<HrlpInfoBean.DataBeanX.DataBean> mDataList;
    private HelpListAdapter helpListAdapter;
    /**
     * 1-based number of the page being requested: loadData and onRefresh set it to 1, onLoadMore
     * raises it, and onFailure lowers it again.
     */
    private int page;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return getLayoutInflater().inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mListview = view.findViewById(R.id.listview);
        mListview.setEmptyView(view.findViewById(R.id.empty));
        // Created before the adapter and before loadData, because both use it.
        mDataList = new ArrayList<>();
        helpListAdapter = new HelpListAdapter(getContext(), mDataList);
        mListview.setAdapter(helpListAdapter);

        //listView使用
        mListview.setPullRefreshEnable(false);//下啦刷新
        mListview.setPullLoadEnable(true);//上拉加载
        mListview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resets page and list, then calls loadData, which performs the same reset before
                // fetching page 1.
                page = 1;
                mDataList.clear();
                loadData();
                mListview.setRefreshTime(FastDateFormat.getInstance("HH:mm").format(new Date()));
            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so after page 2 has loaded the next call asks for
                // page 3.
                page++;
                realLoadData();
            }
        });
        fresh = true;
        // First load of page 1 once the list and adapter are ready.
        loadData();
        // pos indexes mDataList, the list the adapter shows; the item's title, created_at, desc
        // and img go to HelpDetailsActivity as string-keyed extras.
        helpListAdapter.setClickCallBack(pos -> {
            HrlpInfoBean.DataBeanX.DataBean dataBean = mDataList.get(pos);
            Intent intent = new Intent(getActivity(), HelpDetailsActivity.class);
            intent.putExtra("title", dataBean.getTitle());
            intent.putExtra("created_at", dataBean.getCreated_at());
            intent.putExtra("desc", dataBean.getDesc());
            intent.putExtra("img", dataBean.getImg());
            startActivity(intent);

        });
    }

    /**
     * Fetches whatever page is set without clearing anything, so callers set page (and clear the
     * list for page 1) first.
     */
    public void realLoadData() {


        OkHttpUtils.getInstance()
                .get(Apis.API_HELPS)
                .params("page", page)
                .execute(new RespCallBack<Pager<HelpBean>>() {
                    @Override
                    public HttpData parseJson(Gson gson, String s) {
                        return gson.fromJson(s, new TypeToken<HttpData<Pager<HelpBean>>>() {
                        }.getType());
                    }

                    @Override
                    public void success(Pager<HelpBean> helpBeanPager) {

                    }

                    @Override
                    public void error(String s) {

                    }
                });

        // Retrofit delivers these callbacks on the Android main thread, which lets them touch the
        // list and adapter directly.
        HttpManager.news(page).enqueue(new Callback<HrlpInfoBean>() {
            @Override
            public void onResponse(Call<HrlpInfoBean> call, Response<HrlpInfoBean> response) {

                // body() is null for a non-2xx response, which falls through to stopNoData.
                HrlpInfoBean hrlpInfoBean = response.body();
                if (hrlpInfoBean != null) {
                    try {
                        // A page within range is appended, e.g. page 2 with last_page 3; page 4
                        // with last_page 3 goes to the else branch.
                        if (page <= hrlpInfoBean.getData().getLast_page()) {
                            //添加数据
                            mDataList.addAll(hrlpInfoBean.getData().getData());
                            helpListAdapter.notifyDataSetChanged();
                            //处理无更多刷新
                            if (hrlpInfoBean.getData().getTotal() <= hrlpInfoBean.getData().getPer_page()) {
                                //无更多数据
                                mListview.stopNoData();
                            } else {
                                //刷新成功
                                mListview.stopLoadMore();
                            }

                        } else {
                            // Past the last page: stopNoMore if earlier pages left rows,
                            // stopNoData if the list is still empty.
                            if (mDataList.size() > 0) {
                                //返回为空
                                mListview.stopNoMore();
                            } else {
                                mListview.stopNoData();
                            }

                        }
                    } catch (Exception e) {
                        // Any exception in the getter chain, such as a null getData(), skips the
                        // footer update; only stopRefresh below still runs.
                        e.printStackTrace();
                    }
                } else {
                    mListview.stopNoData();
                }
                // Runs on every response, whether the body was null or not.
                mListview.stopRefresh();
            }

            @Override
            public void onFailure(Call<HrlpInfoBean> call, Throwable t) {
                // The page failed: the list stops loading and asks for it again next time.
                page--;
                mListview.stopLoadMore();
                mListview.stopRefresh();
                // The callback can arrive after the fragment has been detached; getActivity()
                // would then be null.
                if (isAdded()) {
                    HttpError.ErrorMessage(t.getMessage(), getActivity());
                }
            }


        });
    }


    boolean fresh = false;

    /**
     * Entry point from DataFragment: starts again from page 1 with an empty list.
     */
    @Override
    public void loadData() {

        LogUtils.i("loadData");
        // Resetting before the fetch keeps a new page 1 from being appended after old rows.
        page = 1;
        mDataList.clear();
        realLoadData();
    }
}
