/*
 * A GridView that measures itself at the full height of all its rows. An enclosing scroll
 * container can then size it, and the grid itself never needs to scroll.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView / ListView 里的 GridView：按全部内容的高度测量，不再自己滚动
 */
public class AdjustScrollGridview extends GridView {

    public AdjustScrollGridview(Context context) {
        super(context);
    }

    public AdjustScrollGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec. Pairing it with AT_MOST lets GridView measure every row and report their
        // total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
