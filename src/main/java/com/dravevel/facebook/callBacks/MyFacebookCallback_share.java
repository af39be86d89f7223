/*
 * Logs each share outcome, then finishes the activity it was given. Success, cancel and error all
 * do this, so the sharing screen closes whichever way the share ends.
 */
package com.dravevel.facebook.callBacks;

import android.app.Activity;
import android.util.Log;

import bralaTia.ExConsts;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Logs the share outcome under the ExConsts event names, then finishes the activity that shared.
 */
public class MyFacebookCallback_share implements FacebookCallback<Sharer.Result>
{
	private Activity _activity;

	public MyFacebookCallback_share(Activity activity)
	{
		_activity = activity;
	}

	@Override
	public void onSuccess(Sharer.Result result)
	{
		Log.i(ExConsts.TAG, ExConsts.SHARING_DONE + " postId = " + result.getPostId());
		// Every branch finishes the activity, so any new outcome handling must do the same or the
		// screen stays open.
		_activity.finish();
	}

	@Override
	public void onCancel()
	{
		Log.i(ExConsts.TAG, ExConsts.SHARING_CANCELED);
		_activity.finish();
	}

	@Override
	public void onError(FacebookException error)
	{
		Log.e(ExConsts.TAG, ExConsts.SHARING_ERROR + " " + error.getMessage());
		_activity.finish();
	}
}
