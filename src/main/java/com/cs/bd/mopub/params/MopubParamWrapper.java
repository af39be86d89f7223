/*
 * Holds the parameters for one Mopub ad. The unit id, dilute and auto-refresh intervals, position,
 * AppMonet id and video flag are set in the constructor. The ad config and the refresh-immediately
 * flag are attached afterwards through setters that return this, so the calls can be chained.
 */
package com.cs.bd.mopub.params;

import com.cs.bd.ad.sdk.MoPubAdConfig;

/**
 * <br>功能简述:Mopub 创建参数模型
 * <br>功能详细描述:
 * <br>注意:
 * <pre>Mopub例如当前参数参数有
 * <p>
 *mAdUnitId
 *mDiluteRefreshDuration
 *mRefreshDuration
 *mMoPubAdConfig
 *mRefreshImdiately
 *mPosition
 *mAppMonetId
 *mIsVideo
 *
 *<p>
 *</pre>
 */
public class MopubParamWrapper {
    private String mAdUnitId;            // Mopub广告位id
    private long mDiluteRefreshDuration;    // Mopub填充稀释的时间间隔：毫秒
    private long mRefreshDuration;        // Mopub自动刷新时间间隔：毫秒
    private MoPubAdConfig mMoPubAdConfig; // Mopub填充请求参数模组
    private boolean mRefreshImdiately;

    private int mPosition;
    protected final boolean mIsVideo;
    private final String mAppMonetId;  // AppMonet id


    public boolean isVideo() {
        return mIsVideo;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * Both durations arrive in seconds and are stored in milliseconds, so an adDuration of 30
     * becomes 30000. mMoPubAdConfig stays null and mRefreshImdiately stays false until their
     * setters run.
     */
    public MopubParamWrapper(String psKey, long adDuration, long refreshDuration, int pos, String monetid, boolean isVideo) {
        mAdUnitId = psKey;
        mDiluteRefreshDuration = adDuration * 1000;
        mRefreshDuration = refreshDuration * 1000;
        mPosition = pos;
        mAppMonetId = monetid;
        mIsVideo = isVideo;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public long getDiluteRefreshDuration() {
        return mDiluteRefreshDuration;
    }

    public long getRefreshDuration() {
        return mRefreshDuration;
    }

    public MoPubAdConfig getMoPubAdConfig() {
        return mMoPubAdConfig;
    }

    public MopubParamWrapper moPubAdConfig(MoPubAdConfig config) {
        this.mMoPubAdConfig = config;
        return this;
    }

    public boolean isRefreshImdiately() {
        return mRefreshImdiately;
    }

    /**
     * Returns this, like moPubAdConfig, so both can be chained onto the constructor call.
     */
    public MopubParamWrapper setRefreshImdiately(boolean mRefreshImdiately) {
        this.mRefreshImdiately = mRefreshImdiately;
        return this;
    }

    public String getAppMonetId() {
        return mAppMonetId;
    }

}
