/*
 * Records when a video ad request for an ad unit id failed, and decides whether enough time has
 * passed to request that id again. saveFailId stores the current time in milliseconds under the id
 * in a private preferences file. The isOutOfFail* checks read that time back and compare the
 * elapsed time with the video no-request interval configured for the ad position. An empty id
 * yields false, meaning skip. A position with no configuration yields true, meaning the request is
 * allowed.
 */
package com.cs.bd.ad.appmonet;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.database.DilutePositionTable;
import com.cs.bd.mopub.dilute.TimeUtils;
import com.cs.bd.preferences.PreferencesManager;

public class AppMonetRefreshFailure {
    /**
     * True means the id may be requested. An empty id counts as skipped, not allowed.
     */
    public static boolean isOutOfFailDurationByAdid(Context context, String adUnitId, int position) {
        boolean notSkipped;
        if (TextUtils.isEmpty(adUnitId)) {
            notSkipped = false;
        } else {
            notSkipped = isOutOfFailDuration(context, adUnitId, position);
        }
        //打印调试信息
        LogUtils.i(AppMonetConstans.TAG, "AppMonet id=", adUnitId, " notSkipped=" + notSkipped);
        return notSkipped;
    }

    /**
     * Only the first fbIds entry is used as the ad unit id. A null array, an empty array or an
     * empty first entry all return false.
     */
    public static boolean isOutOfFailDuration(Context context, BaseModuleDataItemBean bean, int position) {
        final String[] fbIds = bean.getFbIds();
        if (fbIds == null) {
            //下发的appmonet id是null
            return false;
        }
        String adUnitId = null;
        if (fbIds.length > 0) {
            adUnitId = fbIds[0];
        }
        boolean notSkipped;
        if (TextUtils.isEmpty(adUnitId)) {
            notSkipped = false;
        } else {
            notSkipped = isOutOfFailDuration(context, adUnitId, position);
        }
        //打印调试信息
        LogUtils.i(AppMonetConstans.TAG, "AppMonet id=", adUnitId, " notSkipped=" + notSkipped);
        return notSkipped;
    }

    /**
     * Example: an interval of 30 minutes becomes 1,800,000 ms. A failure saved 20 minutes ago
     * gives 1,200,000, which is not greater, so the result is false. An id never saved reads as
     * time 0, so the elapsed value is huge and the check passes. Math.abs keeps a stored time
     * later than now from producing a negative distance.
     */
    private static boolean isOutOfFailDuration(Context context, String adUnitId, int position) {
        //拿到不请求时间间隔
        if (DilutePositionTable.getInstance(context).queryConfForPosition(position) != null) {
            long videoNotRequestInterval = TimeUtils.minToMs(DilutePositionTable.getInstance(context).queryConfForPosition(position).getVideoNotRequestInterval());
            LogUtils.i(AppMonetConstans.TAG, "AppMonetRefreshFailure isOutOfFailDuration  VideoNotRequestInterval:" + videoNotRequestInterval);

            //拿到当前时间
            long timeNow = System.currentTimeMillis();
            long abs = Math.abs(timeNow - getFailTimeById(context, adUnitId));
            return abs > videoNotRequestInterval;
        } else {
            return true;
        }
    }

    /**
     * 保存错误的mopub广告id
     */
    public static void saveFailId(Context context, String adUnitId) {
        PreferencesManager sp = getSP(context);
        long timeNow = System.currentTimeMillis();
        // Overwrites any earlier timestamp for the same id, which restarts the wait from now.
        sp.putLong(adUnitId, timeNow);
        sp.commit();
    }

    /**
     * 通过广告id拿到失败的时间
     */
    public static long getFailTimeById(Context context, String adUnitId) {
        return getSP(context).getLong(adUnitId, 0);
    }

    /**
     * 拿到保存SharePreference
     */
    private static PreferencesManager getSP(Context context) {
        // Each call builds a new PreferencesManager over the same file name, so saveFailId and
        // getFailTimeById work on the same stored entries.
        return new PreferencesManager(context, AppMonetConstans.APPMONET_AUTO_REFRESH_FAILURE, Context.MODE_PRIVATE);
    }
}
