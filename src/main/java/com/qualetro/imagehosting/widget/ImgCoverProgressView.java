/*
 * Draws a translucent filled rectangle over a fraction of the view, growing from the edge chosen
 * by orientation, where progress is the covered share of the width or height. Callers can set
 * progress directly, which redraws at most about every 4 ms, or animate it with cacheProgress.
 * That posts a task onto the view's queue which steps progress every 16 ms, while cacheAlpha
 * likewise steps the paint alpha by 2 per frame. Both tasks share the progress and paint fields
 * that onDraw reads, and reset cancels them before restoring the defaults.
 */
package com.qualetro.imagehosting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.qualetro.imagehosting.R;

public class ImgCoverProgressView extends View {
    public static final int ORIENTATION_FROM_BOTTOM = 0;
    public static final int ORIENTATION_FROM_TOP = 1;
    public static final int ORIENTATION_FROM_LEFT = 2;
    public static final int ORIENTATION_FROM_RIGHT = 3;

    private Paint paint;

    private int color;

    @Orientation
    private int orientation;

    /**
     * Fraction of the view to cover. onDraw multiplies it by width or height without clamping, so
     * 0 draws nothing and 1 covers the view.
     */
    private float progress;

    private AnimProgressTask animProgressTask;

    private AnimAlphaTask animAlphaTask;

    /**
     * Time of the last invalidate issued by setProgress, used to throttle redraws.
     */
    private long lastUpdateMills;

    public ImgCoverProgressView(Context context) {
        this(context, null);
    }

    public ImgCoverProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ImgCoverProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Also called by reset, so it restores colour, orientation and progress and replaces the
     * paint, which drops any animated alpha.
     */
    private void init() {
        color = getResources().getColor(R.color.cover_progress);
        orientation = ORIENTATION_FROM_BOTTOM;
        progress = 0;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(0xdd);
        paint.setAntiAlias(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        switch (orientation) {
            case ORIENTATION_FROM_TOP:
                canvas.drawRect(0, 0, width, height * progress, paint);
                break;
            case ORIENTATION_FROM_LEFT:
                canvas.drawRect(0, 0, width * progress, height, paint);
                break;
            case ORIENTATION_FROM_RIGHT:
                canvas.drawRect(width - width * progress, 0, width, height, paint);
                break;
            // Covers ORIENTATION_FROM_BOTTOM and any other value; with height 200 and progress
            // 0.25 it fills y 150 to 200.
            default:
                canvas.drawRect(0, height - height * progress, width, height, paint);
        }
    }

    public void setColor(@ColorInt int color) {
        // A zero colour is ignored; any other colour also sets the paint alpha to 0xe0.
        if (color != 0) {
            this.color = color;
            paint.setColor(color);
            paint.setAlpha(0xe0);
        }
    }

    public void setOrientation(@Orientation int orientation) {
        // Does not invalidate, so the new edge appears on the next redraw.
        this.orientation = orientation;
    }

    public void setProgress(float progress) {
        this.progress = progress;

        // Within 4 ms of the last redraw the value is only stored and shows on a later redraw,
        // which this call does not request.
        if (System.currentTimeMillis() - lastUpdateMills > 4) {
            invalidate();
            lastUpdateMills = System.currentTimeMillis();
        }
    }

    public void cacheProgress(float toProgress, int durationMillis) {
        // A running animation stops, so only the newest one moves progress and reset() stops it.
        removeCallbacks(animProgressTask);
        animProgressTask = new AnimProgressTask(toProgress, durationMillis);
        post(animProgressTask);
    }

    public void cacheAlpha(@IntRange(from = 0, to = 255) int toAlpha) {
        // Cancels a running alpha animation so only the newest target is pursued.
        removeCallbacks(animAlphaTask);
        animAlphaTask = new AnimAlphaTask(toAlpha);
        post(animAlphaTask);
    }

    public void reset() {
        // Both tasks are cancelled before init so no queued frame overwrites the restored values.
        removeCallbacks(animProgressTask);
        removeCallbacks(animAlphaTask);

        init();
        invalidate();
    }

    @IntDef({ORIENTATION_FROM_BOTTOM, ORIENTATION_FROM_TOP,
            ORIENTATION_FROM_LEFT, ORIENTATION_FROM_RIGHT})
    public @interface Orientation {}

    private class AnimProgressTask implements Runnable {
        final long DELAY_MILLIS = 16;

        float toProgress;

        float stepProgress;

        AnimProgressTask(float toProgress, int durationMillis) {
            this.toProgress = toProgress;
            // Distance divided by the frame count: from 0 to 1 over 160 ms gives 10 frames of 0.1.
            stepProgress = (toProgress - progress) / (durationMillis / (float) DELAY_MILLIS);
        }

        @Override
        public void run() {
            // When toProgress equals the current progress the step is 0, so the task redraws once
            // and stops.
            progress += stepProgress;
            invalidate();
            // Frames repeat only while progress has not reached toProgress from its side, so the
            // last step can pass it.
            if (stepProgress > 0 ? progress < toProgress : progress > toProgress) {
                postDelayed(this, DELAY_MILLIS);
            }
        }
    }

    private class AnimAlphaTask implements Runnable {
        @IntRange(from = 0, to = 255)
        int toAlpha;

        AnimAlphaTask(@IntRange(from = 0, to = 255) int toAlpha) {
            this.toAlpha = toAlpha;
        }

        @Override
        public void run() {
            int alpha = paint.getAlpha();
            // Stops once alpha equals the target; going from 100 to 0 takes 50 frames.
            if (alpha != toAlpha) {
                // Step by 2 without overshooting the target
                paint.setAlpha(alpha < toAlpha ? Math.min(alpha + 2, toAlpha) : Math.max(alpha - 2, toAlpha));
                invalidate();
                postDelayed(this, 16);
            }
        }
    }
}
