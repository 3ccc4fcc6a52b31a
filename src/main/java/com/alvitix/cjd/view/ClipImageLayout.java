/*
 * Stacks a zoomable image child under a darkened overlay with a centered square frame, and hands
 * clipping to that child. The constructor turns the 20 dp side margin into pixels and gives the
 * same value to the child. That keeps the frame drawn here aligned with the region the child keeps
 * covered and later cuts out. The square's side is the view width minus both margins, and it is
 * centered vertically.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alvitix.cjd.utils.CameraUtils;

/**
 * 头像裁剪：可缩放拖动的图片，上面盖一个居中的正方形裁剪框
 */
public class ClipImageLayout extends RelativeLayout {

    // 裁剪框左右边距 dp
    private static final int HORIZONTAL_PADDING_DP = 20;

    private ClipZoomImageView mZoomImageView;
    private int mHorizontalPadding;
    private Paint mPaint = new Paint();

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = CameraUtils.dip2px(context, HORIZONTAL_PADDING_DP);
        mZoomImageView = new ClipZoomImageView(context);
        mZoomImageView.setHorizontalPadding(mHorizontalPadding);
        // The child fills the whole layout, so its coordinates match the ones dispatchDraw uses
        // for the frame.
        addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示要裁剪的图片
     */
    public void setImageview(Context context, String path) {
        // The context argument is not used; the bitmap comes from CameraUtils.getSmallBitmap for
        // the given path.
        Bitmap bitmap = CameraUtils.getSmallBitmap(path);
        mZoomImageView.setImageBitmap(bitmap);
    }

    public Bitmap clip() {
        return mZoomImageView.clip();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the mask and border land on top of the image.
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int frame = width - 2 * mHorizontalPadding;
        // Example: width 1080 with a 60 px margin gives frame 960; at height 1920 the frame's top
        // is (1920 - 960) / 2 = 480.
        int top = (height - frame) / 2;
        // 框外半透明遮罩
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#aa000000"));
        // Four rectangles cover the bands above, below, left and right of the frame without
        // overlapping, so the mask has one even darkness.
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, top + frame, width, height, mPaint);
        canvas.drawRect(0, top, mHorizontalPadding, top + frame, mPaint);
        canvas.drawRect(width - mHorizontalPadding, top, width, top + frame, mPaint);
        // 白色边框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mHorizontalPadding, top, width - mHorizontalPadding, top + frame, mPaint);
    }
}
