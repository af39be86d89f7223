/*
 * Shared log tags, millisecond time spans and App-dimension experiment values used by the Mopub
 * code.
 */
package com.cs.bd.mopub.params;

public class MopubConstants {
    // tag记录
    public static final String TAG = "adsdk_mopub";
    public static final String DEBUG_TAG1 = "debug_mopub";
    public static final String MOPUB_TAG = "mopub_dilute";
    public static final String DEBUG_TAG = "myl";

    // 时间间隔
    public static final long ONE_DAY = 86400 * 1000;
    public  static final long THREE_HOUR=10800 * 1000;
    // 标签
    public static final String MOPUB_AUTO_REFRESH_FAILURE = "mopub_refresh_failure";

    // app维度的AB实验的常量
    public final static int APP_POS = -10000;
    public static final long APP_DILUTE_TIME = 30;

    public static final String APP_TYPE = "App 维度补稀释:";

}
