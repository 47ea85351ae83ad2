/*
 * Keeps one process-wide instance whose only job is a default-network callback that logs when a
 * network becomes available or is lost. getInstance creates it lazily under the class lock, so the
 * callback is registered once, on the first call, and is never unregistered. Below API 24, or with
 * no connectivity service, nothing is registered.
 */
package com.jalvinor.makeup.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;

/**
 * 网络状态监听（单例），首次获取时注册默认网络回调
 */
public class NetworkStatus {
    private final static String TAG = NetworkStatus.class.getName();
    private static NetworkStatus instance;

    private NetworkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Log.d(TAG, "网络已连接");
                }

                @Override
                public void onLost(Network network) {
                    Log.d(TAG, "网络已断开");
                }
            });
        }
    }

    public static synchronized NetworkStatus getInstance(Context context) {
        if (instance == null) {
            // The application context is used because the instance lives as long as the process.
            instance = new NetworkStatus(context.getApplicationContext());
        }
        return instance;
    }
}
