/*
 * Okio source wrapper that counts bytes as they are read from a response body and, at most once
 * every 500 ms, rewrites the shared notification with the percentage done. It only observes the
 * stream. The bytes and the counts reach the caller unchanged. It relies on the caller to keep
 * reading until the end of the stream.
 */
package com.jalvinor.makeup.service;

import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import okhttp3.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class DownloadProgressSource extends ForwardingSource {
    private final ResponseBody responseBody;

    private final NotificationCompat.Builder builder;
    private final NotificationManager manager;
    private final int notificationId;
    private long contentLength = 0;
    private long totalRead = 0;
    private long lastUpdateTime;

    public DownloadProgressSource(MyBackgroundService context,Source delegate, ResponseBody responseBody, NotificationCompat.Builder builder, NotificationManager manager,int notificationId) {
        super(delegate);
        this.responseBody = responseBody;
        this.builder = builder;
        this.manager = manager;
        this.notificationId = notificationId;
        // contentLength() is -1 when the server gives no length, and the progress code then shows
        // 0% with an indeterminate bar.
        contentLength = responseBody.contentLength();
        // Starting at 0 makes the very first read publish an update at once.
        lastUpdateTime = 0;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        long currentTime = System.currentTimeMillis();
        // A -1 result marks the end of the stream and must not reduce the running total.
        totalRead += bytesRead != -1 ? bytesRead : 0;
        // Updates are throttled by wall-clock time, so a read that comes within 500 ms of the last
        // update is not shown, even when it is the final one.
        if (currentTime - lastUpdateTime > 500) { // 每500ms更新一次进度
            lastUpdateTime = currentTime;
            // An unknown (-1) or zero length shows an indeterminate bar at 0%.
            int progress = contentLength > 0 ? (int) ((totalRead * 100) / contentLength) : 0;
            // Example: 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25, shown as
            // 【25%】. Multiplying before dividing keeps integer division from rounding small ratios
            // to 0.
            builder.setContentText("正在下载...【"+progress+"%】");
            builder.setProgress(100, progress, contentLength <= 0);
            manager.notify(notificationId, builder.build());
        }
        // The delegate's count is returned as is, including -1 at the end of the stream.
        return bytesRead;
    }
}
