/*
 * Plays an animated resource with android.graphics.Movie. setGifResource decodes the resource,
 * onMeasure sizes the view to the movie, and onDraw picks the frame from elapsed uptime, draws it
 * scaled to fit and centered, then asks for the next frame. When decoding yields no movie,
 * measuring and drawing fall back to ImageView, with the resource shown as a plain image. pause
 * freezes the current frame by stopping both the clock and the redraw loop.
 */
package com.callevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 gif 资源的 ImageView（如用户中心的加载动画）。资源不是 gif 时按普通图片显示。
 */
public class GifImageView extends ImageView {
    /**
     * A null value means plain-image mode for both measuring and drawing.
     */
    private Movie mMovie;
    /**
     * Zero means the clock has not started; the first unpaused draw sets it.
     */
    private long mMovieStart;
    /**
     * Kept between draws so that a paused view redraws the same frame.
     */
    private int mCurrentTime;
    private boolean mPaused;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        try (InputStream is = new BufferedInputStream(getResources().openRawResource(resId))) {
            mMovie = Movie.decodeStream(is);
        } catch (IOException e) {
            mMovie = null;
        }
        if (mMovie == null) {
            setImageResource(resId);
        }
        // Resetting the start makes the next draw begin at the first frame, and clearing the pause
        // restarts the redraw loop.
        mMovieStart = 0;
        mPaused = false;
        requestLayout();
        invalidate();
    }

    /**
     * 停在当前帧
     */
    public void pause() {
        mPaused = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        if (!mPaused) {
            long now = SystemClock.uptimeMillis();
            if (mMovieStart == 0) {
                mMovieStart = now;
            }
            // A zero duration would make the modulo divide by zero, so one second is used instead;
            // for example, 2500 ms elapsed over a 1000 ms movie gives frame time 500.
            int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
            mCurrentTime = (int) ((now - mMovieStart) % duration);
        }
        mMovie.setTime(mCurrentTime);
        // 等比缩放后居中绘制（FIT_CENTER）
        float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
        canvas.save();
        // For example, a 200x100 movie in a 400x400 view gets scale 2, is drawn 400x200, and is
        // shifted by (0, 100) to center it.
        canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (!mPaused) {
            // Schedules the next frame; while paused no loop runs and the frame stays fixed.
            postInvalidateOnAnimation();
        }
    }
}
