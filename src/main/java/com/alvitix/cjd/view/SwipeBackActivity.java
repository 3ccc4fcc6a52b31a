/*
 * An activity base that closes itself on a quick rightward swipe starting near the left edge.
 */
package com.alvitix.cjd.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.alvitix.cjd.base.BaseActivity;

/**
 * 右滑关闭的Activity
 */
public class SwipeBackActivity extends BaseActivity {

    private GestureDetector detector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Created on the first touch, after the activity exists.
        if (detector == null) {
            detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // The fling must start in the left tenth of the width and move right by more
                    // than a third of it. e1 can be null when the down event was not seen.
                    if (e1 != null && e1.getX() < getWidth() / 10 && e2.getX() - e1.getX() > getWidth() / 3) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        // When the detector consumes a fling, the event is not passed to the activity's views.
        return detector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
