package io.dcloud.feature.uniapp.utils;

import android.util.Log;

/** Stand-in for the uni-app logger: it writes to android.util.Log. */
public class UniLogUtils {
    private static final String TAG = "UniLogUtils";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
