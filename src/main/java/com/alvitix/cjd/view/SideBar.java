/*
 * A vertical index bar that draws a list of labels in equal slices and maps a touch's y position
 * to a slice. When the touched slice changes, it notifies a listener and shows that label in an
 * optional TextView. Lifting or cancelling the touch clears the highlight and hides the TextView.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条：按住或滑过某个字母时回调，并在中间的 TextView 上显示该字母
 */
public class SideBar extends View {

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private List<String> letters = new ArrayList<String>();
    /**
     * -1 means no label is highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.mTextDialog = textView;
    }

    public void setData(List<String> data) {
        this.letters = data;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        int width = getWidth();
        // Integer division, so leftover pixels go unused at the bottom.
        int singleHeight = getHeight() / letters.size();
        paint.setAntiAlias(true);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
            float x = width / 2 - paint.measureText(letters.get(i)) / 2;
            // The text baseline sits at the bottom of each slice.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters.get(i), x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return true;
        }
        // Maps the touch's share of the height to an index. Example: height 520, 26 labels, y 45
        // gives 45 / 520 * 26 = 2.25, so index 2.
        int c = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Fires only when the finger enters a different in-range slice, so moving within
                // one slice or past the ends does nothing.
                if (c != choose && c >= 0 && c < letters.size()) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(c));
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letters.get(c));
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Every event is consumed, including ones for an empty list, so touches never reach the
        // views behind.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
