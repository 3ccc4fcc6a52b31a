/*
 * Shared XRefreshView setup and stop calls. initRefresh enables both pull to refresh and pull to
 * load more, and restores the given last refresh time. The two stop methods post their call
 * through the given Handler, so the stop runs on that handler's thread whichever thread calls
 * them.
 */
package com.alvitix.cjd.utils;

import android.content.Context;
import android.os.Handler;

import com.andview.refreshview.XRefreshView;

/**
 * 下拉刷新、上拉加载（XRefreshView）的公共设置
 */
public class RefreshUtil {

    /**
     * 初始化刷新控件
     *
     * @param context         上下文
     * @param xRefreshView    刷新控件
     * @param lastRefreshTime 上次刷新的时间
     */
    public static void initRefresh(Context context, XRefreshView xRefreshView, long lastRefreshTime) {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.restoreLastRefreshTime(lastRefreshTime);
    }

    /**
     * 结束刷新
     */
    public static void stopRefresh(Handler handler, final XRefreshView xRefreshView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                xRefreshView.stopRefresh();
            }
        });
    }

    /**
     * 结束加载更多
     */
    public static void stopLoadMore(Handler handler, final XRefreshView xRefreshView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                xRefreshView.stopLoadMore();
            }
        });
    }
}
