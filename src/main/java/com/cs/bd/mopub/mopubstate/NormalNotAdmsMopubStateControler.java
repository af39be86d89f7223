/*
 * Picks one of two non-AdSys strategies at construction and forwards each lifecycle call to it.
 * The SimpleAB result's checkScreen decides which. True selects StrictNotAdmsMopubState, which
 * toggles the MoPubView's refresh with the screen. False selects NotStrictNotAdmsMopubState, which
 * can load a banner at once and otherwise leaves refresh alone. The choice stays fixed for the
 * controller's lifetime.
 */
package com.cs.bd.mopub.mopubstate;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.params.MopubParamWrapper;
import com.cs.bd.mopub.utils.SimpleAB;
import com.mopub.mobileads.MoPubView;

/**判断该广告位位于哪个不走adsys的状态
 */
public class NormalNotAdmsMopubStateControler extends AbstractMopubState {

	private final AbstractNotAdmsMopubState mMopubState;
	
	public NormalNotAdmsMopubStateControler(CsMopubView csMopubView, MoPubView moPubView,MopubParamWrapper paramWrapper) {
		super(csMopubView, moPubView);
		
		SimpleAB.ABResult abResult = SimpleAB.getInstance(mContext).getABResult();
		// checkScreen is evaluated once, using the inherited mContext and mPosition.
		mMopubState = abResult.checkScreen(mContext,mPosition)
				? new StrictNotAdmsMopubState(moPubView,csMopubView)
				: new NotStrictNotAdmsMopubState(moPubView,csMopubView,paramWrapper);
				
		LogUtils.d("debug_mopub","[NormalNotAdmsMopubStateControler::mMopubState:]" + mMopubState.toString());
		
	}

	
	/**开屏
	 */
	@Override
	public void doSthOnScreenOn() {
		mMopubState.doSthOnScreenOn();
	}
	
	@Override
	protected void setMopubViewAbstract(MoPubView moPubView) {
		mMopubState.setMopubView(moPubView);
	}

	/**锁屏
	 */
	@Override
	public void doSthOnScreenOff() {
		mMopubState.doSthOnScreenOff();
	}

	/**onAttachedToWindow回调
	 */
	@Override
	protected void doSthAttachedToWindow() {
		// Passes the inherited detached flag, which the strict variant requires together with
		// screen-on before it re-enables refresh.
		mMopubState.onAttachedToWindow(mIsDetachedFromWindow);
	}

	/**onDetachedFromWindow回调
	 */
	@Override
	protected void doSthDetachedFromWindow() {
		mMopubState.onDetachedFromWindow();
	}

	/**第一次onAttachedToWindow回调
	 */
	@Override
	public void onFirstAttachedToWindow() {
		LogUtils.d("debug_mopub","[NormalNotAdmsMopubStateControler::onFirstAttachedToWindow:]");
		mMopubState.onFirstAttachedToWindow();
	}
	/**onHomeKeyDown回调
	 */
	@Override
	public void onHomeKeyDown() {
		mMopubState.onHomeKeyDown();
	}
	/**onActivityResume回调
	 */
	@Override
	public void onActivityResume() {
		mMopubState.onActivityResume();
	}
	
	/**onActivityPause回调
	 */
	@Override
	public void onActivityPause() {
		LogUtils.d("debug_mopub","[NormalNotAdmsMopubStateControler::onActivityPause]");
		// Pause is forwarded as a home-key event, which in the strict variant disables refresh.
		mMopubState.onHomeKeyDown();
	}
	
	/**销毁
	 */
	@Override
	protected void destroyMopubState() {
		// Calls the inner state's cleanup directly, which disables the held view's refresh and
		// drops the view reference.
		mMopubState.destroyMopubState();
	}

}
