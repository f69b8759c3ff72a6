/*
 * Draws a round skip button with a ring that shortens as a countdown runs. setCount stores the
 * tick total and posts tickRunnable one second later on the main looper; each run decrements
 * remain, redraws, and reposts until remain reaches zero, then calls the down-notify listener.
 * reset, performClick and detaching all remove the pending tick, so a click or a teardown ends the
 * countdown without notifying.
 */
package com.almeto.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.almeto.lps_client_patriarch.R;

/**
 * 圆形倒计时跳过按钮: 每秒走一格, 圆环随剩余格数缩短, 走完时通知监听者
 */
public class CountDownCircleView extends View {

    /**
     * 倒计时结束监听
     */
    public interface OnDownNotifyListener {
        void onDownNotify();
    }

    /**
     * 跳过点击监听
     */
    public static abstract class OnSkipClickListener implements View.OnClickListener {
        /**
         * Forwards every click to onSkipClick, so subclasses implement only that method.
         */
        @Override
        public void onClick(View v) {
            onSkipClick(v);
        }

        public abstract void onSkipClick(View v);
    }

    // 每一格的时长
    private static final long TICK_TIME = 1000;

    /**
     * count is the total set by setCount and remain is the number of ticks left; onDraw uses their
     * ratio for the ring length, and a count of 0 draws no ring.
     */
    private int count = 0;
    private int remain = 0;
    private OnDownNotifyListener downNotifyListener;

    /**
     * Bound to the main looper, so ticks run on the UI thread, where invalidate and the listener
     * call belong.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final String skipText;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // remain drops before the check, so with count 3 the ring goes 3/3, 2/3, 1/3, 0 and
            // the listener fires on the third tick, three seconds after setCount.
            remain--;
            invalidate();
            if (remain > 0) {
                handler.postDelayed(this, TICK_TIME);
            } else if (downNotifyListener != null) {
                downNotifyListener.onDownNotify();
            }
        }
    };

    public CountDownCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        skipText = context.getString(R.string.patriarch_launcher_skip_text);
        circlePaint.setColor(Color.parseColor("#80000000"));
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    /**
     * 停止并清空倒计时
     */
    public void reset() {
        handler.removeCallbacks(tickRunnable);
        count = 0;
        remain = 0;
        invalidate();
    }

    /**
     * 设置格数并开始倒计时
     */
    public void setCount(int count) {
        // Removing any queued tick first keeps a second setCount from running two countdowns at
        // once.
        handler.removeCallbacks(tickRunnable);
        this.count = count;
        this.remain = count;
        invalidate();
        // A count of zero or less only redraws: nothing is posted, and the listener is never
        // called.
        if (count > 0) {
            handler.postDelayed(tickRunnable, TICK_TIME);
        }
    }

    public void setOnDownNotifyListener(OnDownNotifyListener listener) {
        this.downNotifyListener = listener;
    }

    /**
     * 点击跳过后不再倒计时
     */
    @Override
    public boolean performClick() {
        handler.removeCallbacks(tickRunnable);
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tickRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, size / 2f, circlePaint);
        if (count > 0) {
            ringPaint.setStrokeWidth(stroke);
            ringRect.set(cx - size / 2f + stroke, cy - size / 2f + stroke, cx + size / 2f - stroke, cy + size / 2f - stroke);
            // The arc starts at the top (-90 degrees) and sweeps 360*remain/count degrees; e.g.
            // remain 2 of count 5 sweeps 144 degrees.
            canvas.drawArc(ringRect, -90, 360f * remain / count, false, ringPaint);
        }
        textPaint.setTextSize(size / 4f);
        // Subtracting half of descent plus ascent centers the text vertically on cy, because
        // ascent is negative.
        canvas.drawText(skipText, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
