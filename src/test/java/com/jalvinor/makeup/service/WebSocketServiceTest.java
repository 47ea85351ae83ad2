/*
 * Starts WebSocketService under Robolectric and checks it through captured stdout and log entries.
 * It must print the client status on a timer, run in the foreground on other_channel, and pass
 * screen broadcasts to MyBroadcastReceiver and network loss to NetworkStatus. The timer must stop
 * once the service is destroyed.
 */
package com.jalvinor.makeup.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;

@RunWith(RobolectricTestRunner.class)
public class WebSocketServiceTest {

    /**
     * True when any log under the tag contains the text; the tag must be exactly the one the class
     * logs with.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void runsInForegroundWatchesScreenAndNetworkAndPrintsStatus() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer because the status line goes to stdout, not the
        // Android log; it is restored in finally whatever happens.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        ServiceController<WebSocketService> controller;
        WebSocketService service;
        try {
            controller = Robolectric.buildService(WebSocketService.class, new Intent().putExtra("startForeground", true))
                    .create().startCommand(0, 1);
            service = controller.get();
            // Polls up to 50 × 100 ms for the timer line; 未连接 is the initial WebSocketClient
            // status.
            for (int i = 0; i < 50 && !printed.toString("UTF-8").contains("======定时:未连接"); i++) Thread.sleep(100);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("======定时:未连接"));
        assertEquals("other_channel", shadowOf(service).getLastForegroundNotification().getChannelId());

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Broadcasts are queued on the main looper, so it is idled before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged(MyBroadcastReceiver.TAG, Intent.ACTION_SCREEN_OFF));
        assertTrue(logged(MyBroadcastReceiver.TAG, Intent.ACTION_SCREEN_ON));

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Every registered network callback, NetworkStatus's among them, is told a network was
        // lost.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        assertTrue(logged("com.jalvinor.makeup.utils.NetworkStatus", "网络已断开"));
        controller.destroy();
    }

    @Test
    public void restartWithoutIntentPrintsUntilDestroyed() throws Exception {
        ServiceController<WebSocketService> controller = Robolectric.buildService(WebSocketService.class).create();
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 1));
        controller.destroy();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            // The 3.2 s of output captured after destroy must contain no timer line.
            Thread.sleep(3200);
        } finally {
            System.setOut(out);
        }
        assertFalse(printed.toString("UTF-8").contains("======定时"));
    }
}
