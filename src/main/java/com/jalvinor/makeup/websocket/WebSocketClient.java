/*
 * Exposes a status string that starts as 未连接 and has no setter.
 */
package com.jalvinor.makeup.websocket;

/**
 * WebSocket 客户端，保存连接状态，初始为未连接
 */
public class WebSocketClient {
    private String status = "未连接";

    public String getStatus() {
        return status;
    }
}
