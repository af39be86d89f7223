package com.cs.bd.ad.sdk;

/**
 * Adds MoPub native settings and keywords to the shared ad config, and the setter returns this so
 * calls can be chained.
 */
public class MoPubAdConfig extends AbsAdConfig {

	public MoPubNativeConfig mMoPubNativeConfig;
	public String mKeyWords;

	public MoPubAdConfig moPubNativeConfig(MoPubNativeConfig config) {
		mMoPubNativeConfig = config;
		return this;
	}

}
