/*
 * Holds a JSON message queued for sending, together with its retry count, its next delay, its
 * resolve and reject callbacks, and the handle of its scheduled task. Every field is plain mutable
 * state with a getter and setter. The class itself schedules nothing, so timer, retryCount and
 * nextDelay change only through the setters.
 */
package com.jalvinor.makeup.model;

import com.jalvinor.makeup.listener.CompletionCallback;

import java.io.Serializable;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONObject;

/**
 * @Desc: 待发送的消息
 */
public class PendingMessage implements Serializable {
      JSONObject data;
      int retryCount;
      long nextDelay;
      CompletionCallback resolve;
      CompletionCallback reject;
      /**
       * Handle of the scheduled send, kept so that the pending task can be cancelled. The
       * constructor does not set it, so it starts as null.
       */
      ScheduledFuture<?> timer;

    public PendingMessage(JSONObject data, int retryCount, long nextDelay, CompletionCallback resolve, CompletionCallback reject) {
        this.data = data;
        this.retryCount = retryCount;
        this.nextDelay = nextDelay;
        this.resolve = resolve;
        this.reject = reject;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getNextDelay() {
        return nextDelay;
    }

    public void setNextDelay(long nextDelay) {
        this.nextDelay = nextDelay;
    }

    public CompletionCallback getResolve() {
        return resolve;
    }

    public void setResolve(CompletionCallback resolve) {
        this.resolve = resolve;
    }

    public CompletionCallback getReject() {
        return reject;
    }

    public void setReject(CompletionCallback reject) {
        this.reject = reject;
    }

    public ScheduledFuture<?> getTimer() {
        return timer;
    }

    public void setTimer(ScheduledFuture<?> timer) {
        this.timer = timer;
    }

}
