/*
 * No-op MopubState whose every callback does nothing, for use wherever a state is required but no
 * banner behaviour should run.
 */
package com.cs.bd.mopub.mopubstate;

import com.mopub.mobileads.MoPubView;

/**空状态
 */
public class NullState implements MopubState {

	@Override
	public void onAttachedToWindow() {
		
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
	public void onFirstAttachedToWindow() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void onHomeKeyDown() {
		
	}

	@Override
	public void onActivityResume() {
		
	}

	@Override
	public void setMopubView(MoPubView moPubView) {
		
	}

	@Override
	public void onActivityPause() {
		
	}

}
