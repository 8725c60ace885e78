package com.ixvoro.sms.notification.ringtone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/*
 * ListView that asks its listener for more rows when the last row shows,
 * with a progress footer while that load is under way
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mIsLoadingMore = false;
    private boolean mStopped = false;
    private ProgressBar mProgress;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LinearLayout footer = new LinearLayout(context);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(View.GONE);
        footer.addView(mProgress);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    // a new listener, as for a new search, may load again after an earlier stop
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
        mStopped = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows other than the footer must exist, and the last of them must show.
        if (mOnLoadMoreListener == null || mIsLoadingMore || mStopped
                || totalItemCount <= getFooterViewsCount()
                || firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        mIsLoadingMore = true;
        mProgress.setVisibility(View.VISIBLE);
        mOnLoadMoreListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // the load is over; a later scroll to the end may load again
    public void onLoadMoreComplete() {
        mIsLoadingMore = false;
        mProgress.setVisibility(View.GONE);
    }

    // nothing more to load
    public void onLoadMoreStop() {
        mStopped = true;
    }
}
