/*
 * A draggable thumb for a range bar. A press stops the parent from intercepting touches. Each move
 * re-lays this view so its centre follows the finger, clamped to the bounds from setLimit. It then
 * reports the centre as a percent of the parent's width to OnThumbListener and asks the
 * RangeSeekbarinterface to redraw. Release or cancel lets the parent intercept again. Until
 * setLimit is called both limits are 0, so every move pins the centre at x = 0.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 范围选择条的滑钮：可左右拖动，位置限制在 setLimit 给出的区间内
 */
public class ThumbView extends ImageView {

    private RangeSeekbarinterface mRangeSeekBar;
    private OnThumbListener mOnThumbListener;

    private int mLeftLimit;
    private int mRightLimit;

    public ThumbView(Context context) {
        this(context, null);
    }

    public ThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRangeSeekBar(RangeSeekbarinterface rangeSeekBar) {
        this.mRangeSeekBar = rangeSeekBar;
    }

    public void setOnThumbListener(OnThumbListener listener) {
        this.mOnThumbListener = listener;
    }

    /**
     * 滑钮中心可移动的范围
     */
    public void setLimit(int left, int right) {
        this.mLeftLimit = left;
        this.mRightLimit = right;
    }

    public int getCenterX() {
        return getLeft() + getWidth() / 2;
    }

    /**
     * 把滑钮中心移到 x 处
     */
    public void setCenterX(int centerX) {
        int width = getMeasuredWidth();
        int left = centerX - width / 2;
        layout(left, getTop(), left + width, getBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // event.getX() is relative to this view, so adding getLeft() gives the finger's x
                // in the parent, and the centre jumps under the finger. For example, left 100 with
                // a touch at 20 gives 120.
                int x = getLeft() + (int) event.getX();
                if (x < mLeftLimit) {
                    x = mLeftLimit;
                }
                if (x > mRightLimit) {
                    x = mRightLimit;
                }
                setCenterX(x);
                if (mOnThumbListener != null) {
                    int parentWidth = ((ViewGroup) getParent()).getWidth();
                    // Integer percent of the parent width: x 150 in a 600-wide parent gives 25. A
                    // zero width gives 0 instead of dividing by zero.
                    mOnThumbListener.onThumbChange(parentWidth == 0 ? 0 : x * 100 / parentWidth);
                }
                if (mRangeSeekBar != null) {
                    mRangeSeekBar.toInvalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface RangeSeekbarinterface {
        void toInvalidate();
    }

    public interface OnThumbListener {
        void onThumbChange(int percent);
    }
}
