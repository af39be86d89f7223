/*
 * Strict non-AdSys strategy that ties the MoPubView's auto-refresh to screen and lifecycle events.
 * Refresh is disabled on screen-off, detach and home key, and enabled on screen-on and activity
 * resume. If the first attach happens with the screen off, refresh starts disabled and a flag
 * makes the next screen-on show CsMopubView. A first attach with the screen on shows both views at
 * once. Each toggle goes through setMopubViewFreshEnable, which skips the call once destroy has
 * cleared the view.
 */
package com.cs.bd.mopub.mopubstate;

import android.view.View;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.utils.CycleLog;
import com.cs.bd.mopub.utils.ScreenUtils;
import com.mopub.mobileads.MoPubView;

/**判断该广告位第一次onAttachedToWindow的时候，是位于锁屏状态还是开屏状态
 */
public class StrictNotAdmsMopubState implements AbstractNotAdmsMopubState {

	private MoPubView mMoPubView;
	/**
	 * 该广告位第一次onAttachedToWindow的时候是否处于锁屏状态
	 */
	private boolean mIsFirstAttachedToWindowOnScreenOff;
	private final CsMopubView mCsMopubView;
	
	public StrictNotAdmsMopubState(MoPubView moPubView,CsMopubView csMopubView) {
		mMoPubView = moPubView;
		mCsMopubView = csMopubView;
		// The view must be non-null here because toString is called on it.
		LogUtils.i("debug_mopub","StrictNotAdmsMopubState:" + mMoPubView.toString());
	}

	/**onAttachedToWindow回调
	 */
	@Override
	public void onAttachedToWindow(boolean mIsDetachedFromWindow) {
		
		// Refresh resumes on reattach only when the screen is on and the caller's detached flag is
		// set; otherwise it stays off until screen-on or resume.
		if(ScreenUtils.isScreenOn(mMoPubView.getContext()) && mIsDetachedFromWindow) {
			setMopubViewFreshEnable(true);
		}
	}


	/**开屏
	 */
	@Override
	public void doSthOnScreenOn() {
		
		// The flag is cleared after one use, so visibility is forced only on the first screen-on
		// after an off-screen first attach.
		if(mIsFirstAttachedToWindowOnScreenOff) {
			mCsMopubView.setVisibility(View.VISIBLE);
			mIsFirstAttachedToWindowOnScreenOff = false;
		}
		setMopubViewFreshEnable(true);
	}
	
	/**锁屏
	 */
	@Override
	public void doSthOnScreenOff() {
		setMopubViewFreshEnable(false);
	}

	@Override
	public void onDetachedFromWindow() {
		setMopubViewFreshEnable(false);
	}
	
	@Override
	public void onHomeKeyDown() {
		setMopubViewFreshEnable(false);
	}


	/**第一次onAttachedToWindow回调
	 */
	@Override
	public void onFirstAttachedToWindow() {
		CycleLog.onFirstAttachedToWindow(this);
		// Reads the view's context, so mMoPubView must be non-null when this runs.
		if( ! ScreenUtils.isScreenOn(mMoPubView.getContext())) {
			
			setMopubViewFreshEnable(false);
			mIsFirstAttachedToWindowOnScreenOff = true;
		} else {
			// 亮屏时直接显示
			mMoPubView.setVisibility(View.VISIBLE);
			mCsMopubView.setVisibility(View.VISIBLE);
			
		}
	}
	
	@Override
	public void onActivityResume() {
		setMopubViewFreshEnable(true);
		CycleLog.onActivityResume(this);
	}

	@Override
	public void setMopubView(MoPubView moPubView) {
		mMoPubView = moPubView;
		LogUtils.i("debug_mopub","StrictNotAdmsMopubState:" + mMoPubView.toString());
	}
	@Override
	public void destroyMopubState() {
		if(mMoPubView != null) {
			mMoPubView.setAutorefreshEnabled(false);
			LogUtils.i("myl","StrictNotAdmsMopubState mMoPubView.destroy:"+mMoPubView.toString());
			LogUtils.i("adsdk_mopub","StrictNotAdmsMopubState mMoPubView.destroy:"+mMoPubView.toString());
			mMoPubView = null;
		}
		
	}
	
	/**
	 * After destroyMopubState, or whenever no view is held, the toggle is skipped without logging.
	 */
	protected void setMopubViewFreshEnable(boolean isRefresh){

		if(mMoPubView != null) {
			String str = LogUtils.getCurrentStackTraceString();
			LogUtils.i("myl","AbstractMopubState mMoPubView.destroy stack:"+str);
			mMoPubView.setAutorefreshEnabled(isRefresh);
			LogUtils.i("myl","StrictNotAdmsMopubState setMopubViewFreshEnable:" + isRefresh + ",mMoPubView:" + mMoPubView.toString());
			LogUtils.i("adsdk_mopub","StrictNotAdmsMopubState setMopubViewFreshEnable:" + isRefresh + ",mMoPubView:" + mMoPubView.toString());
		}
	}
}
