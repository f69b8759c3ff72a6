package app.launcher.contract;

/**
 * 欢迎页 BannerView
 */
public interface BannerView extends BaseView<BannerPresenter> {

    /**
     * 设置指示器显示属性
     */
    void setIndicatorVisibility(int visibility);
}
