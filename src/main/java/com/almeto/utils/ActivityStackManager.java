/*
 * Keeps one process-wide list of activities that callers register through addActivity on the
 * lazily created singleton. finishAllActivities finishes each non-null entry and then kills the
 * process. Nothing in this class removes entries, so the list holds every registered activity
 * until that final call.
 */
package com.almeto.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>ClassName: ActivityStackManager</p>
 * <p>Description: 移除掉起的所有页面</p>
 */


public class ActivityStackManager {

    private static ActivityStackManager instance = null;

    private List<Activity> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    /**
     * 单列实现.
     *
     * @return
     */
    public synchronized static ActivityStackManager getInstance() {
        // getInstance is synchronized, so two threads cannot both see null here and create two
        // managers.
        if (null == instance) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * 添加Activity
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 结束所有掉起的页面.
     */
    public void finishAllActivities() {
        try {
            for (Activity activity : activities) {
                if (null != activity) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activities.clear();
            activities = null;
            // killProcess on the app's own pid ends the process. In practice, then, the finally
            // block below is reached only when the loop completes without throwing.
            android.os.Process.killProcess(android.os.Process.myPid());
            // 结束进程
            System.exit(0);
        } finally {
            // After this block the list field is null. Any later addActivity call on the same
            // instance would throw, but the process is being ended anyway.
            activities.clear();
            activities = null;
            android.os.Process.killProcess(android.os.Process.myPid());
            // 结束进程
            System.exit(0);
        }
    }

}
