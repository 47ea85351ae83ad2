/*
 * Uses the holder idiom: the JVM builds the one shared client, thread-safely, on the first
 * getInstance call.
 */
package com.jalvinor.makeup.websocket;

/**
 * 提供全局共享的 WebSocketClient
 */
public class WebSocketUtils {
    public static WebSocketClient getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static final WebSocketClient instance = new WebSocketClient();
    }
}
