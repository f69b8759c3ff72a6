package app.launcher.contract;

/**
 * MVP 通用解耦接口
 */

public interface Startable {
    /**
     * 启动
     */
    void start();
}
