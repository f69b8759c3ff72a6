package com.almeto.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import com.almeto.lps_client_patriarch.ContactUsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Scratch8Test {
    @Test
    public void t() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field f = com.almeto.utils.ScreenAdapter.class.getDeclaredField("displayMetrics");
        f.setAccessible(true);
        java.lang.reflect.Field g = com.almeto.utils.ScreenAdapter.class.getDeclaredField("designWidth");
        g.setAccessible(true);
        System.out.println("SA " + f.get(null) + " dw " + g.get(null) + " appdm " + app.getResources().getDisplayMetrics());
        android.util.DisplayMetrics d1 = app.getResources().getDisplayMetrics();
        System.out.println("SAME " + (d1 == app.getResources().getDisplayMetrics()) + " " + (d1 == f.get(null)));
        d1.density = 2f;
        System.out.println("AFTER " + app.getResources().getDisplayMetrics().density);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPreCreated(Activity a, Bundle b) { System.out.println("PRE " + a.getResources().getDisplayMetrics().density); }
            public void onActivityCreated(Activity a, Bundle b) { System.out.println("CREATED " + a.getResources().getDisplayMetrics()); }
            public void onActivityPostCreated(Activity a, Bundle b) { System.out.println("POST " + a.getResources().getDisplayMetrics()); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        Robolectric.buildActivity(ContactUsActivity.class).create();
    }
}
