/*
 * The parent's spinning arc painted white; isRunning reports the inherited running flag, which is
 * true from start until stop.
 */
package com.almeto.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 加载中的转圈（加载对话框上的白色圆弧），start 返回后即在转
 */
public class LoadingView extends CircularProgressBar {

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public boolean isRunning() {
        return running;
    }
}
