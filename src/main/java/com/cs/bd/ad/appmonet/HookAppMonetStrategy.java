/*
 * Singleton AppMonetStrategy that relies on an application id declared in the manifest metadata or
 * set through ApplicationIdUtils, instead of putting the id into the AppMonet configuration.
 * canLoadAppMonet requires the SDK to be present, an id to be declared or set, and the caller's id
 * to be non-empty. setAppMonetIdIfNeed pushes the caller's id into ApplicationIdUtils when that
 * class exists. loadAppMonet initialises AppMonet, asks it to add bids to the view, and loads the
 * ad in the callback.
 */
package com.cs.bd.ad.appmonet;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.cs.bd.commerce.util.LogUtils;
import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetConfiguration;
import com.monet.bidder.ApplicationIdUtils;
import com.mopub.mobileads.MoPubView;

public class HookAppMonetStrategy implements AppMonetStrategy {
    private static HookAppMonetStrategy sInstance;

    private final Context mContext;

    private HookAppMonetStrategy(Context context) {
        // Keeps the application context, so the process-wide singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static HookAppMonetStrategy getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HookAppMonetStrategy.class) {
                if (sInstance == null) {
                    sInstance = new HookAppMonetStrategy(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void loadAppMonet(MoPubView mpv) {
        LogUtils.d(AppMonetConstans.TAG, "HookAppMonetStrategy", "loadAppMonet");

        // init runs on every load with the banner listener disabled. No application id is set in
        // the configuration here, unlike NormalAppMonetStrategy.
        AppMonet.init(mContext, new AppMonetConfiguration.Builder().disableBannerListener(true).build());
        // The ad is loaded only in the callback, after AppMonet hands back the view with bids
        // attached.
        AppMonet.addBids(mpv, 15000, new ValueCallback<MoPubView>() {
            public void onReceiveValue(MoPubView viewWithBids) {
                viewWithBids.loadAd();
            }
        });
    }

    @Override
    public boolean canLoadAppMonet(String appMonetApplicationId) {
        //获取到Application metadata的ID
        return AppmonetUtils.preCheck()
                && isDelareAppId(mContext) && !TextUtils.isEmpty(appMonetApplicationId);
    }

    @Override
    public void setAppMonetIdIfNeed(String appMonetApplicationId) {
        boolean isAppmonetOpen = !TextUtils.isEmpty(appMonetApplicationId);
        LogUtils.d(AppMonetConstans.TAG, "[" + "sdkAdSourceRequestListener " + " loadMoPubAdInfo " + "客户端传入该位置的是否开启AppMonet:" + "]" + isAppmonetOpen);
        // Empty ids are ignored, and nothing is stored when ApplicationIdUtils is not present.
        if (isAppmonetOpen && AppmonetUtils.isUseCrackSdk()) {
            ApplicationIdUtils.getInstance(mContext).setApplicationId(appMonetApplicationId);
        }
    }

    @Override
    public String getAppMonetId() {
        return ApplicationIdUtils.getInstance(mContext).getApplicationId();
    }

    /**
     * 判断是否声明了appmonet.application.id
     *
     * @param context
     * @return true 声明了，且值不为空，或者通过API设置了appmonet.application.id false 没声明、或者声明了但值为空，或者通过api设置了appmonet.application.id但
     *     为空，
     */
    public static boolean isDelareAppId(Context context) {
        // The manifest metadata takes priority. ApplicationIdUtils is consulted only when the
        // metadata value is missing or empty. Any lookup failure is caught and treated as not
        // declared.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager
                    .GET_META_DATA);
            String appId = ai.metaData == null ? null : ai.metaData.getString("appmonet.application.id");
            if (!TextUtils.isEmpty(appId)) {
                LogUtils.d(AppMonetConstans.TAG, "[" + "HookAppMonetStrategy::isDelareAppId"
                        + "]" + "在清单文件中声明了appmonet.application.id");
                return true;
            } else if (AppmonetUtils.isUseCrackSdk() && !TextUtils.isEmpty(ApplicationIdUtils.getInstance(context).getApplicationId())) {
                LogUtils.d(AppMonetConstans.TAG, "[" + "HookAppMonetStrategy::isDelareAppId"
                        + "]" + "通过ApplicationIdUtils设置了appmonet.application.id");
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.d(AppMonetConstans.TAG, "[" + "HookAppMonetStrategy::isDelareAppId"
                + "]" + "未声明appmonet.application.id！不加载Appmonet广告");
        return false;
    }
}
