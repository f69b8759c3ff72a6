/*
 * Presenter contract for the launch screen: start, load ads, skip, and release on destroy.
 */
package app.launcher.contract;

public interface LauncherPresenter extends Startable {

    /**
     * 加载广告
     */
    void loadAdvertisements();

    /**
     * 跳过
     */
    void skip();

    void onDestroy();
}
