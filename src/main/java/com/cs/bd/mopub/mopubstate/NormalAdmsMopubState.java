/*
 * State for checked users that simply toggles the MoPubView's own auto-refresh. Refresh is enabled
 * on screen-on and activity resume, and disabled on screen-off, detach, home key and activity
 * pause. On reattach it re-enables refresh only if the screen is on and the inherited detached
 * flag is set. It holds no refresher of its own, so its destroy and view-replacement hooks are
 * empty.
 */
package com.cs.bd.mopub.mopubstate;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.utils.ScreenUtils;
import com.mopub.mobileads.MoPubView;

/**走Adsys刷新的状态
 */
public class NormalAdmsMopubState extends AbstractMopubState {

	public NormalAdmsMopubState(CsMopubView csMopubView, MoPubView moPubView) {
		super(csMopubView, moPubView);
		LogUtils.i("debug_mopub","NormalAdmsMopubState create");
	}
	
	/**开屏
	 */
	@Override
	public void doSthOnScreenOn() {
		
		super.doSthOnScreenOn();
		setMopubViewFreshEnable(true);
		LogUtils.i("debug_mopub","NormalAdmsMopubState doSthOnScreenOn");
	}

	/**锁屏
	 */
	@Override
	public void doSthOnScreenOff() {
		setMopubViewFreshEnable(false);
		LogUtils.i("debug_mopub","NormalAdmsMopubState doSthOnScreenOff");
	}
	
	/**onAttachedToWindow回调
	 */
	@Override
	protected void doSthAttachedToWindow() {
		LogUtils.i("debug_mopub","NormalAdmsMopubState onAttachedToWindow");
		// Both conditions are needed: a reattach while the screen is off leaves refresh paused
		// until screen-on, and when mIsDetachedFromWindow is false the current refresh setting is
		// left unchanged.
		if(ScreenUtils.isScreenOn(mContext) && mIsDetachedFromWindow) {
			setMopubViewFreshEnable(true);
		}
	}
	
	/**onDetachedFromWindow回调
	 */
	@Override
	protected void doSthDetachedFromWindow() {
		LogUtils.i("debug_mopub","NormalAdmsMopubState onDetachedFromWindow");
		setMopubViewFreshEnable(false);
	}
	
	/**第一次onAttachedToWindow回调
	 */
	@Override
	public void onFirstAttachedToWindow() {
		super.onFirstAttachedToWindow();
		
		LogUtils.i("debug_mopub","NormalAdmsMopubState onFirstAttachedToWindow");
	}
	
	/**onHomeKeyDown回调
	 */
	@Override
	public void onHomeKeyDown() {
		setMopubViewFreshEnable(false);
	}
	/**onActivityResume回调
	 */
	@Override
	public void onActivityResume() {
		setMopubViewFreshEnable(true);
		LogUtils.i("debug_mopub","NormalAdmsMopubState onActivityResume");
	}
	
	/**onActivityPause回调
	 */
	@Override
	public void onActivityPause() {
		LogUtils.i("debug_mopub","NormalAdmsMopubState onActivityPause");
		// Pause is handled exactly like the home key, disabling refresh.
		onHomeKeyDown();
	}
	
	/**销毁
	 */
	@Override
	protected void destroyMopubState() {

	}

	@Override
	protected void setMopubViewAbstract(MoPubView moPubView) {

	}
	
	
}
