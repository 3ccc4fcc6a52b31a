/*
 * Counts orders only to drive the footer. Adding and removing change the count, and clearOrderList
 * resets it and clears mFooterHidden. Each change calls the inherited updateFooter. canLoadMore
 * also needs at least one order.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alvitix.cjd.bean.Order;

/**
 * 报告列表：下拉刷新，上拉或点击底部加载更多，有报告时才显示加载更多
 */
public class XListView extends RecordListView {

    // 列表里的报告数
    private int mOrderCount;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOrderList(Order order) {
        mOrderCount++;
        updateFooter();
    }

    public void removeOrder(int position) {
        mOrderCount--;
        updateFooter();
    }

    /**
     * 重新从第一页加载
     */
    public void clearOrderList() {
        mOrderCount = 0;
        mFooterHidden = false;
        updateFooter();
    }

    @Override
    protected boolean canLoadMore() {
        return super.canLoadMore() && mOrderCount > 0;
    }

    public interface IXListViewListener extends RecordListView.IXListViewListener {
    }
}
