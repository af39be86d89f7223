/*
 * Bundles what a MoPub native request needs: the renderer that builds the ad view, the set of
 * native assets to request, and an optional location.
 */
package com.cs.bd.ad.sdk;

import android.location.Location;

import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.RequestParameters;

import java.util.EnumSet;

public class MoPubNativeConfig {

	public Location mLocation = null;
	public MoPubAdRenderer mMoPubAdRenderer;
	public EnumSet<RequestParameters.NativeAdAsset> mAssetsSet;

	public MoPubNativeConfig(MoPubAdRenderer moPubAdRenderer, EnumSet<RequestParameters.NativeAdAsset> assetsSet) {
		mMoPubAdRenderer = moPubAdRenderer;
		mAssetsSet = assetsSet;
	}

	/**
	 * Returns this so the call can be chained after the constructor, and the location stays null
	 * unless this is called.
	 */
	public MoPubNativeConfig location(Location location) {
		mLocation = location;
		return this;
	}
}
