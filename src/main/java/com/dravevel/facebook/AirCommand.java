package com.dravevel.facebook;

import android.app.Activity;

/**
 * Shared state of the Facebook share screens.
 */
public class AirCommand
{
	/**
	 * The share activity that is running, set by MyShare when it starts.
	 */
	public static Activity SHARE_ACTIVITY;
}
