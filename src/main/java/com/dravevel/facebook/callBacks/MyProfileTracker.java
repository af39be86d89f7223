/*
 * Logs each profile change together with the owning activity's class name. It writes the new
 * profile's name, or "none" when no profile is current; the old profile is unused.
 */
package com.dravevel.facebook.callBacks;

import android.app.Activity;
import android.util.Log;

import bralaTia.ExConsts;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

/**
 * Logs changes of the signed-in user's profile while tracking.
 */
public class MyProfileTracker extends ProfileTracker
{
	private Activity _activity;

	public MyProfileTracker(Activity activity)
	{
		_activity = activity;
	}

	@Override
	protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
	{
		Log.d(ExConsts.TAG, _activity.getLocalClassName() + " profile: " + (currentProfile == null ? "none" : currentProfile.getName()));
	}
}
