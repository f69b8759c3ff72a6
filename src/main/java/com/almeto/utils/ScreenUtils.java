/*
 * Looks up the platform's status bar height dimen by name at run time and returns its pixel size,
 * or 0 when no such resource id is found.
 */
package com.almeto.utils;

import android.content.Context;

/**
 * 屏幕相关尺寸
 */
public class ScreenUtils {

    /**
     * 状态栏高度(px)，系统没有该值时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
