/*
 * Decides whether to load AppMonet using a map, supplied by the caller, of ad unit ids that must
 * not be requested for a while. Loading is allowed only when the AppMonet SDK is present, the
 * request is video, an AppMonet id was passed, and the id's map entry, if there is one, has
 * expired. The map is kept by reference and is not changed here. saveNoRequestId does nothing, so
 * blocking is controlled entirely by whoever fills the map.
 */
package com.cs.bd.ad.appmonet;

import android.text.TextUtils;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.dilute.TimeUtils;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;

public class ChargeAppMonetStrategy implements IAppMonetCanLoad {

    public static final String TAG = "charge_appmonet";

    private final HashMap<String, AppMonetNoloadBean> mAppMonetNoList;

    public ChargeAppMonetStrategy(HashMap<String, AppMonetNoloadBean> appMonetNoList) {
        mAppMonetNoList = appMonetNoList;
    }

    @Override
    public boolean canLoadAppMonet(String adUnitId, boolean isVedio, String appMonetId) {
        boolean compileAppMonet = AppmonetUtils.preCheck();
        boolean isDuration = isDuration(adUnitId, isVedio);
        boolean isAppMonetId = !TextUtils.isEmpty(appMonetId);

        LogUtils.i(TAG, "当前判断的是id:" + adUnitId);
        LogUtils.i(TAG, "是否接入appMonetSdk:" + compileAppMonet);
        LogUtils.i(TAG, "是否已过不请求时间:" + isDuration);
        LogUtils.i(TAG, "是否传入了appMonetId:" + isAppMonetId);
        LogUtils.i(TAG, "是否是viedo:" + isVedio);

        //以上条件全部满足才加载AppMonet
        return compileAppMonet && isDuration && isAppMonetId && isVedio;
    }

    private boolean isDuration(String adUnitId, boolean isVedio) {
        // A null or empty map means no id is blocked.
        if (mAppMonetNoList == null || mAppMonetNoList.isEmpty()) {
            return true;
        }
        // Any exception during the lookup counts as expired, so errors never block a request.
        try {
            final AppMonetNoloadBean appMonetNoloadBean = mAppMonetNoList.get(adUnitId);
            return checkTime(appMonetNoloadBean);
        } catch (Throwable thr) {
            thr.printStackTrace();
            return true;
        }
    }

    @Override
    public void saveNoRequestId(String adRequestId, boolean isVideo, MoPubView moPubView) {
        //此策略不保存
    }

    /**
     * An id that is absent from the map is allowed. Example: with noAdTime 5, the wait is 300,000
     * ms. A request that started 4 minutes ago (240,000 ms) is still blocked; at 6 minutes it is
     * allowed.
     */
    private boolean checkTime(AppMonetNoloadBean appMonetNoloadBean) {
        if (appMonetNoloadBean == null) {
            return true;
        }
        long starTime = appMonetNoloadBean.getStarTime();
        long noAdTime = TimeUtils.minToMs(appMonetNoloadBean.getNoAdTime());
        LogUtils.i(TAG, "ChargeAppMonetStrategy isOutOfFailDuration  VideoNotRequestInterval:" + noAdTime);
        return System.currentTimeMillis() - starTime > noAdTime;
    }
}
