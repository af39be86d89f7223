/*
 * Handles the dilute auto-refresh phase of a banner slot. On first attach it builds a
 * NORMAL_DILUTE_AUTOFRESH refresher and turns off the MoPubView's own refresh, and on screen-off
 * or detach it pauses that refresher. When the screen turns on, it tears itself down, clears the
 * dilute helper and the current view, and replaces itself in CsMopubView with a normal
 * auto-refresh state. If auto-refresh is not open, it uses a plain normal state instead, built
 * from a copy of its parameters flagged for immediate refresh. Activity and home-key events are
 * ignored in this phase.
 */
package com.cs.bd.mopub.mopubstate;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.autofresh.AutoFreshFactory;
import com.cs.bd.mopub.autofresh.base.IAutoRefresh;
import com.cs.bd.mopub.autofresh.base.NullAutoRefresh;
import com.cs.bd.mopub.dilute.MopubDiluteHelper;
import com.cs.bd.mopub.params.MopubParamWrapper;
import com.mopub.mobileads.MoPubView;

public class DiluteAutoFreshState extends AbstractMopubState {

	private final Context mContext;
	/**
	 * Null until onFirstAttachedToWindow builds it. After destroyMopubState it holds a
	 * NullAutoRefresh, so later pause calls still have an object to call.
	 */
	private IAutoRefresh mAutoFresh;
	private final MopubParamWrapper mParamWrapper;
	private final int mPosition;
	
	public DiluteAutoFreshState(Context context,int position,CsMopubView csMopubView,MoPubView moPubView,MopubParamWrapper paramWrapper) {
		super(csMopubView, moPubView);
		mContext = context;
		mPosition = position;
		mParamWrapper = paramWrapper;
	}
	
	/**开屏
	 */
	@Override
	public void doSthOnScreenOn() {
		
		// The refresher is destroyed before the replacement state is created, so it no longer acts
		// on the old view.
		destroyMopubState();
		
		// Both durations are integer-divided by 1000, so 1500 becomes 1. setRefreshImdiately(true)
		// makes NormalAutoFreshState build its refresher in its constructor and makes
		// NotStrictNotAdmsMopubState load an ad in its constructor.
		MopubParamWrapper pw = new MopubParamWrapper(
				mParamWrapper.getAdUnitId(),
				mParamWrapper.getDiluteRefreshDuration()/1000,	//记得除以1000
				mParamWrapper.getRefreshDuration()/1000,
				mPosition, 
				mParamWrapper.getAppMonetId(),
				mParamWrapper.isVideo())
				.setRefreshImdiately(true);
		
		// The reset runs after the wrapper is built but before the new state is chosen, so the new
		// state starts with no leftover dilute id or child views.
		resetMopubIdAndDestroyView();
		mCsMopubView.setMopubState(chooseNormalOrNormalAutoFreshState(pw));
	}
	
	/**选择状态：normalmopubstate 或  NormalAutoFreshState
	 */
	private MopubState chooseNormalOrNormalAutoFreshState(MopubParamWrapper pw) {
		// Normal auto-refresh wins when the factory returns a state. A null result means
		// auto-refresh is off for this position, so it falls back to createNormalMopubState, which
		// never returns null.
		MopubState mopubState = MopubStateFactory.createNormalAutoFreshState(mPosition, mContext, mCsMopubView, mMoPubView, pw);
		return mopubState != null 
				? mopubState 
				: MopubStateFactory.createNormalMopubState(mPosition, mContext, mCsMopubView, mMoPubView, pw);
	}

	/**锁屏
	 */
	@Override
	public void doSthOnScreenOff() {
		mAutoFresh.setAutoRefreshEnable(false);
		LogUtils.i("myl","DiluteAutoFreshState",mAutoFresh.toString(),"doSthOnScreenOff","setAutoRefreshEnable(false)");
		LogUtils.i("adsdk_mopub","DiluteAutoFreshState",mAutoFresh.toString(),"doSthOnScreenOff","setAutoRefreshEnable(false)");
	}

	/**onAttachedToWindow回调
	 */
	@Override
	protected void doSthAttachedToWindow() {
		
	}

	/**onDetachedFromWindow回调
	 */
	@Override
	protected void doSthDetachedFromWindow() {
		mAutoFresh.setAutoRefreshEnable(false);
		LogUtils.i("myl","DiluteAutoFreshState",mAutoFresh.toString(),"onDetachedFromWindow","setAutoRefreshEnable(false)");
		LogUtils.i("adsdk_mopub","DiluteAutoFreshState",mAutoFresh.toString(),"onDetachedFromWindow","setAutoRefreshEnable(false)");
	}
	
	/**第一次onAttachedToWindow回调
	 */
	@Override
	public void onFirstAttachedToWindow() {
		super.onFirstAttachedToWindow();
		// Built here rather than in the constructor, so no refresher exists before the view is
		// first attached.
		mAutoFresh = AutoFreshFactory.buildAutoFresh(mContext, mParamWrapper, 
				CsMopubView.AutoFreshType.NORMAL_DILUTE_AUTOFRESH, mCsMopubView);
		// Turns off the view's own refresh through the inherited helper while the dilute refresher
		// is active.
		setMopubViewFreshEnable(false);
	}
	/**onHomeKeyDown回调
	 */
	@Override
	public void onHomeKeyDown() {
		//dilute不管
	}
	/**onActivityResume回调
	 */
	@Override
	public void onActivityResume() {
		//dilute不管
	}
	
	/**onActivityPause回调
	 */
	@Override
	public void onActivityPause() {
		//dilute不管
	}
	
	private void resetMopubIdAndDestroyView() {
		//选择状态之前，清除id
		MopubDiluteHelper.getInstance(mContext).reset();
		//选择状态之前，清除view
		if(mMoPubView != null) {
			// The old view is destroyed and every child removed from CsMopubView, so the next
			// state starts from an empty container.
			mMoPubView.destroy();
			mCsMopubView.removeAllViews();
		}
	}
	@Override
	protected void setMopubViewAbstract(MoPubView moPubView) {
	}
	
	/**销毁
	 */
	@Override
	protected void destroyMopubState() {
		if(mAutoFresh != null) {
			
				mAutoFresh.destroy();
				
				LogUtils.i("myl","DiluteAutoFreshState",mAutoFresh.toString(),"destroy");
				LogUtils.i("adsdk_mopub","DiluteAutoFreshState",mAutoFresh.toString(),"destroy");
				
				// A NullAutoRefresh replaces the destroyed one, so a second destroy or a later
				// screen-off call does not reach the destroyed refresher again.
				mAutoFresh = new NullAutoRefresh();
		}
	}
}
