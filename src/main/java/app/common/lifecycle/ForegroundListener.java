/*
 * Receives a callback when the app moves to the foreground or background.
 */
package app.common.lifecycle;

public interface ForegroundListener {
    void onForeground();
    void onBackground();
}
