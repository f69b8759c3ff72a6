/*
 * Rescales each activity's display metrics so that the screen width equals a fixed number of
 * density-independent units. init stores the application's metrics and the design width, registers
 * a lifecycle callback that rescales every activity created afterwards, and records the device's
 * original density and scaled density once. Text scaling keeps the user's font-size ratio, which
 * is refreshed when the configuration changes.
 */
package com.almeto.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class ScreenAdapter {

    private static DisplayMetrics displayMetrics;

    private static float initialDensity;
    private static float initialScaledDensity;

    private static float designWidth;

    public static void init(Application application, float designWidth) {
        displayMetrics = application.getResources().getDisplayMetrics();
        ScreenAdapter.designWidth = designWidth;

        registerCallbacks(application);

        // This guard keeps repeated init calls from overwriting the original densities, though
        // each call still registers another lifecycle callback.
        if (0 == initialDensity) {
            initialDensity = displayMetrics.density;
            initialScaledDensity = displayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (null != newConfig && newConfig.fontScale > 0) {
                        // Re-reads the scaled density so that a font-size change in settings
                        // alters text scaling for activities created afterwards.
                        initialScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
    }

    private static void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs while the activity is in onCreate, so views inflated after super.onCreate
                // use the new density. Activities created before init keep their metrics.
                applyDensity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private static void applyDensity(Activity activity) {
        setDensity(activity);
    }

    private static void setDensity(Activity activity) {
        float targetDensity = 0;
        float targetScaleDensity;
        int targetDensityDpi;
        try {
            // Float division: a 1080-pixel-wide screen with a design width of 375 gives a density
            // of 2.88, so 375 dp spans the full width. A design width of 0 yields infinity rather
            // than an exception.
            targetDensity = displayMetrics.widthPixels / designWidth;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Keeps the user's font ratio. For example, an original density of 3.0 with a scaled
        // density of 3.3 is a ratio of 1.1, so the new scaled density becomes 2.88 × 1.1 = 3.168.
        targetScaleDensity = targetDensity * (initialScaledDensity / initialDensity);
        // DENSITY_DEFAULT is 160, so a density of 2.88 gives 460.8, which is truncated to a
        // densityDpi of 460.
        targetDensityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * targetDensity);

        // Only this activity's resource metrics are changed. The screen width comes from the
        // application's metrics stored by init.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        dm.density = targetDensity;
        dm.scaledDensity = targetScaleDensity;
        dm.densityDpi = targetDensityDpi;
    }
}
