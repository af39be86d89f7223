/*
 * Defines the callback set each banner state implements: window attach and detach, screen on and
 * off, activity resume and pause, home key, view replacement and destroy.
 */
package com.cs.bd.mopub.mopubstate;

import com.mopub.mobileads.MoPubView;

/**状态接口
 */
public interface MopubState {

	/**onAttachedToWindow回调
	 */
	void onAttachedToWindow();

	/**开屏
	 */
	void doSthOnScreenOn();

	/**锁屏
	 */
	void doSthOnScreenOff();

	/**onDetachedFromWindow回调
	 */
	void onDetachedFromWindow();

	/**第一次onAttachedToWindow回调
	 */
	void onFirstAttachedToWindow();
	
	/**销毁
	 */
	void destroy();

	/**onHomeKeyDown回调
	 */
	void onHomeKeyDown();

	/**onActivityResume回调
	 */
	void onActivityResume();

	/**
	 * Lets a state switch to a new MoPubView after construction; the wrapper states pass it on to
	 * their inner state.
	 */
	void setMopubView(MoPubView moPubView);

	void onActivityPause();
	

}
