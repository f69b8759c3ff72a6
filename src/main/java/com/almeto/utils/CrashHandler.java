/*
 * Replaces the process's default uncaught-exception handler. init remembers the previous handler
 * and installs this singleton. On a crash it prints the stack trace, writes the trace, its cause
 * chain, the app version and the device model into the static deviceInfo map, waits three seconds,
 * and then has ActivityStackManager finish the registered activities and end the process. init
 * must run before any crash so that context is set for the version lookup.
 */
package com.almeto.utils;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>ClassName: CrashHandler</p>
 * <p>Description: 软件奔溃，拦截类</p>
 */


public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 实例对象
     */
    public static CrashHandler instance = null;
    /**
     * Set only by init. collectCrashInfo passes it to AppUtils, and any exception thrown there is
     * swallowed, which leaves deviceInfo unchanged.
     */
    private Context context;
    /**
     * 设备信息
     */
    private static Map<String, String> deviceInfo = new HashMap<>();
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    /**
     * 单例实现
     *
     * @return
     */
    synchronized public static CrashHandler getInstance() {
        if (null == instance) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public CrashHandler() {
    }

    /**
     * Returns false only for a null throwable. Every real exception is treated as handled.
     */
    private boolean handleException(Throwable ex) {
        if (null == ex) {
            return false;
        }
        // Starts a thread that prepares and runs its own Looper. Nothing here quits that Looper,
        // so the thread runs until the process ends.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        ex.printStackTrace();
        collectCrashInfo(ex);
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // For a non-null throwable the previous handler is never called, and the app ends through
        // ActivityStackManager. A null throwable with no previous handler also takes the else
        // branch.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // The crashing thread sleeps 3000 ms before shutdown. If it is interrupted, the
                // catch block runs and finishAllActivities is skipped.
                Thread.sleep(3000);
                // 终止这个应用.
                ActivityStackManager.getInstance().finishAllActivities();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void init(Context context) {
        this.context = context;
        // Saved so that uncaughtException can delegate to it when handleException returns false.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void collectCrashInfo(Throwable ex) {
        try {
            String versionName = AppUtils.getVersionName(context);
            String versionCode = AppUtils.getVersionCode(context) + "";
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            StringWriter w = new StringWriter();
            PrintWriter pw = new PrintWriter(w);
            ex.printStackTrace(pw);
            // 循环着把所有的异常信息写入writer中
            for (Throwable cause = ex.getCause(); null != cause; cause = cause.getCause()) {
                cause.printStackTrace(pw);
            }
            pw.close();// 记得关闭
            String result = w.toString();
            DebugLog.logVerbose("DEBUG", result);
            // The map is static and its keys are fixed, so each crash overwrites the values from
            // the previous one.
            deviceInfo.put("version_name", versionName);
            deviceInfo.put("version_code", versionCode);
            deviceInfo.put("device_model", model);
            deviceInfo.put("manufacturer", manufacturer);
            deviceInfo.put("msg", result);
        } catch (Exception e) {
        }
    }
}
