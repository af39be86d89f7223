/*
 * Drives a normal auto-refresh slot by pairing a NORMOL_AUTOFRESH refresher with a
 * NormalNotAdmsMopubStateControler that still manages the MoPubView itself. Screen, detach and
 * activity events first toggle the refresher and then forward to the controller, and destroy tears
 * down both. The refresher is built in the constructor when the parameters ask for immediate
 * refresh, as after a dilute phase; otherwise it is built on first attach.
 */
package com.cs.bd.mopub.mopubstate;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.autofresh.AutoFreshFactory;
import com.cs.bd.mopub.autofresh.base.IAutoRefresh;
import com.cs.bd.mopub.autofresh.base.NullAutoRefresh;
import com.cs.bd.mopub.params.MopubParamWrapper;
import com.cs.bd.mopub.utils.MopubSettingUtils;
import com.mopub.mobileads.MoPubView;

/**普通自刷新状态
 */
public class NormalAutoFreshState extends AbstractMopubState {
	
	private IAutoRefresh mAutoFresh;
	private final MopubParamWrapper mParamWrapper;
	/**
	 * Delegate that applies the strict or non-strict view handling chosen from the A/B result.
	 */
	private final MopubState mControler;
	
	public NormalAutoFreshState(CsMopubView csMopubView, MoPubView moPubView,MopubParamWrapper paramWrapper) {
		super(csMopubView, moPubView);
		
		mParamWrapper = paramWrapper;
		mControler = new NormalNotAdmsMopubStateControler(csMopubView, moPubView, paramWrapper);
		if(paramWrapper.isRefreshImdiately()) {	//需要立即刷新时，提前创建自刷新
			LogUtils.i("debug_mopub","NormalAutoFreshState pw.isRefreshImdiately() buildAutoFresh");
			// onFirstAttachedToWindow then keeps this instance.
			mAutoFresh = AutoFreshFactory.buildAutoFresh(mContext, mParamWrapper, CsMopubView.AutoFreshType.NORMOL_AUTOFRESH,mCsMopubView);
		}
	}
	
	/**开屏
	 */
	@Override
	public void doSthOnScreenOn() {
		super.doSthOnScreenOn();
		setMyAutoFreshEnanle(true);
		mControler.doSthOnScreenOn();
	}

	/**锁屏
	 */
	@Override
	public void doSthOnScreenOff() {		
		setMyAutoFreshEnanle(false);
		mControler.doSthOnScreenOff();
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
		setMyAutoFreshEnanle(false);
		mControler.onDetachedFromWindow();
	}
	
	/**第一次onAttachedToWindow回调
	 */
	@Override
	public void onFirstAttachedToWindow() {
		super.onFirstAttachedToWindow();
		// Skipped when the constructor already built one for immediate refresh, so only one
		// refresher is created.
		if(mAutoFresh == null) {
			mAutoFresh = AutoFreshFactory.buildAutoFresh(mContext, mParamWrapper, CsMopubView.AutoFreshType.NORMOL_AUTOFRESH,mCsMopubView);
		}
		// When isStrickAndScreenOff holds for this position, the new refresher is paused right
		// away; doSthOnScreenOn turns it back on.
		if(MopubSettingUtils.isStrickAndScreenOff(mPosition,mContext)) {
			setMyAutoFreshEnanle(false);
		}
	}

	/**onHomeKeyDown回调
	 */
	@Override
	public void onHomeKeyDown() {
		// The refresher is paused only for checked users, while the controller's home-key handling
		// runs either way.
		if(MopubSettingUtils.isCheckUser(mPosition, mContext)) {
			setMyAutoFreshEnanle(false);
		}
		mControler.onHomeKeyDown();
	}
	/**onActivityResume回调
	 */
	@Override
	public void onActivityResume() {
		setMyAutoFreshEnanle(true);
		mControler.onActivityResume();
	}
	/**onActivityPause回调
	 */
	@Override
	public void onActivityPause() {
		LogUtils.i("debug_mopub","NormalAutoFreshState MoPubAutoRefresh onActivityPause");
		// Pause reuses the home-key path, so whether the refresher pauses also depends on
		// isCheckUser.
		onHomeKeyDown();
	}
	@Override
	protected void destroyMopubState() {

		if(mAutoFresh != null) {
			
			mAutoFresh.destroy();
			// A NullAutoRefresh replaces the destroyed refresher, so later setMyAutoFreshEnanle
			// calls still have an object to call after destroy.
			mAutoFresh = new NullAutoRefresh();
			
			LogUtils.i("myl","NormalAutoFreshState MoPubAutoRefresh destroy");
			LogUtils.i("adsdk_mopub","NormalAutoFreshState MoPubAutoRefresh destroy");
		}
		
		if(mControler != null) {
			mControler.destroy();
		}
	}
	/**
	 * Callers must reach this only after mAutoFresh has been built, either in the constructor or
	 * in onFirstAttachedToWindow.
	 */
	protected void setMyAutoFreshEnanle(boolean isRefresh) {
		
			mAutoFresh.setAutoRefreshEnable(isRefresh);
			LogUtils.i("myl","NormalAutoFreshState MoPubAutoRefresh:" + isRefresh);
			LogUtils.i("adsdk_mopub","NormalAutoFreshState setMoPubAutoRefresh:" + isRefresh);
			String str = LogUtils.getCurrentStackTraceString();
			LogUtils.i("myl","NormalAutoFreshState MoPubAutoRefresh:" + str);
	}

	@Override
	protected void setMopubViewAbstract(MoPubView moPubView) {
		// The new view is passed only to the controller; the refresher keeps the CsMopubView it
		// was built with.
		mControler.setMopubView(moPubView);
		LogUtils.i("debug_mopub","NormalAutoFreshState setMopubViewAbstract");
		
	}
	
	

}
