/*
 * Writes statistics messages to the Android log at debug level under one fixed tag, gated by a
 * shared flag. A null message is logged as "null".
 */
package com.cs.statistic.utiltool;

import android.util.Log;

/**
 * Log of the statistics part: silent until enableLog(true).
 */
public class UtilTool {
    private static final String TAG = "statistic";

    /**
     * Volatile, so a change made by enableLog on one thread is seen by logStatic on other threads.
     */
    private static volatile boolean sEnableLog = false;

    public static void enableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void logStatic(String msg) {
        if (sEnableLog) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
