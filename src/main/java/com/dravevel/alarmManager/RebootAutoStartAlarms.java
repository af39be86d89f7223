/*
 * Re-arms stored alarms after the device boots. On the boot-completed broadcast it opens the task
 * database, reads every stored task, and uses each task's JSON "type" field to pick an alarm
 * class, which is given the open database and scheduled. Tasks with an unrecognised type are
 * deleted. The database is closed once all tasks are processed.
 */
package com.dravevel.alarmManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dravevel.alarmManager.alarmTypes.Alarm;
import com.dravevel.alarmManager.alarmTypes.Alarm_Notification;
import com.dravevel.alarmManager.alarmTypes.Alarm_ShowToast;
import com.dravevel.alarmManager.alarmTypes.Alarm_SimpleDispatch;
import com.dravevel.alarmManager.db.DB;
import com.dravevel.alarmManager.db.Task;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RebootAutoStartAlarms extends BroadcastReceiver
{
	private DB _db;
	
	@Override
	public void onReceive(Context $context, Intent $intent)
	{	
		if ($intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
		{
		    initDB($context);
		}
	}
	
	private void initDB(Context $context)
	{
		_db = new DB($context);
        _db.open();
       
        List<Task> values = _db.getAllTasks();
		
		for (int i = 0, lng = values.size(); i < lng; i++)
		{
			try
			{
				toAnalyzeTask(values.get(i), $context);
			} 
			catch (JSONException e) {}
		}
		
		_db.close();
	}
	
	private void toAnalyzeTask(Task $task, Context $context) throws JSONException
	{
		if (AirCommand.DEBUGGING) Log.i(AirCommand.TAG, "id = " + $task.getId() + " task = " + $task.getTask() + " time = " + $task.getTime());
		
		Alarm alarm = null;
		
		JSONObject jsonObj = new JSONObject($task.getTask());
		// A task with malformed JSON or no "type" key throws here, and initDB swallows the
		// exception. Such a task is skipped but stays in the database, unlike an unknown type.
		if (jsonObj.getString("type").equals("Alarm_Notification"))
		{
			alarm = new Alarm_Notification();
		}
		else if (jsonObj.getString("type").equals("Alarm_ShowToast"))
		{
			alarm = new Alarm_ShowToast();
		}
		else if (jsonObj.getString("type").equals("Alarm_SimpleDispatch"))
		{
			alarm = new Alarm_SimpleDispatch();
		}
		
		if (alarm == null)
		{
			_db.deleteTaskByID($task.getId());
		}
		else
		{
			alarm.setDB(_db);
			// The stored time string is parsed as a long. A missing "values" array throws a
			// JSONException, which also makes initDB skip the task.
			alarm.setAlarm($context, Long.parseLong($task.getTime()), $task.getId(), jsonObj.getJSONArray("values"));
		}
	}
}
