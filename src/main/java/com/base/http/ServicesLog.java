/*
 * Sends library debug and error messages to the Android log, under the fixed tag or one the caller
 * gives, and checks one shared flag on each call.
 */
package com.base.http;

import android.util.Log;

/**
 * Log of the HTTP library: silent until enable(true). A null message is logged as "null".
 */
public class ServicesLog {
    private static final String TAG = "base_http";

    /**
     * Volatile, so a change made by enable on one thread is seen by logging calls on other
     * threads.
     */
    private static volatile boolean sEnable = false;

    public static void enable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isEnable() {
        return sEnable;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
