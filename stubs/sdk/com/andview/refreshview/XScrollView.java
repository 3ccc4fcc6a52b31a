// XRefreshView 库（com.andview.refreshview.XScrollView）的简单替代：滚动时把纵向位置报告给监听器。
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        onScrollListener.onScroll(t);
    }

    public interface OnScrollListener {

        void onScroll(int scrollY);
    }
}
