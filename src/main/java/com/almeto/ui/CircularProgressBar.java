/*
 * Draws a 270-degree arc whose start angle moves 6 degrees per frame, so the ring appears to spin.
 * start posts a runnable that advances the angle, invalidates and reposts itself about every 16 ms
 * while running is true. stop clears the flag and removes the queued runnable, and onDraw fits the
 * arc to the shorter side of the view.
 */
package com.almeto.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：一段圆弧绕圈转动
 */
public class CircularProgressBar extends View {

    /**
     * Delay between frames in milliseconds; a full turn is 60 steps of 6 degrees, so it takes
     * about 960 ms.
     */
    private static final long FRAME_DELAY = 16;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle = 0;
    /**
     * Read by LoadingView.isRunning; the runnable checks it first, so a callback that is already
     * queued stops reposting once the flag is cleared.
     */
    boolean running = false;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            angle = (angle + 6) % 360;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF2E7DF6);
    }

    public void start() {
        if (running) return;
        running = true;
        removeCallbacks(turn);
        post(turn);
    }

    public void stop() {
        running = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) return;
        // The stroke is a tenth of the side, and the oval is inset by half a stroke so the stroke
        // stays inside the view; e.g. a 100x60 view gives size 60, stroke 6, and an oval from 23
        // to 77 across and 3 to 57 down.
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
