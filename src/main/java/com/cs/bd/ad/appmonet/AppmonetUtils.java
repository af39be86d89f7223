/*
 * Uses reflection to check whether AppMonet classes are present, and supplies the AppMonetStrategy
 * to use.
 */
package com.cs.bd.ad.appmonet;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;

public class AppmonetUtils {

    /**
     * 判断接入方是否接入AppMonet
     */
    public static boolean preCheck() {
        // Class.forName throws when the class is not bundled. Any Throwable is caught, so the
        // check reports false instead of failing.
        String adClassName = "";
        try {
            adClassName = "com.monet.bidder.AppMonet";
            Class<?> adViewClass = Class.forName(adClassName);
            LogUtils.d(AppMonetConstans.TAG, "[AppmonetUtils::preCheck](" + adClassName + ", " + adViewClass.getName() + ")");
            return true;
        } catch (Throwable thr) {
            LogUtils.d(AppMonetConstans.TAG, "[AppmonetUtils::preCheck]" + adClassName + "不存在，不开启AppMonet相关功能");
            return false;
        }
    }

    /**
     * 判断应使用哪些方式调用AppMonet
     */
    public static AppMonetStrategy decideStrategy(Context context) {
        // Returns the NormalAppMonetStrategy singleton in every case. The context only matters on
        // the first call, when it seeds that singleton.
        return NormalAppMonetStrategy.getInstance(context);
    }

    /**
     * Uses the same reflection probe as preCheck, but for ApplicationIdUtils. HookAppMonetStrategy
     * checks this before it stores an id through that class.
     */
    public static boolean isUseCrackSdk() {
        String adClassName = "";
        try {
            adClassName = "com.monet.bidder.ApplicationIdUtils";
            Class<?> adViewClass = Class.forName(adClassName);
            LogUtils.d(AppMonetConstans.TAG, "[AppmonetUtils::preCheck](" + adClassName + ", " + adViewClass.getName() + ")");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
