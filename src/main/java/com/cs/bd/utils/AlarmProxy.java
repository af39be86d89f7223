/*
 * Gives access to the SDK's CustomAlarm, looked up under the fixed tag "CsAdSdk". The constants
 * hold the ids for the abtest, cache-check and avoidance alarms.
 */
package com.cs.bd.utils;

import android.content.Context;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.CustomAlarmManager;

/**
 * <br>Title: 闹钟获取代理类
 */
public class AlarmProxy {
    private static final String ALARM_TAG = "CsAdSdk";
    /**
     * abtest闹钟的ID
     */
    public static final int ALARMID_ABTEST = 1;
    /**
     * 缓存检测闹钟的ID
     */
    public static final int ALARMID_CACHE_CHECK = 2;
    /**
     * 规避闹钟的ID
     */
    public static final int ALARMID_AVOID = 3;

    /**
     * Every call asks the manager for the same tag, so the alarm ids above share one alarm and
     * must stay distinct.
     */
    public static CustomAlarm getAlarm(Context context) {
        CustomAlarmManager alarmManager = CustomAlarmManager.getInstance(context);
        CustomAlarm alarm = alarmManager.getAlarm(ALARM_TAG);
        return alarm;
    }
}
