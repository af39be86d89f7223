/*
 * Keeps event strings in one SQLite table through the helper from
 * ZaltanexEventSQLiteOpenHelper.getInstance, with one row per string in its data column. Each
 * method gets the writable database, works inside one transaction, commits, ends it and closes the
 * database, so no connection stays open between calls.
 */
package com.zaltanex.gamesdk.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class ZaltanexEventDao {

    private ZaltanexEventSQLiteOpenHelper mHelper;

    ZaltanexEventDao(Context context) {
        mHelper = ZaltanexEventSQLiteOpenHelper.getInstance(context);
    }

    /**
     * Collects the data column of every row from EVENT_QUERY_ALL into a new list; an empty table
     * gives an empty list, not null.
     */
    List<String> queryAll() {
        List<String> datas = new ArrayList<>();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(ZaltanexEventSQLiteOpenHelper.EVENT_QUERY_ALL,null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                // The column index is looked up by name, and rows are added in the order the query
                // returns them.
                datas.add(cursor.getString(cursor.getColumnIndex(ZaltanexEventSQLiteOpenHelper.ZALTANEX_EVENT_DATA)));
            }
            // The cursor is closed before the transaction ends and the database closes.
            cursor.close();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return datas;
    }

    void insert(String data) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        // event_data is the primary key, so inserting an identical JSON string throws
        // SQLiteConstraintException; the transaction still ends and the database is closed.
        try {
            db.execSQL(ZaltanexEventSQLiteOpenHelper.ZALTANEX_EVENT_INSERT, new Object[] {data});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Each string is removed by exact match on the data column within a single commit; unknown
     * strings match nothing, and an empty list commits nothing.
     */
    void delete(List<String> data) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        for (String d : data) {
            db.delete(ZaltanexEventSQLiteOpenHelper.ZALTANEX_EVENT_TABLE_NAME,ZaltanexEventSQLiteOpenHelper.ZALTANEX_EVENT_DATA + "=?",new String[]{d});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    void deleteAll() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        // A null where clause removes every row.
        db.delete(ZaltanexEventSQLiteOpenHelper.ZALTANEX_EVENT_TABLE_NAME,null,null);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
