package io.dcloud.feature.uniapp;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for a uni-app page (the JS runtime is not rebuilt): it gives plug-ins their context
 * and receives the events their components fire.
 */
public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The page's side of a component event; the runtime would hand it to JS. */
    public void fireEvent(String ref, String type, Map<String, Object> params) {
        Log.i("UniSDKInstance", ref + " " + type + " " + params);
    }
}
