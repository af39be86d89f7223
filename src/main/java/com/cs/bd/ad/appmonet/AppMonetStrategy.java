/*
 * Contract for an AppMonet integration: store and report an application id, check whether loading
 * is possible, and load bids into a MoPubView.
 */
package com.cs.bd.ad.appmonet;

import com.mopub.mobileads.MoPubView;

public interface AppMonetStrategy {

    void loadAppMonet(MoPubView mpv);

    boolean canLoadAppMonet(String appMonetApplicationId);

    void setAppMonetIdIfNeed(String appMonetId);

    /**
     * 拿到当前的AppMonetId
     */
    String getAppMonetId();
}
