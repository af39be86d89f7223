/*
 * Non-strict non-AdSys strategy that never toggles refresh on screen, window or activity events.
 * On first attach it adds its current MoPubView to CsMopubView. When the parameters ask for
 * immediate refresh, its constructor builds a fresh MoPubView with the same ad unit and keywords
 * and loads it, reporting results back to CsMopubView through a banner listener. Destroy turns off
 * the held view's auto-refresh and drops the reference.
 */
package com.cs.bd.mopub.mopubstate;

import android.content.Context;

import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.params.MopubParamWrapper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class NotStrictNotAdmsMopubState implements AbstractNotAdmsMopubState {

	private MoPubView mMoPubView;
	private final Context mContext;
	private final MoPubAdConfig mMoPubAdConfig;
	private final String mAdUnitId;
	private final CsMopubView mCsMopubView;

	public NotStrictNotAdmsMopubState(MoPubView moPubView,CsMopubView csMopubView,MopubParamWrapper paramWrapper) {
		mMoPubView = moPubView;
		mCsMopubView = csMopubView;
		mContext = mCsMopubView.getContext().getApplicationContext();
		mMoPubAdConfig = paramWrapper.getMoPubAdConfig();
		mAdUnitId = paramWrapper.getAdUnitId();
		if(paramWrapper.isRefreshImdiately()) {
			loadMopubAdImdiately();
		}
	}
	
	private void loadMopubAdImdiately() {
		
		LogUtils.d("debug_mopub","[NotStrictNotAdmsMopubState::loadMopubAdImdiately]");
		
		// Keywords are null when no ad config was supplied.
		String keyWords = mMoPubAdConfig != null ? mMoPubAdConfig.mKeyWords : null;
		
		MoPubView moPubView = null;
		// If constructing the view fails, the immediate load ends with only a printed stack trace.
		try {
			
			moPubView = new MoPubView(mContext);
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		}
		
		moPubView.setAdUnitId(mAdUnitId);
		moPubView.setKeywords(keyWords);
		moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
			
			// Guards only the load result: whichever of loaded or failed arrives first is
			// reported, and later results from the same view are dropped. Expand, collapse and
			// click are always forwarded.
			private boolean mHasReturned = false;
			
			@Override
			public void onBannerLoaded(MoPubView banner) {
				if( ! mHasReturned) {
					
					mHasReturned = true;
					mCsMopubView.onBannerLoaded(banner);
				}
			}
			
			@Override
			public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
				
				if( ! mHasReturned) {
					mHasReturned = true;
					// A failed banner is destroyed before CsMopubView is told, so that callback
					// receives an already destroyed view.
					banner.destroy();
					mCsMopubView.onBannerFailed(banner, errorCode);
				}
			}
			
			@Override
			public void onBannerExpanded(MoPubView banner) {
				
				mCsMopubView.onBannerExpanded(banner);
			}
			
			@Override
			public void onBannerCollapsed(MoPubView banner) {
				
				mCsMopubView.onBannerCollapsed(banner);
			}
			
			@Override
			public void onBannerClicked(MoPubView banner) {
				
				mCsMopubView.onBannerClicked(banner);
			}
		});
		// loadAd errors are caught, so construction of the state still completes.
		try {
			moPubView.loadAd();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttachedToWindow(boolean isDetachedFromWindow) {

	}

	@Override
	public void doSthOnScreenOn() {

	}

	@Override
	public void doSthOnScreenOff() {
		
	}

	@Override
	public void onDetachedFromWindow() {

	}

	@Override
	public void onHomeKeyDown() {
		
	}

	@Override
	public void onFirstAttachedToWindow() {
		// Adds the view held at this moment, which is the constructor's view or the last one given
		// to setMopubView, not the view created by loadMopubAdImdiately.
		mCsMopubView.addMopubView(mMoPubView);
	}

	@Override
	public void onActivityResume() {
		
	}

	@Override
	public void setMopubView(MoPubView moPubView) {
		mMoPubView = moPubView;
		
	}

	@Override
	public void destroyMopubState() {
		
		if(mMoPubView != null) {
			// Only refresh is disabled and the reference cleared; a second call finds null and
			// does nothing.
			mMoPubView.setAutorefreshEnabled(false);
			LogUtils.i("myl","NotStrictNotAdmsMopubState mMoPubView.destroy:"+mMoPubView.toString());
			LogUtils.i("adsdk_mopub","NotStrictNotAdmsMopubState mMoPubView.destroy:"+mMoPubView.toString());
			mMoPubView = null;
		}
	
	}


}
