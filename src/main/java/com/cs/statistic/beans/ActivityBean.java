/*
 * Holds one activity lifecycle record and converts it to and from a row of the lifecycle table.
 * The record has an activity name, a timestamp and start/stop flags. parse copies a Cursor row
 * into the fields, and getContentValues builds a row for insertion. Both flags are stored as the
 * integers 1 or 0, so a bean written and then read back keeps its values.
 */
package com.cs.statistic.beans;

import android.content.ContentValues;
import android.database.Cursor;

import com.cs.statistic.database.DataBaseHelper;

public class ActivityBean {

    private long time;
    private String activityName;
    private boolean onStart;
    private boolean onStop;

    public ActivityBean() {
    }

    /**
     * Stamps the record with the current wall-clock time in milliseconds at the moment it is
     * created.
     */
    public ActivityBean(String activityName) {
        setActivityName(activityName);
        setTime(System.currentTimeMillis());
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public boolean isOnStart() {
        return onStart;
    }

    public void setOnStart(boolean onStart) {
        this.onStart = onStart;
    }

    public boolean isOnStop() {
        return onStop;
    }

    public void setOnStop(boolean onStop) {
        this.onStop = onStop;
    }

    /**
     * The cursor must already be positioned on a row. A null cursor leaves the bean unchanged.
     * Each column is optional: a column absent from the cursor gives index -1 and leaves that
     * field at its previous value.
     */
    public void parse(Cursor cursor) {
        if (cursor != null) {
            int index = cursor.getColumnIndex(DataBaseHelper.TABLE_ACTIVITY_LIFECYCLE_COLOUM_TIME);
            if (index != -1) {
                setTime(cursor.getLong(index));
            }
            index = cursor.getColumnIndex(DataBaseHelper.TABLE_ACTIVITY_LIFECYCLE_COLOUM_NAME);
            if (index != -1) {
                setActivityName(cursor.getString(index));
            }
            index = cursor.getColumnIndex(DataBaseHelper.TABLE_ACTIVITY_LIFECYCLE_COLOUM_ONSTART);
            if (index != -1) {
                // Only a stored value of exactly 1 reads as true, so 0 and 2 both give false.
                setOnStart(cursor.getInt(index) == 1);
            }
            index = cursor.getColumnIndex(DataBaseHelper.TABLE_ACTIVITY_LIFECYCLE_COLOUM_ONSTOP);
            if (index != -1) {
                setOnStop(cursor.getInt(index) == 1);
            }
        }
    }

    /**
     * All four columns are always written, including a null activity name if none was set.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(DataBaseHelper.TABLE_ACTIVITY_LIFECYCLE_COLOUM_TIME, time);
        cv.put(DataBaseHelper.TABLE_ACTIVITY_LIFECYCLE_COLOUM_NAME, activityName);
        cv.put(DataBaseHelper.TABLE_ACTIVITY_LIFECYCLE_COLOUM_ONSTART, onStart ? 1 : 0);
        cv.put(DataBaseHelper.TABLE_ACTIVITY_LIFECYCLE_COLOUM_ONSTOP, onStop ? 1 : 0);
        return cv;
    }

}
