package com.welvalor.ui.widget.xlistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvalor.R;

/**
 * ListView with a refresh header and a "load more" footer. Pulling the list down from its top
 * asks for a refresh; tapping the footer, or scrolling to the last row, asks for the next page.
 * The owner reports the outcome with stopRefresh, stopLoadMore, stopNoMore or stopNoData.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private View mHeaderView;
    private TextView mHeaderHint;
    private View mFooterView;
    private TextView mFooterHint;

    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    // Set once the owner reports that there is nothing more to load.
    private boolean mNoMore;
    private String mRefreshTime;
    private float mDownY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        mHeaderHint = mHeaderView.findViewById(R.id.xlistview_header_hint);
        addHeaderView(mHeaderView, null, false);

        mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterHint = mFooterView.findViewById(R.id.xlistview_footer_hint);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);

        setPullRefreshEnable(mEnablePullRefresh);
        setPullLoadEnable(false);
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        mHeaderView.setVisibility(enable ? View.VISIBLE : View.GONE);
        mHeaderHint.setVisibility(enable ? View.VISIBLE : View.GONE);
        updateHeaderHint(R.string.xlistview_header_hint_normal);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        mNoMore = false;
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
        mFooterHint.setText(R.string.xlistview_footer_hint_normal);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Time of the last refresh, shown after the header hint.
     */
    public void setRefreshTime(String time) {
        mRefreshTime = time;
        updateHeaderHint(mPullRefreshing ? R.string.xlistview_header_hint_loading : R.string.xlistview_header_hint_normal);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        updateHeaderHint(R.string.xlistview_header_hint_normal);
    }

    /**
     * The page has loaded and more may follow: the footer offers to load more again.
     */
    public void stopLoadMore() {
        mPullLoading = false;
        mNoMore = false;
        if (mEnablePullLoad) {
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * There is nothing (more) to load: the footer is hidden.
     */
    public void stopNoData() {
        mPullLoading = false;
        mNoMore = true;
        mFooterHint.setVisibility(View.GONE);
    }

    /**
     * Every page has been loaded: the footer says so and no longer loads.
     */
    public void stopNoMore() {
        mPullLoading = false;
        mNoMore = true;
        if (mEnablePullLoad) {
            mFooterHint.setVisibility(View.VISIBLE);
            mFooterHint.setText(R.string.xlistview_footer_hint_no_more);
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading || mNoMore || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText(R.string.xlistview_footer_hint_loading);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mNoMore = false;
        updateHeaderHint(R.string.xlistview_header_hint_loading);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void updateHeaderHint(int resId) {
        String hint = getContext().getString(resId);
        if (!TextUtils.isEmpty(mRefreshTime)) {
            hint += " " + mRefreshTime;
        }
        mHeaderHint.setText(hint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    mDownY = ev.getRawY();
                }
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
                    updateHeaderHint(isPulledDown(ev) ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release after pulling down from the top refreshes.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && isPulledDown(ev)) {
                    startRefresh();
                }
                mDownY = -1;
                break;
            default:
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isPulledDown(MotionEvent ev) {
        return mDownY >= 0 && ev.getRawY() - mDownY > mHeaderView.getHeight() * 2 + 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Coming to rest with the footer in sight loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
