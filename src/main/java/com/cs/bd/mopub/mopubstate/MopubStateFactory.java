/*
 * Static factory methods that pick a banner state from the settings in MopubSettingUtils. The two
 * auto-refresh builders return null when their setting is off. Callers then fall back to
 * createNormalMopubState, which always returns a state.
 */
package com.cs.bd.mopub.mopubstate;

import android.content.Context;

import com.cs.bd.mopub.params.MopubParamWrapper;
import com.cs.bd.mopub.utils.MopubSettingUtils;
import com.mopub.mobileads.MoPubView;

public class MopubStateFactory {

	/**创建普通自刷新状态
	 */
	public static MopubState createNormalAutoFreshState(int position, Context context,
			CsMopubView csMopubView, MoPubView moPubView,MopubParamWrapper paramWrapper) {
		
		// Null signals that auto-refresh is off for this position and paramWrapper;
		// DiluteAutoFreshState checks for it and falls back.
		MopubState state = MopubSettingUtils.isAutoRefreshOpen(position, context, paramWrapper) 
				? new NormalAutoFreshState(csMopubView, moPubView,paramWrapper)
				: null;
		return state;
	
	}

	public static MopubState createDiluteAutoFreshState(int position, Context context,
			CsMopubView csMopubView, MoPubView moPubView, MopubParamWrapper paramWrapper) {
		
		MopubState mopubState = MopubSettingUtils.isDiluteRefreshOpen(context,paramWrapper,position)
				? new DiluteAutoFreshState(context,position,csMopubView, moPubView,paramWrapper)
				: null;
		return mopubState;
	}

	public static MopubState createNormalMopubState(int position, Context context,
			CsMopubView csMopubView, MoPubView moPubView, MopubParamWrapper pw) {
			
			// A checked user gets the AdSys-refresh state. Otherwise the controller picks a strict
			// or non-strict variant from the A/B result.
			MopubState state = MopubSettingUtils.isCheckUser(position, context)
					? new NormalAdmsMopubState(csMopubView, moPubView)
					: new NormalNotAdmsMopubStateControler(csMopubView,moPubView,pw);
			return state;
	}
}
