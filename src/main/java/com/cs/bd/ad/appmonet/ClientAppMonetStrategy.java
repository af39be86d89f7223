/*
 * Decides whether to load AppMonet from the app's own settings. The wrapped strategy must accept
 * the application id captured from AdSdkParamsBuilder, and the request must be video and outside
 * its stored failure window for the position. When a request fails, saveNoRequestId asks
 * AppMonetSettingUtils to record the id, but only if the same id check passes and the position has
 * configuration.
 */
package com.cs.bd.ad.appmonet;

import android.content.Context;

import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.mopub.mobileads.MoPubView;

public class ClientAppMonetStrategy implements IAppMonetCanLoad {

    private final AppMonetStrategy mMonetStrategy;
    private final AdSdkParamsBuilder mAdSdkParams;
    private final Context mContext;
    private String mAppMonetApplicationId;
    int position;

    /**
     * The id, context and position are read from the builder once, here. Later reassignment of
     * those builder fields is not seen.
     */
    public ClientAppMonetStrategy(AppMonetStrategy appMonetStrategy, AdSdkParamsBuilder adSdkParams) {
        mMonetStrategy = appMonetStrategy;
        mAdSdkParams = adSdkParams;
        mAppMonetApplicationId = adSdkParams.mAppMonetApplicationId;
        mContext = adSdkParams.mContext;
        position = adSdkParams.mPosition;
    }

    @Override
    public boolean canLoadAppMonet(String adRequestId, boolean isVedio, String appMonetId) {
        return mMonetStrategy.canLoadAppMonet(mAppMonetApplicationId)
                && AppMonetSettingUtils
                .checkAdTypeAndFailDurationAndGetAbByAdid(isVedio, mContext, position, adRequestId);
    }

    @Override
    public void saveNoRequestId(String adRequestId, boolean isVideo, MoPubView moPubView) {
        if (mMonetStrategy.canLoadAppMonet(mAppMonetApplicationId)
                && AppMonetSettingUtils.isNeedToSaveId(mContext, position)) {
            AppMonetSettingUtils.checkAndSaveAppMonetFail(isVideo, moPubView, position, adRequestId, mContext);
        }
    }
}
