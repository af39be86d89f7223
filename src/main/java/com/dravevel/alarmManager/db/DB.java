/*
 * Keeps alarm tasks in one SQLite table, as JSON text plus time text. The helper creates the table
 * on the first open. open must run before any read or write, because _db is set only there. Every
 * read goes through query, which returns the rows sorted by id.
 */
package com.dravevel.alarmManager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored alarm tasks, kept so that they can be re-armed after a reboot.
 */
public class DB
{
	private static final String TABLE = "tasks";
	private static final String[] COLUMNS = { "id", "task", "time" };

	private SQLiteOpenHelper _helper;
	private SQLiteDatabase _db;

	public DB(Context context)
	{
		_helper = new SQLiteOpenHelper(context, "alarm_tasks.db", null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				// AUTOINCREMENT stops a deleted task's id from being handed out again, which
				// matters because Alarm also uses the task id as its PendingIntent request code.
				db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, task TEXT NOT NULL, time TEXT NOT NULL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}

	public void open()
	{
		_db = _helper.getWritableDatabase();
	}

	public void close()
	{
		_helper.close();
	}

	/**
	 * Returns the new task's id.
	 */
	public long createTask(String task, String time)
	{
		ContentValues values = new ContentValues();
		values.put("task", task);
		values.put("time", time);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return _db.insert(TABLE, null, values);
	}

	public List<Task> getAllTasks()
	{
		return query(null, null);
	}

	/**
	 * Returns null when no task has this id.
	 */
	public Task getTaskByID(long id)
	{
		List<Task> tasks = query("id = ?", new String[] { String.valueOf(id) });
		// id is the primary key, so at most one row can match.
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	public void deleteTaskByID(long id)
	{
		_db.delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}

	private List<Task> query(String selection, String[] selectionArgs)
	{
		List<Task> tasks = new ArrayList<Task>();
		// Sorting by id lists tasks in the order they were created.
		Cursor cursor = _db.query(TABLE, COLUMNS, selection, selectionArgs, null, null, "id");
		while (cursor.moveToNext())
		{
			tasks.add(new Task(cursor.getLong(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		return tasks;
	}
}
