package io.dcloud.feature.uniapp.bridge;

/** Stand-in for the uni-app callback that answers a JS call. */
public interface UniJSCallback {
    void invoke(Object data);
}
