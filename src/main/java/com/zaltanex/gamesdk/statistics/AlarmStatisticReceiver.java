/*
 * Handles the scheduled broadcast that Protocol19 sets up. When the intent carries the basic-info
 * statistic type, it uploads the protocol 19 record, stores the upload time and arms the next
 * alarm.
 */
package com.zaltanex.gamesdk.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmStatisticReceiver extends BroadcastReceiver {
    private volatile boolean mIsRunning = false;

    public AlarmStatisticReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips broadcasts that arrive while this instance is still handling one.
        if (mIsRunning) {
            return;
        }

        String action = intent.getAction();
        if (!Protocol19.STATISTIC_ACTION.equals(action)) {
            return;
        }

        int statisticType = intent.getIntExtra(Protocol19.KEY_STATISTIC_TYPE, 0);
        if (statisticType == 0) {
            return;
        }

        mIsRunning = true;
        try {
            if (statisticType == Protocol19.TYPE_STATIC_SETTINGS_STATISTIC) {
                // 设置19协议
                Protocol19.getInstance(context).uploadBasicInfoStaticData();
                // The time is saved before rescheduling so that the next trigger is computed as
                // now plus the upload period.
                Protocol19.getInstance(context).setLastUploadTime(System.currentTimeMillis());
                // 设置下一次上传的时间
                Protocol19.getInstance(context).setSettingStatisticNextAlarm();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        mIsRunning = false;
    }
}
