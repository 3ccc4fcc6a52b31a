/*
 * A list view with a pull-to-refresh header and a load-more footer that works by pulling up or by
 * tapping. onTouchEvent tracks finger movement: at the top it grows the header, and at the bottom
 * it adds up a pull distance. On release it starts a refresh or a load if the distance passed the
 * threshold. The listener does the work and must call stopRefresh or stopLoadMore to end each
 * state, which also lets the next one begin. The footer shows only while pull load is enabled and
 * has not been hidden.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.cjd.R;

/**
 * 记录列表：下拉刷新，上拉或点击底部加载更多
 */
public class RecordListView extends ListView {

    /**
     * 松开后刷新/加载所需的拉动距离
     */
    private static final int PULL_HEIGHT_DP = 60;
    /**
     * 拉动阻尼
     */
    private static final float OFFSET_RADIO = 1.8f;

    private float mLastY = -1;
    private IXListViewListener mListViewListener;
    private int mPullHeight;

    // 下拉刷新头
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private boolean mPullRefreshing = false;

    // 加载更多
    private TextView mFooterHint;
    private boolean mEnablePullLoad = false;
    protected boolean mFooterHidden = false;
    private boolean mPullLoading = false;
    private float mFooterPull;

    public RecordListView(Context context) {
        this(context, null);
    }

    public RecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Turns the dp threshold into pixels for this screen.
        mPullHeight = (int) (PULL_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        mHeaderContent = (LinearLayout) header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // Added as a non-selectable header, so it is not counted as a data item.
        addHeaderView(header, null, false);

        View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // The footer starts hidden, because pull load is disabled until setPullLoadEnable(true).
        updateFooter();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.mListViewListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        this.mEnablePullLoad = enable;
        updateFooter();
    }

    /**
     * 没有更多数据时隐藏底部
     */
    public void hideMFooterView() {
        mFooterHidden = true;
        updateFooter();
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新：" + time);
    }

    protected boolean canLoadMore() {
        return mEnablePullLoad && !mFooterHidden;
    }

    protected void updateFooter() {
        mFooterHint.setVisibility(canLoadMore() ? View.VISIBLE : View.GONE);
    }

    private int getHeaderHeight() {
        // The header's size is stored in its layout params height, which setHeaderHeight keeps up
        // to date.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Dragging back up can't shrink the header below zero.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
        if (!mPullRefreshing) {
            // While refreshing, the hint keeps its "refreshing" text instead of following the
            // pull.
            mHeaderHint.setText(height > mPullHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void resetHeaderHeight() {
        // During a refresh the header stays open at the threshold height; otherwise it collapses.
        setHeaderHeight(mPullRefreshing ? mPullHeight : 0);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderHint.setText("正在刷新...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignores taps and pulls while the footer is hidden or a load is already running, so the
        // listener never gets overlapping onLoadMore calls.
        if (!canLoadMore() || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // -1 means no down event was seen for this gesture, so the first move gives a zero
                // delta.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Grows the header only at the top and only while pulling down or while it is
                // already open. Example: a 90 px finger move adds 90 / 1.8 = 50 px.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // 顶部下拉，拉出刷新头
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // 底部上拉
                    mFooterPull -= deltaY / OFFSET_RADIO;
                }
                // The bottom pull is only added up and is not drawn; the footer does not move.
                break;
            default:
                // Any action other than down and move, including up and cancel, ends the pull.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // Starts at most one refresh at a time; resetHeaderHeight then snaps the
                    // header to the open or closed height.
                    if (!mPullRefreshing && getHeaderHeight() > mPullHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (mFooterPull > mPullHeight) {
                    startLoadMore();
                }
                // The bottom pull count resets after every gesture, so pulls never add up across
                // separate drags.
                mFooterPull = 0;
                break;
        }
        // Every event still reaches ListView, so normal scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
