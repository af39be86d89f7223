/*
 * Holds one open database for an Activity and turns JSON task strings into alarm objects. set
 * reads type, values and time, picks one of three alarm classes by exact type name, gives it the
 * shared database and returns the id from setAlarm. cancel loads a stored task by id, reads its
 * type again from the stored JSON and cancels through the matching class. The constructor opens
 * the database; dispose closes it.
 */
package com.dravevel.alarmManager;

import android.app.Activity;
import android.util.Log;

import com.dravevel.alarmManager.alarmTypes.Alarm;
import com.dravevel.alarmManager.alarmTypes.Alarm_Notification;
import com.dravevel.alarmManager.alarmTypes.Alarm_ShowToast;
import com.dravevel.alarmManager.alarmTypes.Alarm_SimpleDispatch;
import com.dravevel.alarmManager.db.DB;
import com.dravevel.alarmManager.db.Task;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Manager 
{
	private Activity _activity;
	private DB _db;
	
	public Manager(Activity activity)
	{
		_activity = activity;
		
		_db = new DB(_activity);
		// The database must be open before the getAllTasks query that follows.
		_db.open();
		
		List<Task> values = _db.getAllTasks();
		int lng = values.size();

		// Logging happens only when the DEBUGGING flag is set; the loop still runs but writes
		// nothing otherwise.
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "-------------------- length = " + lng);
		for (int i=0; i<lng; i++)
		{	
			if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "id = "+values.get(i).getId() + " task = "+values.get(i).getTask() + " time = "+values.get(i).getTime());
		}
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "-------------------- ");
	}
	
	public void dispose()
	{
		if (_db != null) _db.close();
	}
	
	public int set(String taskStr) throws JSONException
	{
		JSONObject jsonObj = new JSONObject(taskStr);

		Alarm alarm = null;
		// getString throws JSONException when "type" is missing, which AirCommand turns into -1.
		String type = jsonObj.getString("type");
		if (type.equals("Alarm_Notification"))
		{
			alarm = new Alarm_Notification();
		}
		else if (type.equals("Alarm_ShowToast"))
		{
			alarm = new Alarm_ShowToast();
		}
		else if (type.equals("Alarm_SimpleDispatch"))
		{
			alarm = new Alarm_SimpleDispatch();
		}

		// values and time are read before the type is checked, so a missing field throws even for
		// an unknown type.
		JSONArray values = jsonObj.getJSONArray("values");
		long time = jsonObj.getLong("time");

		int id = -1;
		// An unrecognised type returns -1, the same value AirCommand uses for refusal.
		if (alarm == null) id = -1;
		else
		{
			alarm.setDB(_db);
			id = alarm.setAlarm(_activity, time, -1L, values);
		}
		return id;
	}
	
	public void cancel(int taskId) throws JSONException
	{
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "");
		Task tsk = _db.getTaskByID(taskId);

		// This depends on the stored task text being JSON that holds the same "type" key that set
		// reads.
		JSONObject jsonObj = new JSONObject(tsk.getTask());
		String type = jsonObj.getString("type");

		Alarm alarm = null;
		if (type.equals("Alarm_Notification"))
		{
			alarm = new Alarm_Notification();
		}
		else if (type.equals("Alarm_ShowToast"))
		{
			alarm = new Alarm_ShowToast();
		}
		else if (type.equals("Alarm_SimpleDispatch"))
		{
			alarm = new Alarm_SimpleDispatch();
		}

		alarm.setDB(_db);
		alarm.cancelAlarm(_activity, taskId);
	}
}
