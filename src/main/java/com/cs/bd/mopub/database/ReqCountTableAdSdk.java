/*
 * Stores request counters per gaid and ad position in the MOPUB_REQ_COUNT_TABLE_ADSDK SQLite
 * table. Each row holds a count, a long time value, a gaid and a position. Reads go through
 * AdDataBaseHelper's query method and are turned into MopubReqCountBeanAdsdk objects. Writes open
 * the writable database and wrap each insert or update in its own transaction. CREATE_TABLE_SQL is
 * a public constant and is not run here. The schema declares no key, and insert always adds a row
 * while update only touches existing matches, so callers must choose between them.
 */
package com.cs.bd.mopub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.requestcontrol.MopubReqCountBeanAdsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制请求次数表
 */
public class ReqCountTableAdSdk {
    /** 表名 **/
    public final static String TABLE_NAME = "MOPUB_REQ_COUNT_TABLE_ADSDK";


    /** 字段名 **/
    public final static String CONFIG_REQ_SHOW_COUNT = "req_showCount";
    public final static String CONFIG_LAST_ONE_HOUR_TIME = "lastOneHourTime";
    public final static String CONFIG_GA_ID = "gaid";
    /**
     * Ad position column. With gaid it selects the row in queryReqCountBean and
     * updateReqCountBean, but the table declares no uniqueness, so two rows with the same pair can
     * coexist.
     */
    public final static String CONFIG_DILUUTE_POSITION = "dilute_position";


    /** 数据库建表语句 **/
    public final static String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " (" + CONFIG_REQ_SHOW_COUNT + " TEXT, "
                    + CONFIG_LAST_ONE_HOUR_TIME + " NUMERIC, "
            + CONFIG_GA_ID + " TEXT, "
            + CONFIG_DILUUTE_POSITION + " INTEGER)";


    /**
     * Serves both reads (its query method) and writes (getWritableDatabase); it is set once in the
     * constructor.
     */
    private AdDataBaseHelper mDatabaseHelper;

    private static ReqCountTableAdSdk sInstance;

    /**
     * Lazily creates one shared instance and is synchronized so two threads arriving together
     * don't each build one. The constructor is public, so instances created directly are separate
     * from this one.
     */
    public static synchronized ReqCountTableAdSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReqCountTableAdSdk(context);
        }
        return sInstance;
    }

    public ReqCountTableAdSdk(Context context) {
        mDatabaseHelper = AdDataBaseHelper.getInstance(context);
    }

    /**
     * 根据gaid查询请求控制表
     *
     * @param gaid 设备id
     * @param position 广告位
     */
    public MopubReqCountBeanAdsdk queryReqCountBean(String gaid, int position) {
        // Stays null when no row matches or the query throws, so the caller can't tell those two
        // cases apart.
        MopubReqCountBeanAdsdk mopubReqCountBean = null;
        Cursor cursor = null;
        try {
            // Both arguments are bound as strings: position 3 becomes "3", which SQLite compares
            // numerically against the INTEGER-affinity dilute_position column.
            cursor = mDatabaseHelper.query(TABLE_NAME,
                    new String[] {
                            CONFIG_REQ_SHOW_COUNT,
                            CONFIG_LAST_ONE_HOUR_TIME,
                            CONFIG_GA_ID,
                            CONFIG_DILUUTE_POSITION,
                    },
                    " " + CONFIG_GA_ID + " =? and " + CONFIG_DILUUTE_POSITION +" =? ",
                    new String[] {gaid,position+""},
                    null,
                    null,
                    null,
                    null);
            if (null != cursor) {
                // Only the first matching row is read; any further rows with the same gaid and
                // position are ignored.
                if (cursor.moveToNext()) {
                    // req_showCount has TEXT affinity, so a stored count of 5 is held as text and
                    // getInt converts it back to 5.
                    mopubReqCountBean = new MopubReqCountBeanAdsdk(
                            cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT)),
                            cursor.getLong(cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME)),
                            cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID)),
                            cursor.getInt(cursor.getColumnIndex(CONFIG_DILUUTE_POSITION))
                            );
                }
            }
        } catch (Exception e) {
            // The failure is printed and swallowed; the caller sees the same null as for a missing
            // row.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the read succeeded, found nothing or
            // threw.
            if (null != cursor) {
                cursor.close();
            }
        }
        return mopubReqCountBean;
    }


    /**
     * 插入记录控制表
     */
    public boolean insertReqCountBean(MopubReqCountBeanAdsdk MopubReqCountBean) {
        // Returns true once the transaction is marked successful and false if any step throws. For
        // example, a null bean passes getWritableDatabase and beginTransaction, then throws at
        // getReqCount, giving false and a rollback.
        SQLiteDatabase sqlDatabase = null;
        try {
            sqlDatabase = mDatabaseHelper.getWritableDatabase();
            sqlDatabase.beginTransaction();
            ContentValues contentValues = null;
            contentValues = new ContentValues();
            contentValues.put(CONFIG_REQ_SHOW_COUNT, MopubReqCountBean.getReqCount());
            contentValues.put(CONFIG_LAST_ONE_HOUR_TIME, MopubReqCountBean.getLastOneHourBeginTime());
            contentValues.put(CONFIG_GA_ID, MopubReqCountBean.getGaid());
            contentValues.put(CONFIG_DILUUTE_POSITION, MopubReqCountBean.getPosition());
            // Adds a new row on every call; an existing row for the same gaid and position is not
            // replaced.
            sqlDatabase.insert(TABLE_NAME, null, contentValues);
            // Without this mark, endTransaction in finally rolls the insert back.
            sqlDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtils.e("adsdk_mopub", "ReqCountTableAdSdk.insertReqCountBean Exception:" + e);
            return false;
        } finally {
            // Still null if getWritableDatabase threw, so there is no transaction to end. Errors
            // from endTransaction are caught so they can't replace the value already being
            // returned.
            if (sqlDatabase != null) {
                try {
                    sqlDatabase.endTransaction();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更新请求控制表
     *
     * @return true:成功; false:失败;
     */
    public boolean updateReqCountBean(MopubReqCountBeanAdsdk mopubReqCountBean) {
        // Starts true and is cleared only by an exception, so an update that matches zero rows
        // still reports success.
        boolean result = true;
        if (mopubReqCountBean == null) {
            return false;
        }
        SQLiteDatabase sqlDatabase = null;
        try {
            sqlDatabase = mDatabaseHelper.getWritableDatabase();
            sqlDatabase.beginTransaction();
            ContentValues cv = null;
            cv = new ContentValues();
            cv.put(CONFIG_REQ_SHOW_COUNT, mopubReqCountBean.getReqCount());
            cv.put(CONFIG_LAST_ONE_HOUR_TIME, mopubReqCountBean.getLastOneHourBeginTime());
            cv.put(CONFIG_GA_ID, mopubReqCountBean.getGaid());
            cv.put(CONFIG_DILUUTE_POSITION, mopubReqCountBean.getPosition());
            String where = " " + CONFIG_GA_ID + " =? and " + CONFIG_DILUUTE_POSITION + " =? ";
            // Rewrites all four columns of every row matching the bean's gaid and position; gaid
            // and position are written back with the same values they were matched on.
            sqlDatabase.update(TABLE_NAME, cv, where, new String[] {mopubReqCountBean.getGaid(), mopubReqCountBean.getPosition()+""});
            sqlDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            LogUtils.e("adsdk_mopub", "ReqCountTableAdSdk.update Exception:" + e);
        } finally {
            if (sqlDatabase != null) {
                try {
                    sqlDatabase.endTransaction();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * 查询所有的控制
     *
     * @return List<MopubReqCountBeanAdsdk> 记录
     */
    public List<MopubReqCountBeanAdsdk> queryAllReqCountBean(int position) {
        // Returned even on failure: empty when nothing matches or the query throws early, and
        // holding the rows read so far if a later row throws.
        List<MopubReqCountBeanAdsdk> lsMopubReqCountBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatabaseHelper.query(TABLE_NAME,
                    new String[] {
                            CONFIG_REQ_SHOW_COUNT,
                            CONFIG_LAST_ONE_HOUR_TIME,
                            CONFIG_GA_ID,
                            CONFIG_DILUUTE_POSITION,
                    },
                    " "+CONFIG_DILUUTE_POSITION + " = ?",
                    new String[] {position+""},
                    null,
                    null,
                    null,
                    null);
            // Runs while the cursor exists and breaks once moveToNext finds no further row; with a
            // null cursor the loop is skipped and the list stays empty.
            while (null != cursor) {
                if (cursor.moveToNext()) {
                    MopubReqCountBeanAdsdk mopubReqCountBean = new MopubReqCountBeanAdsdk(
                            cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT)),
                            cursor.getLong(cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME)),
                            cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID)),
                            cursor.getInt(cursor.getColumnIndex(CONFIG_DILUUTE_POSITION))
                            );
                    lsMopubReqCountBeans.add(mopubReqCountBean);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return lsMopubReqCountBeans;
    }

    /**
     * 查询所有的控制
     *
     * @return List<MopubReqCountBeanAdsdk> 记录
     */
    public List<MopubReqCountBeanAdsdk> queryAllReqCountBeanNoPos() {
        // Same steps as queryAllReqCountBean but with no selection, so rows for every position are
        // returned.
        List<MopubReqCountBeanAdsdk> lsMopubReqCountBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatabaseHelper.query(TABLE_NAME,
                    new String[] {
                            CONFIG_REQ_SHOW_COUNT,
                            CONFIG_LAST_ONE_HOUR_TIME,
                            CONFIG_GA_ID,
                            CONFIG_DILUUTE_POSITION,
                    },
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            while (null != cursor) {
                if (cursor.moveToNext()) {
                    MopubReqCountBeanAdsdk mopubReqCountBean = new MopubReqCountBeanAdsdk(
                            cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT)),
                            cursor.getLong(cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME)),
                            cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID)),
                            cursor.getInt(cursor.getColumnIndex(CONFIG_DILUUTE_POSITION))
                    );
                    lsMopubReqCountBeans.add(mopubReqCountBean);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return lsMopubReqCountBeans;
    }

}
