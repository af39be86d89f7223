/*
 * Turns a fired alarm into a long toast of the first stored value; a missing first value throws
 * JSONException.
 */
package com.dravevel.alarmManager.alarmTypes;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * values: [text]. Shows the text as a toast.
 */
public class Alarm_ShowToast extends Alarm
{
	@Override
	protected void fire(Context context, int id, JSONArray values) throws JSONException
	{
		Toast.makeText(context, values.getString(0), Toast.LENGTH_LONG).show();
	}
}
