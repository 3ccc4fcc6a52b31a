/*
 * Plays an animated GIF from a raw resource by drawing a Movie frame picked from elapsed time,
 * then invalidating so drawing repeats. The view sizes itself to the movie and stretches the frame
 * to whatever size it gets.
 */
package com.alvitix.cjd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 gif 资源的 View
 */
public class GifView extends View {

    private Movie mMovie;
    private long mMovieStart;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie 只能画在软件绘制的画布上
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        // Decodes the whole stream into memory before it is closed.
        mMovie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Zero means "not started", so the next draw restarts playback from the first frame.
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize uses the movie's own size unless the parent's spec limits or fixes it.
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration();
        // A zero duration (for example a single frame) would make the modulo below divide by zero,
        // so a one-second loop is used.
        if (duration == 0) {
            duration = 1000;
        }
        // Example: 2500 ms since start with a 1000 ms duration shows the frame at 500 ms.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        int saveCount = canvas.save();
        // Scales each axis separately, so the GIF stretches to fill the view even if the aspect
        // ratio differs.
        canvas.scale(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
        mMovie.draw(canvas, 0, 0);
        canvas.restoreToCount(saveCount);
        // Requests the next frame right away, so the animation keeps redrawing while the view is
        // shown.
        invalidate();
    }
}
