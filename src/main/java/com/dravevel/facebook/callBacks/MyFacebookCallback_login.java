/*
 * Reports the login result to the log only. Success writes the user id of the granted token,
 * cancel writes the cancel event, and an error writes its message at error level. Nothing is
 * passed back to any caller.
 */
package com.dravevel.facebook.callBacks;

import android.util.Log;

import bralaTia.ExConsts;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Logs the login outcome under the ExConsts event names.
 */
public class MyFacebookCallback_login implements FacebookCallback<LoginResult>
{
	@Override
	public void onSuccess(LoginResult loginResult)
	{
		Log.i(ExConsts.TAG, ExConsts.LOGIN_DONE + " user = " + loginResult.getAccessToken().getUserId());
	}

	@Override
	public void onCancel()
	{
		Log.i(ExConsts.TAG, ExConsts.LOGIN_CANCELED);
	}

	@Override
	public void onError(FacebookException error)
	{
		Log.e(ExConsts.TAG, ExConsts.LOGIN_ERROR + " " + error.getMessage());
	}
}
