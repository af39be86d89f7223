/*
 * Builds the alarm's notification from the stored values, posts it under the task id, then brings
 * up WakeActivity. cancelNotifi removes a posted notification by that same id, so a caller holding
 * the task id can clear it.
 */
package com.dravevel.alarmManager.alarmTypes;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dravevel.alarmManager.WakeActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * values: [title, text]. Wakes the screen and shows a notification whose id is the task id.
 */
public class Alarm_Notification extends Alarm
{
	private static final String CHANNEL_ID = "alarms";

	@Override
	protected void fire(Context context, int id, JSONArray values) throws JSONException
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel; recreating an existing channel changes
		// nothing, so this can run on every fire.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Alarms", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}
		else
		{
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
				.setContentTitle(values.getString(0))
				.setContentText(values.getString(1))
				.setAutoCancel(true);
		// Posting under the task id means another notify with the same id replaces this
		// notification instead of adding one.
		manager.notify(id, builder.build());

		// NEW_TASK is needed because this context comes from the receiver, not from an activity.
		context.startActivity(new Intent(context, WakeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void cancelNotifi(Integer id, Activity activity)
	{
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(id);
	}
}
