package com.zaltanex.gamesdk;

import android.util.Log;

/**
 * Log of the game SDK: silent until enable(true). A null message is logged as "null".
 */
public class PrintLog {
    private static final String TAG = "GameSdk";

    private static volatile boolean sEnable = false;

    public static void enable(boolean enable) {
        sEnable = enable;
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
