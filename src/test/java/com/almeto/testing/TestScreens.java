package com.almeto.testing;

import static com.almeto.testing.TestLooper.idle;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.almeto.ui.BottomBar;

import org.robolectric.shadows.ShadowToast;

/** What tests look for on the app's screens and how they touch them. */
public final class TestScreens {

    private TestScreens() {
    }

    public static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The first WebView in view's tree, or null. */
    public static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the middle of the bottom bar's tab at index (of four). */
    public static void tapTab(BottomBar bar, int index) {
        float x = bar.getWidth() * (2 * index + 1) / 8f, y = bar.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }
}
