/*
 * Logs each access-token change together with the owning activity's class name. It writes the new
 * token's user id, or "none" when no token is current. The old token is ignored.
 */
package com.dravevel.facebook.callBacks;

import android.app.Activity;
import android.util.Log;

import bralaTia.ExConsts;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

/**
 * Logs changes of the signed-in user's token while tracking.
 */
public class MyAccessTokenTracker extends AccessTokenTracker
{
	private Activity _activity;

	public MyAccessTokenTracker(Activity activity)
	{
		_activity = activity;
	}

	@Override
	protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
	{
		Log.d(ExConsts.TAG, _activity.getLocalClassName() + " token: " + (currentAccessToken == null ? "none" : currentAccessToken.getUserId()));
	}
}
