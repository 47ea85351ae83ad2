/*
 * Service that acts on start commands tagged with a StartType extra. For DOWNLOAD it fetches the
 * "url" extra into the app's files directory. The download runs in the foreground under
 * notification id 1, and one builder is shared by the interceptor, DownloadProgressSource
 * (percentage updates) and DownloadCallback (file write and result). Completion is signalled by a
 * what=1 message carrying the file path, sent to a handler on a fresh HandlerThread. The same
 * message is sent when the file already exists. A five-thread executor runs the download setup and
 * is shut down when the service is destroyed.
 */
package com.jalvinor.makeup.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalvinor.makeup.MainActivity;
import com.jalvinor.makeup.R;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class MyBackgroundService extends Service {
    public static final String TAG = MyBackgroundService.class.getName();
    /**
     * The same id is used to create the channel and to build notifications. From Android O on, the
     * two must match or the notification is not shown.
     */
    public final String keepAliveChannelId = "keep_alive_channel";
    public final String channelName = "其他通知";//通道名称，用户可以阅读，对应用不可见
    public final ExecutorService executor = Executors.newFixedThreadPool(5);
    public enum StartType {
        DOWNLOAD;
        /**
         * Matching ignores case. A null, empty or unknown name yields null, which onStartCommand
         * treats as nothing to do.
         */
        public static StartType fromString(String str) {
            if (str == null || str.isEmpty()) return null;
            for (StartType type : StartType.values()) {
                if (type.name().equalsIgnoreCase(str)) return type;
            }
            return null;
        }
    }

    public final NotificationCompat.Builder createNotificationBuilder(String title,String content) {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_IMMUTABLE, so tapping any notification from this builder opens
        // MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, keepAliveChannelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.push_small) // 使用资源ID
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
    }

    public final NotificationManager createNotificationManager() {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one again with the same id keeps the user's
        // existing settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(keepAliveChannelId, channelName, importance);
            notificationManager.createNotificationChannel(channel);
        }
        return notificationManager;
    }
    public final void handleDownloadIntent(Intent intent) {
        String url =intent.getStringExtra("url");
        if (url == null || url.isEmpty()) return;
        // The name is whatever follows the last slash. For example, "a/b/update.apk" gives
        // "update.apk". A query string stays part of the name, and a URL ending in "/" yields an
        // empty name.
        String fileName = url.substring(url.lastIndexOf("/")+1);

        String filePath = this.getFilesDir().getPath() + "/" + fileName;
        File file = new File(filePath);
        // An already downloaded file skips both the network and the notification, and posts the
        // same what=1 message a finished download would.
        if(file.exists()){
            HandlerThread handlerThread = new HandlerThread("download");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());
            Message message = handler.obtainMessage();
            //下载完成
            message.what = 1;
            message.obj = filePath;
            handler.sendMessage(message);
            // quitSafely still delivers the message posted just before it.
            handlerThread.quitSafely();
            return;
        }
        int notificationId = 1;
        NotificationManager notificationManager = this.createNotificationManager();
        NotificationCompat.Builder builder = this.createNotificationBuilder("下载任务","正在下载...");
        Notification notification= builder.build();
        // The service becomes foreground before the download starts. Later notify calls reuse id
        // 1, so they update this same notification.
        startForeground(notificationId, notification);

        //设置进度条
        builder.setContentTitle("APP更新包");
        builder.setContentText("正在下载...【"+"0%】");
        builder.setTicker("进度提示");
        // A max of 100 matches the percentage scale used by DownloadProgressSource.
        builder.setProgress(100, 0, false);
        notificationManager.notify(notificationId,builder.build());

        try {
            HandlerThread handlerThread = new HandlerThread("download");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper());

            Future<?> future = executor.submit(() -> {
                startDownload(builder, notificationManager, notificationId, url, filePath, handler);
            });
            // Blocks the calling thread until startDownload returns. startDownload only enqueues
            // the call, so this waits for client setup, not for the transfer.
            future.get(); // 等待任务执行完成
        } catch (ExecutionException | InterruptedException e) {
            // Execution failures and interrupts are rethrown unchecked to onStartCommand.
            throw new RuntimeException(e);
        }
    }

    @SneakyThrows
    public final Response interceptWithProgress(NotificationCompat.Builder builder, NotificationManager notificationManager, int notificationId, Interceptor.Chain chain) {
        // 获取原始请求
        Request originalRequest = chain.request();
        // 继续请求
        try (Response originalResponse = chain.proceed(originalRequest)) {
            // 拦截 originalResponse 并创建带进度的 ResponseBody
            ResponseBody originalResponseBody = originalResponse.body();
            if (originalResponseBody != null) {
                Source source = new DownloadProgressSource(this,originalResponseBody.source(), originalResponseBody, builder, notificationManager, notificationId);
                BufferedSource bufferedSource = Okio.buffer(source);
                // readByteString pulls the whole body through DownloadProgressSource, so the
                // progress notifications are posted here, inside the interceptor. The returned
                // body is an in-memory copy, so it stays usable after the try block closes the
                // original response.
                ResponseBody progressResponseBody = ResponseBody.create(bufferedSource.readByteString(), originalResponseBody.contentType());
                return originalResponse.newBuilder().body(progressResponseBody).build();
            }else {
                // With no body there is nothing to count, and the response is rebuilt as it is.
                return originalResponse.newBuilder().body(originalResponseBody).build();
            }
        }
    }
    public final void startDownload(NotificationCompat.Builder builder, NotificationManager notificationManager, int notificationId, String url, String filePath, Handler handler) {
        // A new client is built for each download, so its interceptor stays bound to this
        // download's builder and notification id.
        OkHttpClient client = new OkHttpClient.Builder() // 设置HTTP客户端，包括超时时间等
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> interceptWithProgress(builder, notificationManager, notificationId, chain))
                .build();

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // enqueue runs the request on OkHttp's own threads. DownloadCallback then writes the file
        // and signals the handler.
        client.newCall(request).enqueue(new DownloadCallback(this, filePath, builder, notificationManager, notificationId, handler));
    }



    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null makes this a started-only service that clients cannot bind to.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks already submitted finish but rejects new ones.
        executor.shutdown();
        Log.d(TAG, "服务已销毁");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart delivers a null intent, which is read as no start type.
        String startTypeName = intent == null ? null : intent.getStringExtra(StartType.class.getSimpleName());
        Log.d(TAG, "启动类型："+startTypeName);
        StartType startType = StartType.fromString(startTypeName);
        // With no recognised start type the service neither acts nor stops itself.
        if (startType != null) {
            switch (startType) {
                case DOWNLOAD:
                    handleDownloadIntent(intent);
                    break;
                // Reached only for StartType constants other than DOWNLOAD, and it stops the
                // service three seconds later.
                default:
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            stopSelf();
                        }
                    }, 3000); // 延时3秒
                    Log.d(TAG, "未知启动类型，3秒后关闭");
            }
        }
        return START_STICKY;// 服务被杀掉之后，自动重启
    }
}
