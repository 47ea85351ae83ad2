/*
 * Pairs a JSON payload with two completion callbacks, resolve and reject, so the outcome of
 * sending that payload can be reported later. All three fields have package visibility and can be
 * changed through plain accessors.
 */
package com.jalvinor.makeup.model;

import com.jalvinor.makeup.listener.CompletionCallback;

import org.json.JSONObject;

public class MessageToSend {
      JSONObject data;
      CompletionCallback resolve;
      CompletionCallback reject;

    public MessageToSend(JSONObject data, CompletionCallback resolve, CompletionCallback reject) {
        this.data = data;
        this.resolve = resolve;
        this.reject = reject;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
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
}
