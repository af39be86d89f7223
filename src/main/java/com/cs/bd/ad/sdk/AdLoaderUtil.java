/*
 * Loads a banner or interstitial through the Google Mobile Ads SDK, but only when a random draw
 * against the frequency from ABTestManager passes and a unit id is set. Each load method builds
 * the ad, attaches a listener that forwards SDK events to the caller's IBanner or IInterstitial,
 * and then sends the request. Any failure found here is reported as error code -1, and it is
 * reported synchronously, before any ad object exists.
 */
package com.cs.bd.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.abtest.ABTestManager;
import com.cs.bd.commerce.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

class AdLoaderUtil {

	static final String TAG = "ADTest";

	// Decides randomly, weighted by the AB test frequency, whether a test ad is loaded
	private static boolean getTestResult(Context context) {
		Random random = new Random();
		double r = random.nextDouble();
		LogUtils.d(TAG, "r=" + r);
		// nextDouble returns a value in [0, 1). A frequency of 0.3 therefore passes about 30% of
		// calls, a frequency of 1 or above always passes, and a negative frequency never does.
		boolean result = r <= ABTestManager.getInstance(context).getFrequency();
		if (result) {
			LogUtils.d(TAG, "test Satisfy");
		} else {
			LogUtils.d(TAG, "test notSatisfy");
		}
		return result;
	}

	public static void loadBanner(Context context, AdSize adSize, final IBanner listener) {
		// Request id slot 0 is used for banners and slot 1 for interstitials.
		String id = ABTestManager.getInstance(context).getReqId(0);
		// The draw runs before the id check, so it is made and logged even when no id is
		// configured.
		if (!getTestResult(context) || TextUtils.isEmpty(id)) {
			listener.onAdFailedToLoad(-1);
			return;
		}

		final AdView adView = new AdView(context);
		adView.setAdSize(adSize);
		adView.setAdUnitId(id);
		adView.setAdListener(new AdListener() {
			// Lets through at most one of the load or failure outcomes, so any later load or
			// failure from this view, such as a refresh, is dropped.
			private boolean mIsAdLoaded = false;

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (mIsAdLoaded) {
					return;
				}
				mIsAdLoaded = true;
				LogUtils.d(TAG, "test onAdLoaded");
				listener.onAdLoaded(adView);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				if (mIsAdLoaded) {
					return;
				}
				mIsAdLoaded = true;
				LogUtils.d(TAG, "test onAdFailedToLoad");
				listener.onAdFailedToLoad(errorCode);
			}

			// Open and close events are not guarded, so they are forwarded every time the SDK
			// raises them.
			public void onAdClosed() {
				LogUtils.d(TAG, "test onAdClosed");
				listener.onAdClosed(adView);
			}

			public void onAdOpened() {
				LogUtils.d(TAG, "test onAdOpened");
				listener.onAdOpened(adView);
			}
		});

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		// Only the emulator is registered as a test device, so requests from real devices are
		// ordinary requests.
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		AdRequest adRequest = adRequestBuilder.build();
		adView.loadAd(adRequest);
	}

	public static void loadInterstitial(Context context, final IInterstitial listener) {
		String id = ABTestManager.getInstance(context).getReqId(1);
		if (!getTestResult(context) || TextUtils.isEmpty(id)) {
			listener.onAdFailedToLoad(-1);
			return;
		}

		final InterstitialAd interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(id);
		interstitialAd.setAdListener(new AdListener() {
			boolean mFinished = false;

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (mFinished) {
					return;
				}
				mFinished = true;
				LogUtils.d(TAG, "test onAdLoaded");
				listener.onAdLoaded(interstitialAd);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				if (mFinished) {
					return;
				}
				mFinished = true;
				LogUtils.d(TAG, "test onAdFailedToLoad");
				listener.onAdFailedToLoad(errorCode);
			}

			public void onAdClosed() {
				LogUtils.d(TAG, "test onAdClosed");
				listener.onAdClosed(interstitialAd);
			}

			public void onAdOpened() {
				LogUtils.d(TAG, "test onAdOpened");
				listener.onAdOpened(interstitialAd);
			}

			public void onAdLeftApplication() {
				LogUtils.d(TAG, "test onAdLeftApplication");
				listener.onAdLeftApplication(interstitialAd);
			}
		});

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		AdRequest adRequest = adRequestBuilder.build();
		// If loadAd throws, the throw is turned into failure code -1 instead of reaching the
		// caller.
		try {
			interstitialAd.loadAd(adRequest);
		} catch (Throwable e) {
			listener.onAdFailedToLoad(-1);
		}
	}

	/**
	 * Callbacks used by loadBanner, and each one receives the AdView that was created.
	 */
	interface IBanner extends IListener {
		void onAdLoaded(AdView adView);

		void onAdOpened(AdView adView);

		void onAdClosed(AdView adView);
	}

	interface IInterstitial extends IListener {
		void onAdLoaded(InterstitialAd interstitialAd);

		void onAdOpened(InterstitialAd interstitialAd);

		void onAdClosed(InterstitialAd interstitialAd);

		void onAdLeftApplication(InterstitialAd interstitialAd);
	}

	/**
	 * Failure callback shared by both ad types. Code -1 means this class gave up on its own, and
	 * other codes come from the SDK.
	 */
	interface IListener {
		void onAdFailedToLoad(int errorCode);
	}
}
