package com.dravevel.alarmManager.alarmTypes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravevel.alarmManager.db.DB;
import com.dravevel.alarmManager.db.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One kind of alarm. The scheduled alarm reaches the kind's own receiver, which shows what the kind
 * shows and drops the one-shot task. The stored task's "type" is the kind's class name.
 */
public abstract class Alarm extends BroadcastReceiver
{
	private static final String EXTRA_ID = "id";

	private DB _db;

	public void setDB(DB db)
	{
		_db = db;
	}

	/**
	 * Shows the alarm, with the values the caller stored for it.
	 */
	protected abstract void fire(Context context, int id, JSONArray values) throws JSONException;

	/**
	 * An id of -1 stores a new task; an existing id re-arms that task. Returns the task id.
	 */
	public int setAlarm(Context context, long time, long id, JSONArray values) throws JSONException
	{
		if (id == -1)
		{
			JSONObject task = new JSONObject();
			task.put("type", getClass().getSimpleName());
			task.put("values", values);
			id = _db.createTask(task.toString(), String.valueOf(time));
		}
		alarmManager(context).set(AlarmManager.RTC_WAKEUP, time, pendingIntent(context, id));
		return (int) id;
	}

	public void cancelAlarm(Context context, int id)
	{
		alarmManager(context).cancel(pendingIntent(context, id));
		_db.deleteTaskByID(id);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		long id = intent.getLongExtra(EXTRA_ID, -1);
		DB db = new DB(context);
		db.open();
		Task task = db.getTaskByID(id);
		if (task != null)
		{
			db.deleteTaskByID(id);
			try
			{
				fire(context, (int) id, new JSONObject(task.getTask()).getJSONArray("values"));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		db.close();
	}

	private AlarmManager alarmManager(Context context)
	{
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private PendingIntent pendingIntent(Context context, long id)
	{
		Intent intent = new Intent(context, getClass()).putExtra(EXTRA_ID, id);
		return PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
