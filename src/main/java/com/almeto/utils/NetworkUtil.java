/*
 * Answers connectivity questions from the active network's NetworkInfo, which getActiveNetworkInfo
 * fetches fresh on each call. Every check is false when there is no connectivity service or no
 * active network. The checks differ only in which of available, connected and network type they
 * require.
 */
package com.almeto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态判断
 */
public class NetworkUtil {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 有可用并已连接的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * 当前网络已连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 有活动且可用的网络(与NetWorkChangReceiver的判断相同)
     */
    public static boolean isNetworkConnected(Context context) {
        // Checks availability only, so it can be true before the network is actually connected,
        // unlike isConnected.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * 移动数据已连接
     */
    public static boolean isGprsConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network is tested, so this is false when mobile data is up but Wi-Fi is
        // the active network.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected();
    }

    /**
     * wifi已连接
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }
}
