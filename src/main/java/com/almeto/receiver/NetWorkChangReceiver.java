/*
 * Shows a network-unavailable toast on each broadcast it receives, whenever there is no
 * connectivity service, no active network, or an active network that is not available; with a
 * usable network it does nothing.
 */
package com.almeto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.almeto.lps_client_patriarch.R;
import com.almeto.utils.ToastUtil;

/**
 * 网络改变的广播接收者
 */
public class NetWorkChangReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager)
        {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // A null result means no default network is active at all.
            if (activeNetInfo == null || !activeNetInfo.isAvailable())
            {
                ToastUtil.show(context, R.string.network_unavailable);
            }
        }
        else
        {
            ToastUtil.show(context, R.string.network_unavailable);
        }
    }
}
