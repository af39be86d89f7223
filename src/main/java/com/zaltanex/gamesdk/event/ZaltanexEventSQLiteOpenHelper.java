/*
 * Opens a version 1 SQLite database holding one table, whose only column is the event data string.
 * That column is also the primary key, so inserting the same string twice fails. One shared helper
 * is created lazily through getInstance. The query and insert statements are package constants for
 * use by code in the same package.
 */
package com.zaltanex.gamesdk.event;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltanex.gamesdk.PrintLog;

/**
 * 数据库操作类
 */
class ZaltanexEventSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * 数据库名字
     */
    private static final String DATABASE_NAME = "zaltanex_event.db";
    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * 表名
     */
    static final String ZALTANEX_EVENT_TABLE_NAME = "zaltanex_event";

    static final String ZALTANEX_EVENT_DATA = "event_data";

    private static final String EVENT_ID = "_id";
    private static ZaltanexEventSQLiteOpenHelper mHelper;

    static final String EVENT_TAG = "zaltanexEvent";

    /**
     * 拼好的创建表语句
     */
    private static final String CREATE_EVENT_TABLE =
            "CREATE TABLE IF NOT EXISTS " +
                    ZALTANEX_EVENT_TABLE_NAME + "(" +
                    ZALTANEX_EVENT_DATA + " VARCHAR(4000) PRIMARY KEY NOT NULL)";

    /**
     * 查询语句
     */
    static final String EVENT_QUERY_ALL = "SELECT " + ZALTANEX_EVENT_DATA + " FROM "
            + ZALTANEX_EVENT_TABLE_NAME;

    /**
     * 插入语句
     */
    static final String ZALTANEX_EVENT_INSERT = "INSERT INTO "
            + ZALTANEX_EVENT_TABLE_NAME + " VALUES(?)";

    /**
     * The outer check avoids taking the lock once the helper exists. The inner check stops two
     * threads that both saw null from each building a helper. Only the first context passed in is
     * used, and later ones are ignored.
     */
    static ZaltanexEventSQLiteOpenHelper getInstance(Context context) {
        if (mHelper == null) {
            synchronized (ZaltanexEventSQLiteOpenHelper.class) {
                if (mHelper == null)
                    mHelper = new ZaltanexEventSQLiteOpenHelper(context);
            }
        }
        return mHelper;
    }

    private ZaltanexEventSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // If the CREATE statement throws, the transaction ends without being marked successful. It
        // is then rolled back, and the error is only printed.
        db.beginTransaction();
        try {
            db.execSQL(CREATE_EVENT_TABLE);
            PrintLog.d(EVENT_TAG, "EVENT DB CREST SUCCESS");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
