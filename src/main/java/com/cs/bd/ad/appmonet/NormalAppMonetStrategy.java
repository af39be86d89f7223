/*
 * Singleton AppMonetStrategy that keeps the application id in memory and passes it to AppMonet at
 * init time. setAppMonetIdIfNeed must have been called with a non-empty id before loadAppMonet,
 * otherwise init receives a null id. canLoadAppMonet checks only that the SDK is present and the
 * given id is non-empty; it never looks at the stored id.
 */
package com.cs.bd.ad.appmonet;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.cs.bd.commerce.util.LogUtils;
import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetConfiguration;
import com.mopub.mobileads.MoPubView;

public class NormalAppMonetStrategy implements AppMonetStrategy {
    private static NormalAppMonetStrategy sInstance;

    private final Context mContext;
    /**
     * Holds the last non-empty id that was set. Empty input never clears it.
     */
    private String mAppMonetApplicationId;

    private NormalAppMonetStrategy(Context context) {
        mContext = context.getApplicationContext();
    }

    public static NormalAppMonetStrategy getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NormalAppMonetStrategy.class) {
                if (sInstance == null) {
                    sInstance = new NormalAppMonetStrategy(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void loadAppMonet(MoPubView mpv) {
        LogUtils.d(AppMonetConstans.TAG, "NormalAppMonetStrategy", "loadAppMonet");

        // AppMonet is initialised on every load with the stored id. Bids are then added, and the
        // ad is loaded in the callback once the view comes back with bids.
        AppMonet.init(mContext, new AppMonetConfiguration.Builder().disableBannerListener(true)
                                      .applicationId(mAppMonetApplicationId).build());
        AppMonet.addBids(mpv, 15000, new ValueCallback<MoPubView>() {
            public void onReceiveValue(MoPubView viewWithBids) {
                viewWithBids.loadAd();
            }
        });
    }

    @Override
    public boolean canLoadAppMonet(String appMonetApplicationId) {
        return AppmonetUtils.preCheck()
                && !TextUtils.isEmpty(appMonetApplicationId);
    }

    @Override
    public void setAppMonetIdIfNeed(String appMonetApplicationId) {
        if (!TextUtils.isEmpty(appMonetApplicationId)) {
            mAppMonetApplicationId = appMonetApplicationId;
        }
    }

    @Override
    public String getAppMonetId() {
        // Returns null until a non-empty id has been set.
        return mAppMonetApplicationId;
    }
}
