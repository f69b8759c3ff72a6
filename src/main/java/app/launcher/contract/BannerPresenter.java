package app.launcher.contract;

/**
 * 欢迎页 BannerPresenter
 */
public interface BannerPresenter extends Startable {
}
