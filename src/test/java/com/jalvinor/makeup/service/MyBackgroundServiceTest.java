/*
 * Runs MyBackgroundService's DOWNLOAD start against a local HTTP server and follows it through
 * notification 1. A good URL saves the body under the files dir, named by its last path segment,
 * and shows 下载完成. A missing url shows nothing. A refused connection or a 404 writes no file and
 * shows 下载失败.
 */
package com.jalvinor.makeup.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBackgroundServiceTest {
    /**
     * 100 000 bytes filled with i mod 256, so any dropped or reordered block changes the saved
     * file.
     */
    private final byte[] apk = new byte[100_000];
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        // Port 0 lets the OS choose a free port; base is built from the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            if (exchange.getRequestURI().getPath().equals("/empty.apk")) {
                // A response length of -1 tells HttpServer there is no body at all.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            // Only /update.apk gets the payload with a 200; every other path gets a 404 with a
            // short text body.
            byte[] body = exchange.getRequestURI().getPath().equals("/update.apk") ? apk : "not found".getBytes();
            exchange.sendResponseHeaders(body == apk ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void start(String url) {
        Intent intent = new Intent().putExtra("StartType", "DOWNLOAD");
        if (url != null) intent.putExtra("url", url);
        // Starts the service once with start id 1; results are polled afterwards because they
        // arrive later.
        Robolectric.buildService(MyBackgroundService.class, intent).create().startCommand(0, 1);
    }

    private static Notification download() {
        Context context = RuntimeEnvironment.getApplication();
        // The download notification is the one posted with id 1; this returns null when none was
        // posted.
        return shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void await(String text) throws InterruptedException {
        // Waits up to 100 × 100 ms (10 s) for the notification text, then asserts it.
        for (int i = 0; i < 100 && !text.equals(text(download())); i++) Thread.sleep(100);
        assertEquals(text, text(download()));
    }

    @Test
    public void downloadsOnceIntoFilesDirAndNotifies() throws Exception {
        start(base + "update.apk");
        await("下载完成");

        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals("APP更新包", String.valueOf(download().extras.getCharSequence(Notification.EXTRA_TITLE)));

        start(base + "update.apk");
        // The second start for an already downloaded URL must not reach the server.
        assertEquals(1, requests.get());
    }

    @Test
    public void noIntentOrUrlOrFailedDownloadWritesNothingAndShowsFailure() throws Exception {
        MyBackgroundService restarted = Robolectric.buildService(MyBackgroundService.class).create().get();
        // A restart with a null intent is accepted and keeps the service sticky.
        assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 1));
        start(null);
        assertNull(download());

        int closed;
        // Binding and then closing a socket yields a loopback port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        start("http://127.0.0.1:" + closed + "/gone.apk");
        await("下载失败");

        start(base + "missing.apk");
        // The 404 still counts as a request; once it arrives, 500 ms more lets the service finish
        // before the check that no file exists.
        for (int i = 0; i < 100 && requests.get() == 0; i++) Thread.sleep(100);
        Thread.sleep(500);
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.apk").exists());
        assertEquals("下载失败", text(download()));
    }

    @Test
    public void emptyBodyDownloadsAnEmptyFile() throws Exception {
        start(base + "empty.apk");
        await("下载完成");
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.apk");
        assertTrue(saved.exists());
        // A 200 with no body still yields a file, of length 0.
        assertEquals(0, saved.length());
    }
}
