/*
 * Schedules and sends the protocol 19 basic device and product record. setupScheduleStatistics
 * gets the AlarmManager and builds a pending broadcast to AlarmStatisticReceiver. It then sets an
 * alarm at the last upload time plus eight hours, or at once if that time has passed. The receiver
 * calls uploadBasicInfoStaticData, setLastUploadTime and setSettingStatisticNextAlarm on the
 * shared instance, so the schedule repeats.
 */
package com.zaltanex.gamesdk.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cs.statistic.StatisticsManager;
import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.common.common.Machine;
import com.zaltanex.gamesdk.utils.PreferencesManagerUtils;
import com.zaltanex.gamesdk.utils.ResourcesHelper;

/**
 * 产品纬度基本机器信息上报
 */
public class Protocol19 {

    private static Protocol19 sProtocol19 = null;
    private Context mContext = null;
    private String DEFAULT_VALUE = "-1";

    private static final int REQUEST_CODE_STATIC_SETTINGS_SCHEDULE_STATISTICS = 0;
    private static final String KEY_STATIC_SETTINGS_STATISTIC_LASTUPLOAD_TIME = "last_protocol19_upload_time";

    static final String STATISTIC_ACTION = "com.zaltanex.STATISTIC";

    static final String KEY_STATISTIC_TYPE = "key_statistic_type";
    static final int TYPE_STATIC_SETTINGS_STATISTIC = 9999; // 设置19协议

    /**
     * 8 * 60 * 60 * 1000 = 28,800,000 ms.
     */
    long STATIC_SETTINGS_UPLOAD_PERIOD = 8 * 60 * 60 * 1000L; // 上传周期：8小时

    AlarmManager mAlarmMgr;
    Intent mStaticSettingsIntent;
    PendingIntent mPendStaticSettingsIntent;

    /**
     * Lazily creates one shared instance, and synchronization stops concurrent first calls from
     * building two. Later calls ignore their context.
     */
    public synchronized static Protocol19 getInstance(Context context) {
        if (sProtocol19 == null) {
            sProtocol19 = new Protocol19(context);
        }
        return sProtocol19;
    }

    public Protocol19(Context context) {
        // Keeps the application context so the long-lived instance does not hold on to a caller's
        // shorter-lived context.
        mContext = context.getApplicationContext();
    }

    /**
     * Must run on this instance before setSettingStatisticNextAlarm, because it fills mAlarmMgr
     * and mPendStaticSettingsIntent, which the rescheduling reuses.
     */
    public void setupScheduleStatistics() {

        PrintLog.d("Protocol19", "init");

        // 1. 初始化
        initStatistic();
        // 2.设置定时统计
        setupStaticSettingsScheduleStatistics();
    }

    private void initStatistic() {
        mAlarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    private void setupStaticSettingsScheduleStatistics() {
        mStaticSettingsIntent = new Intent(STATISTIC_ACTION);
        mStaticSettingsIntent.setClass(mContext.getApplicationContext(), AlarmStatisticReceiver.class);
        mStaticSettingsIntent.putExtra(KEY_STATISTIC_TYPE, TYPE_STATIC_SETTINGS_STATISTIC);

        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so each new alarm replaces the previous one rather than adding another.
        mPendStaticSettingsIntent = PendingIntent.getBroadcast(mContext,
                REQUEST_CODE_STATIC_SETTINGS_SCHEDULE_STATISTICS,
                mStaticSettingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        setUploadSettingsTask(mAlarmMgr, mPendStaticSettingsIntent);
    }

    private void setUploadSettingsTask(AlarmManager ams,
                                       PendingIntent pIntent) {
        long lastUploadTime = getLastUploadTime();
        long configUploadPeriodValue = STATIC_SETTINGS_UPLOAD_PERIOD;
        long current_time = System.currentTimeMillis();
        long trigger = 0;
        // Example: with no stored time, getLastUploadTime gives 0, and 0 + 28,800,000 is in the
        // past, so the alarm fires at once. An upload two hours ago gives a trigger six hours from
        // now.
        if (lastUploadTime + configUploadPeriodValue <= current_time) {
            // 立即执行
            trigger = current_time;
        } else {
            trigger = lastUploadTime + configUploadPeriodValue;
        }
        // RTC uses wall-clock time and does not wake the device.
        ams.set(AlarmManager.RTC, trigger, pIntent);
    }

    public void setSettingStatisticNextAlarm() {
        setUploadSettingsTask(mAlarmMgr, mPendStaticSettingsIntent);
    }

    /**
     * 数据上传实体方法
     */
    public void uploadBasicInfoStaticData() {
        StringBuffer appendDataSB = new StringBuffer();
        appendDataSB.append(Machine.getLanguage(mContext));
        appendDataSB.append(AbsBaseStatistic.STATISTICS_DATA_SEPARATE_STRING);
        appendDataSB.append(DEFAULT_VALUE);
        appendDataSB.append(AbsBaseStatistic.STATISTICS_DATA_SEPARATE_STRING);
        appendDataSB.append(DEFAULT_VALUE);
        final String appendData = appendDataSB.toString();

        // The first upload reports isNew as true and clears the flag, so later uploads report
        // false. The flag is cleared before sending, so it stays cleared even if the upload
        // throws.
        final boolean isNew = PreferencesManagerUtils.getInstance(mContext).getBoolean("isNew", true);
        if(isNew) {
            PreferencesManagerUtils.getInstance(mContext).putBoolean("isNew", false);
        }
        PrintLog.d("Protocol19", "uploadData19:" + appendData + ", isNew = " + isNew);

        // Exceptions from the upload are swallowed, so the receiver still records the upload time
        // and reschedules.
        try {
            StatisticsManager.getInstance(mContext).
                    upLoadBasicInfoStaticData(getProductId(mContext)
                            , Machine.getChannel(mContext)
                            , false
                            , false
                            , DEFAULT_VALUE
                            , isNew
                            , Machine.getAppVersion(mContext)
                            , Machine.getVersionName(mContext)
                            , appendData);
        } catch (Exception e) {
        }
    }

    /**
     * 获取上次上传协议19数据的时间
     */
    private Long getLastUploadTime() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Protocol19", Context.MODE_PRIVATE);
        // Returns 0 when no upload has been recorded, which makes the next alarm immediate.
        return sharedPreferences.getLong(KEY_STATIC_SETTINGS_STATISTIC_LASTUPLOAD_TIME, 0);
    }

    /**
     * 设置上次最近上传协议19数据的时间
     */
    void setLastUploadTime(long lastTime) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("Protocol19", Context.MODE_PRIVATE);
        // apply persists the value in the background, but later reads through these preferences
        // see it at once.
        sharedPreferences.edit().putLong(KEY_STATIC_SETTINGS_STATISTIC_LASTUPLOAD_TIME, lastTime).apply();
    }

    public static String getProductId(Context context) {
        return ResourcesHelper.getInstance(context).getString(AbsBaseStatistic.ZALTANEX_PRODUCT_ID);
    }
}
