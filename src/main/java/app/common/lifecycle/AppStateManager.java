/*
 * Keeps one process-wide registry of ForegroundListener objects and passes foreground and
 * background events to them in registration order. The instance is created lazily on the first
 * getInstance call, under a class lock with the null check repeated inside it.
 */
package app.common.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用生命周期管理
 *
 */
public class AppStateManager {

    private static AppStateManager instance;

    private List<ForegroundListener> listeners = new ArrayList<>();

    public static AppStateManager getInstance() {
        if (null == instance) {
            synchronized (AppStateManager.class) {
                if (null == instance) {
                    instance = new AppStateManager();
                }
            }
        }
        return instance;
    }

    public void addListener(ForegroundListener listener) {
        // ArrayList accepts duplicates, so a listener added twice is called twice and needs two
        // removals.
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    public void notifyForeground() {
        for (ForegroundListener listener : listeners) {
            listener.onForeground();
        }
    }

    public void notifyBackground() {
        for (ForegroundListener listener : listeners) {
            listener.onBackground();
        }
    }
}
