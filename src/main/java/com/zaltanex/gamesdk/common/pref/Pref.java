/*
 * Treats a content provider as a string key-value store: put inserts a one-entry ContentValues,
 * get queries with the key and reads the column named after it, and remove deletes by key. Every
 * call goes through GameSdkApi.sContext, so that context must be set before any use.
 */
package com.zaltanex.gamesdk.common.pref;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.zaltanex.gamesdk.GameSdkApi;

public abstract class Pref{
    public static void put(@NonNull String key, @NonNull String value) {
        ContentValues c = new ContentValues();
        c.put(key, value);
        GameSdkApi.sContext.getContentResolver().insert(ConfigProvider.URI_DATA_STR, c);
    }

    public static String get(@NonNull String key) {
        Cursor c = null;
        String value = null;
        try {
            // The key is passed as the selection string, not as a column projection.
            c = GameSdkApi.sContext.getContentResolver().query(ConfigProvider.URI_DATA_STR
                    , null
                    , key
                    , null
                    , "");
            if (c != null && c.moveToFirst()) {
                value = c.getString(c.getColumnIndex(key));
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return value;
    }

    public static void remove(@NonNull String key) {
        GameSdkApi.sContext.getContentResolver().delete(ConfigProvider.URI_DATA_STR, key, null);
    }
}
