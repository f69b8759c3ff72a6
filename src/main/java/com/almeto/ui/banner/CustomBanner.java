/*
 * Pages through a list of views in a ViewPager, with a row of dot indicators laid over it. setData
 * builds one page per item through the ViewFactory, attaches click handling and restarts
 * auto-turning. turnRunnable runs on the main looper and moves to the next page every autoTurnTime
 * milliseconds. Past the last page it either calls the turn-notify listener and stops, or jumps
 * back to page 0 and keeps going. Page selection repaints the dots, and detaching or stopTurning
 * removes the pending turn.
 */
package com.almeto.ui.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.common.adapter.ImagePagerAdapter;

/**
 * 广告轮播控件: 按间隔自动翻页, 最后一页展示完后通知监听者(未设置时回到第一页)
 */
public class CustomBanner<T> extends FrameLayout {

    /**
     * 页面的创建与数据绑定
     */
    public interface ViewFactory<T> {
        View createView(Context context, int position);

        /**
         * setData calls this right after createView for the same position, passing the item at
         * that position.
         */
        void bindView(Context context, View view, int position, T data);
    }

    /**
     * 最后一页展示完的通知
     */
    public interface OnTurnNotifyListener {
        void onTurnNotify();
    }

    /**
     * 页面点击
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    /**
     * 指示器样式
     */
    public enum IndicatorStyle {
        NONE, ORDINARY
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * dataList and pageViews are rebuilt together in setData and keep the same length; click
     * handlers read dataList by position at click time.
     */
    private final List<T> dataList = new ArrayList<>();
    private final List<View> pageViews = new ArrayList<>();
    /**
     * Zero by default, which keeps auto-turning off until setAutoTurnTime gives a positive
     * interval.
     */
    private long autoTurnTime = 0;
    private IndicatorStyle indicatorStyle = IndicatorStyle.NONE;
    private OnTurnNotifyListener turnNotifyListener;
    private OnItemClickListener<T> itemClickListener;

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            // With 3 pages, current item 2 gives next 3, which is past the end. The listener is
            // then called once and no further turn is posted; without a listener the pager jumps
            // to page 0 without animation and the cycle continues.
            int next = viewPager.getCurrentItem() + 1;
            if (next < pageViews.size()) {
                viewPager.setCurrentItem(next, true);
                handler.postDelayed(this, autoTurnTime);
            } else if (turnNotifyListener != null) {
                turnNotifyListener.onTurnNotify();
            } else {
                viewPager.setCurrentItem(0, false);
                handler.postDelayed(this, autoTurnTime);
            }
        }
    };

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(16);
        addView(indicatorLayout, indicatorParams);
        // The dots follow pages the user swipes to, as well as automatic turns.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * 设置数据并显示第一页
     */
    public void setData(ViewFactory<T> factory, List<T> data) {
        // Cancelling the pending turn lets the interval restart from the first page of the new
        // data.
        handler.removeCallbacks(turnRunnable);
        dataList.clear();
        // addAll throws on a null list, so data must not be null; an empty list leaves the pager
        // empty and turning off.
        dataList.addAll(data);
        pageViews.clear();
        for (int i = 0; i < dataList.size(); i++) {
            // Copied to a final local so each click listener keeps its own page position.
            final int position = i;
            View page = factory.createView(getContext(), position);
            factory.bindView(getContext(), page, position, dataList.get(position));
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, dataList.get(position));
                    }
                }
            });
            pageViews.add(page);
        }
        viewPager.setAdapter(new ImagePagerAdapter(pageViews));
        viewPager.setCurrentItem(0, false);
        buildIndicator();
        startTurning();
    }

    /**
     * 设置自动翻页间隔(毫秒)
     */
    public void setAutoTurnTime(long autoTurnTime) {
        this.autoTurnTime = autoTurnTime;
        // Restarts the timer at once, so the new interval counts from now; a zero or negative
        // value only cancels turning.
        startTurning();
    }

    public void setIndicatorStyle(IndicatorStyle style) {
        this.indicatorStyle = style;
        buildIndicator();
    }

    public void setTurnNotify(OnTurnNotifyListener listener) {
        // Setting a listener changes the end-of-pages behaviour from looping back to notifying and
        // stopping.
        this.turnNotifyListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /**
     * 停止自动翻页
     */
    public void stopTurning() {
        handler.removeCallbacks(turnRunnable);
    }

    private void startTurning() {
        handler.removeCallbacks(turnRunnable);
        // 一页以下无需翻页
        if (autoTurnTime > 0 && pageViews.size() > 1) {
            handler.postDelayed(turnRunnable, autoTurnTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        indicatorLayout.removeAllViews();
        // Dots are built only for the ORDINARY style with two or more pages; otherwise the row is
        // left empty.
        if (indicatorStyle != IndicatorStyle.ORDINARY || pageViews.size() < 2) {
            return;
        }
        // Each dot is 8 dp square with 4 dp of margin on each side, so neighbouring dots sit 8 dp
        // apart.
        int size = dp(8);
        for (int i = 0; i < pageViews.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            indicatorLayout.addView(dot, params);
        }
        // Colors the new dots at once, because onPageSelected fires only on a later page change.
        updateIndicator(viewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // A fresh oval drawable is made for each dot on every call; the selected dot is white
            // and the rest use the second color.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicatorLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; e.g. 16 dp at density 1.3 is
        // 20.8, which becomes 21 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
