// XRefreshView（com.andview.refreshview.XRefreshView）的简单替代：内容在顶部时下拉触发刷新，在底部时上拉触发加载更多。
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XRefreshView extends LinearLayout {

    private XRefreshViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private long lastRefreshTime;
    /** 下拉时显示的提示 */
    private TextView header;
    /** 拉动超过该距离松手才触发 */
    private int triggerDistance;
    private int touchSlop;
    private float downY;
    /** 当前拉动方向：1 下拉刷新，-1 上拉加载，0 未拉动 */
    private int pull = 0;

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void restoreLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    /**
     * 开始刷新
     */
    public void startRefresh() {
        if (!refreshing) {
            refreshing = true;
            showHeader("正在刷新...");
            listener.onRefresh();
        }
    }

    /**
     * 刷新结束
     */
    public void stopRefresh() {
        refreshing = false;
        lastRefreshTime = System.currentTimeMillis();
        header.setVisibility(GONE);
    }

    /**
     * 加载更多结束
     */
    public void stopLoadMore() {
        // No footer view exists here, so a load-more shows nothing on screen, whereas the library
        // shows a load-more footer.
        loadingMore = false;
    }

    private void startLoadMore() {
        if (!loadingMore) {
            loadingMore = true;
            // Load-more is always reported as not silent; the library also has a silent automatic
            // load-more that passes true.
            listener.onLoadMore(false);
        }
    }

    private void showHeader(String state) {
        if (lastRefreshTime > 0) {
            state += "\n上次更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(lastRefreshTime));
        }
        header.setText(state);
        header.setVisibility(VISIBLE);
    }

    /**
     * 拉动 dy 时能否开始刷新（1）或加载更多（-1）
     */
    private int pullDirection(float dy) {
        if (dy > touchSlop && pullRefreshEnable && !refreshing && !canContentScroll(-1)) {
            return 1;
        }
        if (dy < -touchSlop && pullLoadEnable && !loadingMore && !canContentScroll(1)) {
            return -1;
        }
        return 0;
    }

    private boolean canContentScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            pull = pullDirection(ev.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    pull = pullDirection(dy);
                }
                // Only the header text and the listener learn of the pull; the content is not
                // moved with the finger, unlike the library, which drags its header into view.
                if (pull == 1) {
                    showHeader(dy >= triggerDistance ? "松开刷新" : "下拉刷新");
                    listener.onHeaderMove(dy / triggerDistance, (int) dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0) {
                    listener.onRelease(dy);
                }
                if (pull == 1) {
                    if (dy >= triggerDistance) {
                        startRefresh();
                    } else {
                        header.setVisibility(GONE);
                    }
                } else if (pull == -1 && -dy >= triggerDistance) {
                    startLoadMore();
                }
                pull = 0;
                break;
        }
        return true;
    }

    public interface XRefreshViewListener {

        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }
}
