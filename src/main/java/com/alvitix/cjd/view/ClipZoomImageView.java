/*
 * Shows one bitmap through a matrix that pinch zooms around the fingers and drags with the finger
 * centroid, while keeping the centered square frame fully covered. onLayout fits each new drawable
 * once, which sets the scale limits. onScale and onTouchEvent then edit the shared mScaleMatrix,
 * call checkBorder to push the image back over the frame, and apply the result. clip renders the
 * view and cuts out the frame square. The frame is computed from the horizontal padding, which
 * must be set before layout.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 头像裁剪用的图片：双指缩放、单指拖动，图片始终盖住中间的正方形裁剪框
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private final Matrix mScaleMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Placeholder limits; fitFrame replaces both with the fitted scale and four times it.
     */
    private float mMinScale = 1.0f;
    private float mMaxScale = 4.0f;
    // 已按它初始化过缩放的图片
    private Drawable mFitDrawable;
    private int mLastPointerCount;
    private float mLastX;
    private float mLastY;
    // 裁剪框左右边距
    private int mHorizontalPadding;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.mHorizontalPadding = horizontalPadding;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Fits only when the drawable is new and the view has a real width, so later layouts don't
        // undo the user's zoom and drag.
        if (d != null && d != mFitDrawable && getWidth() > 0) {
            fitFrame(d);
            mFitDrawable = d;
        }
    }

    /**
     * 图片缩放到刚好盖住裁剪框，居中
     */
    private void fitFrame(Drawable d) {
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        int frame = getWidth() - 2 * mHorizontalPadding;
        // Taking the larger ratio makes both sides at least the frame size. Example: an 800x600
        // image with frame 960 gives max(1.2, 1.6) = 1.6, so the image becomes 1280x960.
        float scale = Math.max(frame / (float) dw, frame / (float) dh);
        mMinScale = scale;
        mMaxScale = scale * 4;
        mScaleMatrix.setScale(scale, scale);
        // Centers the scaled image in the view, which also centers it on the frame.
        mScaleMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(mScaleMatrix);
    }

    private float getScale() {
        mScaleMatrix.getValues(mMatrixValues);
        // Only uniform scales and translations are applied, so MSCALE_X is the current zoom for
        // both axes.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private RectF getMatrixRectF() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Converts the drawable bounds into view coordinates under the current matrix.
            mScaleMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * 不让裁剪框里露出空白
     */
    private void checkBorder() {
        RectF rect = getMatrixRectF();
        int frame = getWidth() - 2 * mHorizontalPadding;
        float frameLeft = mHorizontalPadding;
        float frameRight = getWidth() - mHorizontalPadding;
        float frameTop = (getHeight() - frame) / 2f;
        float frameBottom = frameTop + frame;
        float dx = 0;
        float dy = 0;
        // The scale never drops below the fitted minimum, so the image is at least as wide and
        // tall as the frame. At most one of each pair of checks can hold.
        if (rect.left > frameLeft) {
            dx = frameLeft - rect.left;
        }
        if (rect.right < frameRight) {
            dx = frameRight - rect.right;
        }
        if (rect.top > frameTop) {
            dy = frameTop - rect.top;
        }
        if (rect.bottom < frameBottom) {
            dy = frameBottom - rect.bottom;
        }
        mScaleMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        // Clamps the step so the result lands exactly on a limit. Example: scale 1.6, minimum 1.6,
        // factor 0.9 becomes 1.6 / 1.6 = 1.0.
        if (scale * scaleFactor < mMinScale) {
            scaleFactor = mMinScale / scale;
        }
        if (scale * scaleFactor > mMaxScale) {
            scaleFactor = mMaxScale / scale;
        }
        // Scaling around the gesture focus keeps the point between the fingers still.
        mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        checkBorder();
        setImageMatrix(mScaleMatrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        // 手指数变化时重新记起点
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        mLastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    // Moves by how far the centroid has shifted since the last event.
                    mScaleMatrix.postTranslate(x - mLastX, y - mLastY);
                    checkBorder();
                    setImageMatrix(mScaleMatrix);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Forces the next gesture to take a fresh start point.
                mLastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * 裁剪出正方形框内的图片
     */
    public Bitmap clip() {
        // Renders the whole view at its own size, so the crop uses the same coordinates as the
        // frame.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        int frame = getWidth() - 2 * mHorizontalPadding;
        // The crop starts at the left margin and the frame's top, with the frame's side length, as
        // in ClipImageLayout.
        return Bitmap.createBitmap(bitmap, mHorizontalPadding, (getHeight() - frame) / 2, frame, frame);
    }
}
