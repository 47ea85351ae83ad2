/*
 * Service that keeps a shared WebSocketClient in view in the background. On every start it may
 * move itself to the foreground, re-registers a screen on/off receiver and restarts a 3-second
 * timer that prints the client's status. NetworkStatus is set up with this service as its context
 * when the service is created. The receiver and timer are kept in fields so that onDestroy and
 * later starts can release them.
 */
package com.jalvinor.makeup.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalvinor.makeup.utils.NetworkStatus;
import com.jalvinor.makeup.websocket.WebSocketClient;
import com.jalvinor.makeup.websocket.WebSocketUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WebSocketService extends Service {
    /**
     * The client is only read here, by the status timer. This service never opens or closes it.
     */
    public final WebSocketClient webSocketClient = WebSocketUtils.getInstance();
    private MyBroadcastReceiver mScreenOnOffReceiver;
    private Timer timer;

    /**
     * Uses "other_channel", which createForegroundChannel must register first on Android O and
     * later.
     */
    public final Notification createForegroundNotification() {
        // 你可以根据需要自定义这个通知
        return new NotificationCompat.Builder(this, "other_channel")
                .setContentTitle("应用正在运行")
                .setContentText("应用正在后台运行")
                .build();
    }
    public final void createForegroundChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 创建通知渠道
            String channelId = "other_channel";
            String channelName = "其他通知";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);

            // 注册通知渠道
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // When getSystemService returns null, the channel is simply not registered.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The returned instance is not kept. The call only makes sure NetworkStatus exists with
        // this context.
        NetworkStatus.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are null-checked because a service that was created but never started has neither.
        if (mScreenOnOffReceiver != null) unregisterReceiver(mScreenOnOffReceiver);
        if (timer != null) timer.cancel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //如果要把该服务设置为前台服务，那么在onStartCommand里面进行设置
        boolean isForeground = intent != null && intent.getBooleanExtra("startForeground", false);
        if (isForeground){
            createForegroundChannel();
            Notification notification = createForegroundNotification();
            // startId serves as the notification id, so it changes with every start command.
            startForeground(startId, notification);
        }

        // Screen on and off broadcasts reach only receivers registered in code, which is why this
        // receiver is registered at runtime.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Each start replaces the receiver and the timer of the one before.
        if (mScreenOnOffReceiver != null) unregisterReceiver(mScreenOnOffReceiver);
        mScreenOnOffReceiver = new MyBroadcastReceiver();
        registerReceiver(mScreenOnOffReceiver, filter);
        if (timer != null) timer.cancel();
        // java.util.Timer runs its task on its own background thread, apart from the main thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The status goes to standard output rather than to Log.
                System.out.println("======定时:"+webSocketClient.getStatus());
            }
        }, 0, 3000); // 立即执行，之后每3秒执行一次

        return START_STICKY;// 服务被杀掉之后，自动重启
    }
}
