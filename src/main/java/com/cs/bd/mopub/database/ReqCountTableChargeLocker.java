/*
 * Keeps request counters per gaid in the MOPUB_REQ_COUNT_TABLE SQLite table, each row holding a
 * count, a long time value and a gaid, with no position column. It follows the same pattern as
 * ReqCountTableAdSdk. Reads run through AdDataBaseHelper's query method and become
 * MopubReqCountBean objects. Insert and update each run in their own transaction on the writable
 * database. Insert always adds a row, and update only changes rows whose gaid matches, so the
 * caller decides which one applies.
 */
package com.cs.bd.mopub.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.requestcontrol.MopubReqCountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制请求次数表
 */
public class ReqCountTableChargeLocker {
    /** 表名 **/
    public final static String TABLE_NAME = "MOPUB_REQ_COUNT_TABLE";


    /** 字段名 **/
    public final static String CONFIG_REQ_SHOW_COUNT = "req_showCount";
    public final static String CONFIG_LAST_ONE_HOUR_TIME = "lastOneHourTime";
    /**
     * The only lookup column. The table declares no key, so duplicate gaid rows can exist, and
     * queryReqCountBean reads just the first.
     */
    public final static String CONFIG_GA_ID = "gaid";


    /** 数据库建表语句 **/
    public final static String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " (" + CONFIG_REQ_SHOW_COUNT + " TEXT, "
                    + CONFIG_LAST_ONE_HOUR_TIME + " NUMERIC, "
            + CONFIG_GA_ID + " TEXT)";


    private AdDataBaseHelper mDatabaseHelper;

    private static ReqCountTableChargeLocker sInstance;

    /**
     * Lazily creates one shared instance under the class lock; the public constructor still allows
     * separate instances.
     */
    public static synchronized ReqCountTableChargeLocker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ReqCountTableChargeLocker(context);
        }
        return sInstance;
    }

    public ReqCountTableChargeLocker(Context context) {
        mDatabaseHelper = AdDataBaseHelper.getInstance(context);
    }

    /**
     * 根据gaid查询请求控制表
     *
     * @param gaid 设备id
     */
    public MopubReqCountBean queryReqCountBean(String gaid) {
        // Null signals either that no row matched or that the query failed.
        MopubReqCountBean mopubReqCountBean = null;
        Cursor cursor = null;
        try {
            // gaid+"" turns a null gaid into the text "null", so the lookup then matches only rows
            // whose gaid is that literal string.
            cursor = mDatabaseHelper.query(TABLE_NAME,
                    new String[] {
                            CONFIG_REQ_SHOW_COUNT,
                            CONFIG_LAST_ONE_HOUR_TIME,
                            CONFIG_GA_ID
                    },
                    " " + CONFIG_GA_ID + " = ?",
                    new String[] {gaid+""},
                    null,
                    null,
                    null,
                    null);
            if (null != cursor) {
                // Reads just the first match. req_showCount is TEXT in the schema, and getInt
                // converts the stored text back to a number.
                if (cursor.moveToNext()) {
                    mopubReqCountBean = new MopubReqCountBean(
                            cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT)),
                            cursor.getLong(cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME)),
                            cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID))
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return mopubReqCountBean;
    }


    /**
     * 查询所有的控制
     *
     * @return List<MopubReqCountBean> 记录
     */
    public List<MopubReqCountBean> queryAllReqCountBean() {
        // Empty when the table has no rows or the query fails before the first row; rows already
        // read are kept if a later row fails.
        List<MopubReqCountBean> lsMopubReqCountBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatabaseHelper.query(TABLE_NAME,
                    new String[] {
                            CONFIG_REQ_SHOW_COUNT,
                            CONFIG_LAST_ONE_HOUR_TIME,
                            CONFIG_GA_ID
                    },
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            // Walks every row in cursor order and stops once moveToNext returns false.
            while (null != cursor) {
                if (cursor.moveToNext()) {
                    MopubReqCountBean mopubReqCountBean = new MopubReqCountBean(
                            cursor.getInt(cursor.getColumnIndex(CONFIG_REQ_SHOW_COUNT)),
                            cursor.getLong(cursor.getColumnIndex(CONFIG_LAST_ONE_HOUR_TIME)),
                            cursor.getString(cursor.getColumnIndex(CONFIG_GA_ID))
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
     * 插入请求控制表
     */
    public boolean insertReqCountBean(MopubReqCountBean MopubReqCountBean) {
        // Returns true after the transaction is marked successful and false on any exception. A
        // null bean throws only after the transaction has begun, so endTransaction rolls it back.
        SQLiteDatabase sqlDatabase = null;
        try {
            sqlDatabase = mDatabaseHelper.getWritableDatabase();
            sqlDatabase.beginTransaction();
            ContentValues contentValues = null;
            contentValues = new ContentValues();
            contentValues.put(CONFIG_REQ_SHOW_COUNT, MopubReqCountBean.getReqCount());
            contentValues.put(CONFIG_LAST_ONE_HOUR_TIME, MopubReqCountBean.getLastOneHourBeginTime());
            contentValues.put(CONFIG_GA_ID, MopubReqCountBean.getGaid());
            // Always appends, so calling this for a gaid already stored leaves two rows.
            sqlDatabase.insert(TABLE_NAME, null, contentValues);
            sqlDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            LogUtils.e("adsdk_mopub", "ReqCountTableChargeLocker.insertReqCountBean Exception:" + e);
            return false;
        } finally {
            // Null when getWritableDatabase failed. endTransaction commits only if
            // setTransactionSuccessful ran, and its own errors are caught so the return value
            // stands.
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
    public boolean updateReqCountBean(MopubReqCountBean mopubReqCountBean) {
        // Only an exception clears this, so an update that matches no row still returns true.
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
            String where = " " + CONFIG_GA_ID + " =? ";
            // Unlike the lookup, gaid is bound directly rather than through gaid+"". All three
            // columns are rewritten, gaid with the same value it was matched on.
            sqlDatabase.update(TABLE_NAME, cv, where, new String[] {mopubReqCountBean.getGaid()});
            sqlDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            LogUtils.e("adsdk_mopub", "ReqCountTableChargeLocker.update Exception:" + e);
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

}
