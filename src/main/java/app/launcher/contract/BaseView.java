/*
 * Base view contract whose one shared callback receives an error message to display.
 */
package app.launcher.contract;

public interface BaseView<T> {
    void showError(String error);
}
