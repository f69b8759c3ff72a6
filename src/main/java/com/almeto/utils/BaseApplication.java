/*
 * Application subclass whose onCreate sets up process-wide services in order: it installs the
 * crash handler, creates and registers the open-SDK client held in the static sdkClient, scales
 * screen density for a 375-unit design width, and then starts the crash-report and statistics
 * SDKs.
 */
package com.almeto.utils;

import android.support.multidex.MultiDexApplication;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * <p>ClassName: BaseApplication</p>
 */


public class BaseApplication extends MultiDexApplication {

    /**
     * Stays null until onCreate runs initSdk, so code that reads it must run after application
     * creation.
     */
    public static com.tencent.mm.opensdk.openapi.IWXAPI sdkClient = null;

    /**
     * 初始化SDK
     */
    private void initSdk() {
        sdkClient = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
        sdkClient.registerApp("");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first so that exceptions thrown by the SDK setup that follows already reach
        // this handler.
        CrashHandler.getInstance().init(getApplicationContext());
        setupHooks();
        initSdk();
        //全面适配手机屏幕大小
        ScreenAdapter.init(this, 375);

        CrashReport.initCrashReport(getApplicationContext(), "", false);
        StatConfig.setDebugEnable(false);
        StatService.registerActivityLifecycleCallbacks(this);
    }

    private void setupHooks() {

    }

}
