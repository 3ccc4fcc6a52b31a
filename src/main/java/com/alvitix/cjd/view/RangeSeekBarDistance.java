/*
 * A two-thumb range bar over mMaxValue parts (12), where the top value is labelled 不限. onMeasure
 * sets the track ends half a thumb width in from each side, onLayout places both thumbs at those
 * ends, and onDraw paints the track, the highlighted span between the thumb centres and the
 * labels. The thumbs are ThumbView children that call toInvalidate to redraw. Each draw resets
 * their limits from each other's edges. Any move reports both thumb values, mapped linearly from
 * the centre x, to the listener.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.alvitix.cjd.R;
import com.alvitix.cjd.utils.CameraUtils;

/**
 * 里程选择条：0~12万公里，12为不限
 */
public class RangeSeekBarDistance extends ViewGroup implements ThumbView.RangeSeekbarinterface {

    /**
     * A label every 2 parts, so labels fall at 0, 2, …, 12.
     */
    protected int partItem = 2;


    /**
     * Values run from 0 to this count of parts. The last label, at this value, reads 不限.
     */
    protected int mMaxValue = 12;
    private int mLeftLimit = 0;
    /**
     * These are pixel x values of the track ends. The defaults are replaced in onMeasure.
     */
    private int mRightLimit = mMaxValue;


    /**
     * Label texts, indexed by i / partItem for i below mMaxValue. They need mMaxValue / partItem
     * entries (6 here), since the step at mMaxValue prints 不限.
     */
    protected int[] degs = new int[]{0,2,4,6,8,10};
    protected String unitStr = "";

    /**
     * Pixels per part, set in onLayout. For example, a 600 px track over 12 parts gives 50.
     */
    private float mPartWidth;

    public static final int RULE_HEIGHT_DP = 20;
    /**
     * Static, so every new instance overwrites the value for all instances.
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

    /**
     * The placeholder's intrinsic height reserves space above the rule.
     */
    private int mThumbPlaceHeight;

    /**
     * The track's top y: the rule height plus the placeholder height.
     */
    private int mProBaseline;

    private ThumbView mThumbLeft;
    private ThumbView mThumbRight;

    private OnRangeChangeListener mOnRangeChangeListener;

    /**
     * Half the thumb's measured width, set in onMeasure.
     */
    private int proPaddingLeftAndRight;

    public RangeSeekBarDistance(Context context) { this(context, null);}

    public RangeSeekBarDistance(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RangeSeekBarDistance(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Giving the ViewGroup a background makes the framework call its onDraw. Without one, a
        // ViewGroup skips its own drawing.
        setBackgroundDrawable(new BitmapDrawable());
        RULE_HEIGHT_PX = CameraUtils.dip2px(context, RULE_HEIGHT_DP);
        mProgressBarHeight = CameraUtils.dip2px(context, 4);
        mThumbDrawable = getResources().getDrawable(R.mipmap.slider);
        mThumbPlaceDrawable = getResources().getDrawable(R.mipmap.seekbartop);
        // Kept hidden; only its height is read.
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
        // Both thumbs send both current values, so the listener always gets the full range. The
        // percent argument is not used.
        mThumbLeft.setOnThumbListener(new ThumbView.OnThumbListener() {
            @Override
            public void onThumbChange(int percent) {
                if (mOnRangeChangeListener != null) {
                    mOnRangeChangeListener.onRangeChange(geneareThumbValue(mThumbLeft), geneareThumbValue(mThumbRight));
                }
            }
        });
        mThumbRight.setOnThumbListener(new ThumbView.OnThumbListener() {
            @Override
            public void onThumbChange(int percent) {
                if (mOnRangeChangeListener != null) {
                    mOnRangeChangeListener.onRangeChange(geneareThumbValue(mThumbLeft), geneareThumbValue(mThumbRight));
                }
            }
        });
    }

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
        // The full grey track spans from mLeftLimit to mRightLimit at the baseline.
        Rect bar = new Rect(mLeftLimit, mProBaseline, mRightLimit, mProBaseline + mProgressBarHeight);
        canvas.drawRect(bar, paint);

        // The left thumb may go up to the right thumb's left edge minus a quarter thumb width, and
        // the right thumb mirrors this. The limits are refreshed on every draw, after the last
        // move.
        mThumbLeft.setLimit(mLeftLimit, mThumbRight.getLeft() - proPaddingLeftAndRight/2);
        mThumbRight.setLimit(mThumbLeft.getRight() + proPaddingLeftAndRight/2, mRightLimit);

        paint.setColor(getResources().getColor(R.color.refundcolor));

        // The highlight spans from centre to centre, so it tracks the thumbs rather than the
        // limits.
        Rect bar2 = new Rect(mThumbLeft.getCenterX(), mProBaseline, mThumbRight.getCenterX(), mProBaseline + mProgressBarHeight);
        canvas.drawRect(bar2, paint);
    }

    protected void drawRule(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.textcolor_mblack));
        // Text size is 30 raw pixels, not scaled by density.
        paint.setTextSize(30);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        for (int i = 0; i <= mMaxValue; i += partItem) {
            float x = mLeftLimit + i * mPartWidth;
                // All labels sit on one line, LONGLINE_HEIGHT * 3.5 dp (35 dp) below the track's
                // top.
                int y = (int) (mProBaseline + CameraUtils.dip2px(getContext(),LONGLINE_HEIGHT) * 3.5f);
            if(i==mMaxValue){
                canvas.drawText("不限", x, y, paint);
            }else{
                // For i from 0 to 10, this prints degs[0] to degs[5] with unitStr appended.
                canvas.drawText(degs[i/partItem]+unitStr, x, y, paint);
            }
        }
    }

    private void onLayoutPrepared() {
        mThumbLeft.setCenterX(mLeftLimit);
        mThumbRight.setCenterX(mRightLimit);

    }

    /**
     * value = 12 * (centre − left) / (right − left), using integer division. With limits 30 and
     * 630, centre 330 gives 6, and centre 355 gives 3900 / 600, truncated to 6.
     */
    private int geneareThumbValue(ThumbView mThumb1) {
        return mMaxValue * (mThumb1.getCenterX() - mLeftLimit) / (mRightLimit - mLeftLimit);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured first so the thumb width is known below. super.onMeasure's size is
        // then replaced by setMeasuredDimension.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        proPaddingLeftAndRight = mThumbLeft.getMeasuredWidth()/2;

        mLeftLimit = proPaddingLeftAndRight;
        // With width 660 and a 60 px thumb, the track runs from x 30 to x 630.
        mRightLimit = width - proPaddingLeftAndRight;

        // Height stacks the placeholder, rule, track and thumb heights. Only the width comes from
        // the parent's spec.
        int height = mThumbPlaceHeight + RULE_HEIGHT_PX + mProgressBarHeight + mThumbLeft.getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    /**
     * 正式绘制view
     */

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without labels; the thumb children still draw themselves.
        if (degs == null|| degs.length<1 ) {
            return;
        }
        drawProgressBar(canvas);
        drawRule(canvas);
    }

    /**
     * 设置图标就绪
     *
     */

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int gap = mThumbPlaceHeight + RULE_HEIGHT_PX + mProgressBarHeight;

        // mMaxValue must stay above 0, or this divides by zero.
        mPartWidth = ((float) (mRightLimit - mLeftLimit)) / mMaxValue;
        // Both thumbs are laid out at x 0. onLayoutPrepared then moves their centres to the track
        // ends.
        mThumbLeft.layout(0, 0, mThumbLeft.getMeasuredWidth(), (b - t) + mThumbPlaceHeight /2);//开始位置,左上右下

        mThumbRight.layout(0, 0, mThumbLeft.getMeasuredWidth(), (b - t) + mThumbPlaceHeight /2);
        // Every layout pass puts the thumbs back at the two ends.
        onLayoutPrepared();

    }

    public void reSet() {
        mThumbLeft.setCenterX(mLeftLimit);
        mThumbRight.setCenterX(mRightLimit);
    }


    /**
     * Receives the left and right values, each from 0 to mMaxValue.
     */
    public interface OnRangeChangeListener {
         void onRangeChange(int left, int right);
    }
}
