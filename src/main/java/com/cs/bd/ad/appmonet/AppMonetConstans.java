/*
 * Holds the AppMonet log tag and the name of the preferences file where failed video ad unit ids
 * are timestamped.
 */
package com.cs.bd.ad.appmonet;

public class AppMonetConstans {
    public static final String TAG = "adsdk_appmonet";

    //Appmonet视屏请求失败缓存
    public static final String APPMONET_AUTO_REFRESH_FAILURE = "appmonet_refresh_failure";
}
