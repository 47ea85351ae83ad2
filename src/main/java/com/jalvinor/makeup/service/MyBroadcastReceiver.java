/*
 * Logs the action of every broadcast it receives, tagged with the class name; it filters nothing
 * itself, so only its registration decides which broadcasts arrive.
 */
package com.jalvinor.makeup.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 屏幕亮屏/熄屏广播接收器
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = MyBroadcastReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "收到广播：" + intent.getAction());
    }
}
