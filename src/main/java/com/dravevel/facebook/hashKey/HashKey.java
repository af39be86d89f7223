package com.dravevel.facebook.hashKey;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import bralaTia.ExConsts;

import java.security.MessageDigest;

/**
 * The key hash Facebook asks for: the SHA-1 of the app's signature in Base64.
 */
public class HashKey
{
	/**
	 * Returns null when the package or its signature cannot be read.
	 */
	public static String GET(Context context)
	{
		try
		{
			Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(signatures[0].toByteArray());
			return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
		}
		catch (Exception e)
		{
			Log.e(ExConsts.TAG, "hashKey: " + e);
			return null;
		}
	}
}
