package com.almeto.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中的转圈：一圈短线，亮的一根随时间转动
 */
public class LoadingView extends View {

    private static final int LINES = 12;
    private static final long FRAME_DELAY = 80;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int head = 0;
    private boolean running = false;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            head = (head + 1) % LINES;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        if (running) return;
        running = true;
        removeCallbacks(turn);
        postDelayed(turn, FRAME_DELAY);
    }

    public void stop() {
        running = false;
        removeCallbacks(turn);
    }

    public boolean isRunning() {
        return running;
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
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStrokeWidth(size / 12f);
        for (int i = 0; i < LINES; i++) {
            // 离亮线越远越淡
            int distance = (head - i + LINES) % LINES;
            paint.setAlpha(255 - distance * 200 / LINES);
            canvas.save();
            canvas.rotate(i * 360f / LINES, cx, cy);
            canvas.drawLine(cx, cy - size / 2f + size / 12f, cx, cy - size / 4f, paint);
            canvas.restore();
        }
    }
}
