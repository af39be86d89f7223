/*
 * Holds the Facebook ads banner size chosen by the caller, and it can be changed after
 * construction.
 */
package com.cs.bd.ad.sdk;

import com.facebook.ads.AdSize;

public class FacebookAdConfig {

	public AdSize mBannerSize;
	public FacebookAdConfig(AdSize bannerSize){
		mBannerSize = bannerSize;
	}
}
