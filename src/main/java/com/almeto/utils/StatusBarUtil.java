/*
 * Switches status-bar icons between dark and light by one of three routes: the standard system UI
 * flag on API 23 and up, or reflection into vendor-specific fields and methods. The two reflective
 * methods return true only when every reflective step succeeded, so a caller can try them in turn.
 * On other devices the lookups throw, the stack trace is printed, and false comes back. The
 * methods share no state.
 */
package com.almeto.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * 设置 Android 6.0+ Status Bar 字体颜色
     */
    public static void setMarshmallowStatusBarDarkIcon(Activity activity, boolean dark) {
        // Does nothing below API 23. The bit is set or cleared on the existing flags, so other
        // visibility flags survive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (dark) {
                    // LIGHT_STATUS_BAR draws dark icons for a light bar, hence dark=true sets it.
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    /**
     * 设置魅族手机 Status Bar 字体颜色
     *
     * @return 是否设置成功
     */
    public static boolean setMeizuStatusBarDarkIcon(Window window, boolean darkIcon) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields exist only on some vendor builds. Elsewhere getDeclaredField throws
                // NoSuchFieldException, which is caught below, and false is returned.
                Field darkFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlagField.setAccessible(true);
                meizuFlagsField.setAccessible(true);
                // The flag constant is static, hence the null receiver; the flags field is read
                // from this lp instance.
                int darkFlag = darkFlagField.getInt(null);
                int originFlags = meizuFlagsField.getInt(lp);
                if (darkIcon) {
                    meizuFlagsField.setInt(lp, originFlags | darkFlag);
                } else {
                    meizuFlagsField.setInt(lp, originFlags &= ~darkFlag);
                }
                // Changes to lp take effect only once they are written back with setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 设置小米手机 Status Bar 字体颜色
     * 没有具体区分小米具体型号
     *
     * @return 是否设置成功
     */
    public static boolean setMiuiStatusBarDarkIcon(Activity activity, boolean isDark) {
        boolean result = false;
        // getWindow is called outside the try, so a null activity throws instead of returning
        // false.
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // A vendor-only class. On other builds Class.forName throws
                // ClassNotFoundException, which ends in false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the argument passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isDark) {
                    // The first argument is the value and the second the mask: passing the flag
                    // twice sets that bit, and passing 0 with it clears the bit.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // Success is recorded once the vendor call returns, before the API 23 step runs.
                result = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //同时通过系统API设置状态栏字体颜色
                    if (isDark) {
                        // Replaces all system UI visibility flags instead of toggling one bit,
                        // unlike setMarshmallowStatusBarDarkIcon; the light branch resets them to
                        // VISIBLE.
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
