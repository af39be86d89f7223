package com.dravevel.alarmManager.alarmTypes;

import android.content.Context;

import com.dravevel.alarmManager.MyExtension;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * values: [code, level]. Sends them as a status event to the running extension, if any.
 */
public class Alarm_SimpleDispatch extends Alarm
{
	@Override
	protected void fire(Context context, int id, JSONArray values) throws JSONException
	{
		if (MyExtension.AS3_CONTEXT != null)
		{
			MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(values.getString(0), values.optString(1));
		}
	}
}
