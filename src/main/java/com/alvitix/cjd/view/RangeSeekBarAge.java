/*
 * Provides a two-thumb range selector like the 0 to 60 one, but on a 0 to 9 scale with a label on
 * every unit. Measuring sets the pixel bounds of the track from the width and half a thumb width.
 * Layout computes the spacing between units and returns both thumbs to the track ends. Drawing
 * paints the background track, the span between the thumb centres and the labels, and caps each
 * thumb's travel at the other thumb. Values given to the listener are derived from thumb centre
 * positions at the time of each change.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.alvitix.cjd.R;
import com.alvitix.cjd.utils.CameraUtils;

public class RangeSeekBarAge extends ViewGroup implements ThumbView.RangeSeekbarinterface {

    /**
     * Label step of one unit, so every value from 0 to 9 gets a label.
     */
    private static final int PART_ITEM = 1;


    private int mMaxValue = 9;
    private int mRightValue = mMaxValue;
    private int mLeftValue;
    private int mLeftLimit = 0;
    private int mRightLimit = mMaxValue;

    /**
     * Labels for ticks 0 to 8, indexed by tick value / PART_ITEM; tick 9 shows the fixed final
     * label.
     */
    private int[] degs = new int[]{0,1,2,3,4,5,6,7,8};
    private String unitStr = "";

    /**
     * Pixel distance between neighbouring units, computed in onLayout.
     */
    private float mPartWidth;

    public static final int RULE_HEIGHT_DP = 20;
    /**
     * Static and rewritten by each constructor, so every instance sees the latest value.
     */
    public static int RULE_HEIGHT_PX;
    /**
     * 刻度线高度
     */
    public static final int LONGLINE_HEIGHT = 10;
    public static final int SHORTLINE_HEIGHT = LONGLINE_HEIGHT / 2;

    /**
     * 滑轨
     */
    private int mProgressBarHeight;
    /**
     * 滑钮
     */
    private Drawable mThumbDrawable;

    private Drawable mThumbPlaceDrawable;

    private int mThumbPlaceHeight;

    /**
     * Track top: label band plus place bitmap height.
     */
    private int mProBaseline;

    private ThumbView mThumbLeft;
    private ThumbView mThumbRight;

    private OnRangeChangeListener mOnRangeChangeListener;

    /**
     * Half the thumb width, used as the track inset and, halved again, as the gap kept between
     * thumbs.
     */
    private int proPaddingLeftAndRight;

    public RangeSeekBarAge(Context context) { this(context, null);}

    public RangeSeekBarAge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RangeSeekBarAge(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundDrawable(new BitmapDrawable());
        RULE_HEIGHT_PX = CameraUtils.dip2px(context, RULE_HEIGHT_DP);
        mProgressBarHeight = CameraUtils.dip2px(context, 4);
        mThumbDrawable = getResources().getDrawable(R.mipmap.slider);
        mThumbPlaceDrawable = getResources().getDrawable(R.mipmap.seekbartop);
        mThumbPlaceDrawable.setVisible(false, false);
        mThumbPlaceHeight = mThumbPlaceDrawable.getIntrinsicHeight();
        mProBaseline = RULE_HEIGHT_PX + mThumbPlaceHeight;

        mThumbLeft = new ThumbView(getContext());
        mThumbLeft.setRangeSeekBar(this);
        mThumbLeft.setImageDrawable(mThumbDrawable);
        mThumbRight = new ThumbView(getContext());
        mThumbRight.setRangeSeekBar(this);
        mThumbRight.setImageDrawable(mThumbDrawable);

        addView(mThumbLeft);
        addView(mThumbRight);
        // The listener's pair comes from both thumbs' centres rather than from the percent
        // argument.
        mThumbLeft.setOnThumbListener(new ThumbView.OnThumbListener() {
            @Override
            public void onThumbChange(int percent) {
                mLeftValue = percent;
                if (mOnRangeChangeListener != null) {
                    mOnRangeChangeListener.onRangeChange(geneareThumbValue(mThumbLeft), geneareThumbValue(mThumbRight));
                }
            }
        });
        mThumbRight.setOnThumbListener(new ThumbView.OnThumbListener() {
            @Override
            public void onThumbChange(int percent) {
                mLeftValue = percent;
                if (mOnRangeChangeListener != null) {
                    mOnRangeChangeListener.onRangeChange(geneareThumbValue(mThumbLeft), geneareThumbValue(mThumbRight));
                }
            }
        });
    }

    /**
     * Redraw request; onDraw then refreshes the spans and the thumb limits.
     */
    @Override
    public void toInvalidate(){
        this.invalidate();
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        mOnRangeChangeListener = listener;
    }

    protected void drawProgressBar(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.whitesmoke));
        Rect bar = new Rect(mLeftLimit, mProBaseline, mRightLimit, mProBaseline + mProgressBarHeight);
        canvas.drawRect(bar, paint);

        // Each thumb may move only up to a quarter thumb width short of the other thumb's near
        // edge, reread on every draw.
        mThumbLeft.setLimit(mLeftLimit, mThumbRight.getLeft() - proPaddingLeftAndRight/2);
        mThumbRight.setLimit(mThumbLeft.getRight() + proPaddingLeftAndRight/2, mRightLimit);

        paint.setColor(getResources().getColor(R.color.refundcolor));

        // Highlight from left centre to right centre.
        Rect bar2 = new Rect(mThumbLeft.getCenterX(), mProBaseline, mThumbRight.getCenterX(), mProBaseline + mProgressBarHeight);
        canvas.drawRect(bar2, paint);
    }

    protected void drawRule(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.textcolor_mblack));
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        // Ten labels for values 0 to 9, each at mLeftLimit + i * mPartWidth; y is a fixed 200 px
        // rather than a density-scaled offset.
        for (int i = 0; i <= mMaxValue; i ++) {
            float x = mLeftLimit + i * mPartWidth;
                int y = 200;
            if(i==mMaxValue){
                canvas.drawText("不限", x, y, paint);
            }else{
                canvas.drawText(degs[i/PART_ITEM]+unitStr, x, y, paint);
            }
        }
    }

    protected void drawRodPlaceValueL(Canvas canvas, ThumbView thumb) {
        int x = thumb.getCenterX();
        Paint p2 = new Paint();
        // The cast needs mThumbPlaceDrawable to be a BitmapDrawable; the bitmap is drawn centred
        // over the thumb with the thumb's value on top.
        canvas.drawBitmap(((BitmapDrawable) mThumbPlaceDrawable).getBitmap(), x - mThumbPlaceDrawable.getIntrinsicWidth() / 2, 0, p2);

        p2.setColor(Color.BLUE);
        p2.setTextAlign(Paint.Align.CENTER);
        p2.setTextSize(30);

        canvas.drawText(geneareThumbValue(thumb) + "", x, mThumbDrawable.getIntrinsicHeight() / 2, p2);
    }

    protected void drawRodPlaceValueR(Canvas canvas, ThumbView thumb) {
        int x = thumb.getCenterX();
        Paint p2 = new Paint();
        canvas.drawBitmap(((BitmapDrawable) mThumbPlaceDrawable).getBitmap(), x - mThumbPlaceDrawable.getIntrinsicWidth() / 2, 0, p2);

        p2.setColor(Color.BLUE);
        p2.setTextAlign(Paint.Align.CENTER);
        p2.setTextSize(30);

        canvas.drawText(geneareThumbValue(thumb) + "", x, mThumbDrawable.getIntrinsicHeight() / 2, p2);
    }

    private void onLayoutPrepared() {

        mThumbLeft.setCenterX(mLeftLimit);
        mThumbRight.setCenterX(mRightLimit);
        // Logs the pixel position given to the right thumb.
        Log.i("thumbView"," onLayoutPrepared  mThumbRight ----->" + mRightLimit);

    }

    /**
     * Truncating linear mapping: limits 30 and 690 with centre 360 give 9 * 330 / 660 = 4, since
     * 4.5 is cut down.
     */
    private int geneareThumbValue(ThumbView mThumb1) {
        return mMaxValue * (mThumb1.getCenterX() - mLeftLimit) / (mRightLimit - mLeftLimit);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring children first makes the thumb width below valid.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        proPaddingLeftAndRight = mThumbLeft.getMeasuredWidth()/2;
        // A 720 px wide view with a 60 px thumb gets limits 30 and 690.
        mLeftLimit = proPaddingLeftAndRight;
        mRightLimit = width - proPaddingLeftAndRight;
        // Place bitmap, label band, track and thumb stacked vertically.
        int height = mThumbPlaceHeight + RULE_HEIGHT_PX + mProgressBarHeight + mThumbLeft.getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips all drawing when the label array is empty.
        if (degs == null|| degs.length<1 ) {
            return;
        }
        drawProgressBar(canvas);
        drawRule(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int gap = mThumbPlaceHeight + RULE_HEIGHT_PX + mProgressBarHeight;


        // Limits 30 and 690 give 660 / 9 ≈ 73.33 px per unit.
        mPartWidth = ((float) (mRightLimit - mLeftLimit)) / mMaxValue;
        // The thumbs are sized here at x 0 and moved to the track ends by onLayoutPrepared on each
        // layout pass.
        mThumbLeft.layout(0, 0, mThumbLeft.getMeasuredWidth(), (b - t) + mThumbPlaceHeight /2);//开始位置,左上右下
        mThumbRight.layout(0, 0, mThumbLeft.getMeasuredWidth(), (b - t) + mThumbPlaceHeight /2);
        onLayoutPrepared();

    }

    /**
     * Restores the full range by setting the thumb centres to the two track limits.
     */
    public void reSet() {
        mThumbLeft.setCenterX(mLeftLimit);
        mThumbRight.setCenterX(mRightLimit);
    }
    public interface OnRangeChangeListener {
         void onRangeChange(int left, int right);
    }
}
