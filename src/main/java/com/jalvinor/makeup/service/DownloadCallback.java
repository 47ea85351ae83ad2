/*
 * OkHttp callback that finishes one download. On success it writes the whole response body to
 * filePath, marks the shared notification "下载完成" and posts a message with what=1 carrying the path
 * to the handler. On any failure it marks the notification "下载失败". Both paths end by quitting the
 * handler's looper safely, so a message already queued is still delivered before the looper stops.
 */
package com.jalvinor.makeup.service;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.FileOutputStream;
import java.io.IOException;

public class DownloadCallback implements Callback {
    private final String filePath;
    private final NotificationCompat.Builder builder;
    private final NotificationManager manager;
    private final int notificationId;
    private final Handler handler;
    /**
     * The context argument is not stored. notificationId must be the id the notification was first
     * posted under, so each notify replaces that notification.
     */
    public DownloadCallback(MyBackgroundService context, String filePath, NotificationCompat.Builder builder, NotificationManager manager, int notificationId,Handler handler){
        this.filePath = filePath;
        this.builder = builder;
        this.manager = manager;
        this.notificationId = notificationId;
        this.handler = handler;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // 处理下载失败
        e.printStackTrace();
        builder.setContentText("下载失败");
        // A max and progress of 0 with indeterminate false removes the progress bar from the
        // notification.
        builder.setProgress(0,0,false);
        manager.notify(notificationId,builder.build());
        handler.getLooper().quitSafely();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) { // 处理响应失败
            // A non-2xx status or a missing body is routed through onFailure with the status code,
            // for example "HTTP 404", so it gets the same notification text and looper shutdown.
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            // bytes() loads the entire body into memory before writing, and an existing file at
            // filePath is overwritten.
            fos.write(response.body().bytes());
        }
        builder.setContentText("下载完成");
        builder.setProgress(0,0,false);
        manager.notify(notificationId,builder.build());
        Message message = handler.obtainMessage();
        //下载完成
        message.what = 1;
        // Receivers recognise completion by what == 1 and read the saved file path from obj.
        message.obj = filePath;
        handler.sendMessage(message);
        handler.getLooper().quitSafely();
    }
}
