/*
 * Exposes one private SharedPreferences file as a string key/value store through a ContentProvider
 * with a single "data" path. onCreate derives the authority and the file name from the package and
 * registers the path. After that, every operation opens the file by TAG and acts only when the URI
 * matches. The preference key travels in the selection argument: insert and update write each
 * ContentValues entry as a string, query returns one key as a one-row cursor, and delete removes
 * it.
 */
package com.zaltanex.gamesdk.common.pref;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.common.common.Machine;

import java.util.Map;

public class ConfigProvider extends ContentProvider{
    private static String AUTHORITY = "com.zaltanex.gamesdk.metadata.provider";
    private static UriMatcher SURIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Null until onCreate sets it to the package name plus ".config"; it names the preferences
     * file that every operation opens.
     */
    private static String TAG;

    private static final String PATH = "data";

    private static final int CODE_STR = 258;


    /**
     * Builds a cursor with one row: follds are the column names and values the matching cells.
     */
    private MatrixCursor combinCursor(String follds[], Object values[]) {
        MatrixCursor ret = null;

        ret = new MatrixCursor(follds);
        ret.addRow(values);
        return ret;
    }

    @Override
    public boolean onCreate() {
        TAG = Machine.getPackageName(getContext()) + ".config";

        AUTHORITY = Machine.getPackageName(getContext()) + ".metadata.provider";
        // The matcher is static, so each onCreate call adds the path under the package-based
        // authority.
        SURIMATCHER.addURI(AUTHORITY, PATH, CODE_STR);
        PrintLog.d(URI_DATA_STR.toString());
        URI_DATA_STR = Uri.parse("content://" + AUTHORITY + "/" + PATH);
        PrintLog.d(URI_DATA_STR.toString());
        return true;
    }

    /**
     * Set at class load with the default authority; onCreate replaces it, so a URI read before the
     * provider is created carries the default host.
     */
    public static Uri URI_DATA_STR = Uri.parse("content://" + AUTHORITY + "/" + PATH);

    @Override
    public Cursor query(@NonNull Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        Cursor c = null;
        if (uri == null || selection == null)return c;
        c = queryCursorBySelection(uri, selection, sortOrder);

        return c;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        if (uri == null || values == null)return null;
        updateContentValues(uri, values);
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        if (uri == null || selection == null)return 0;


        int code = SURIMATCHER.match(uri);
        switch(code) {
            case CODE_STR:
                SharedPreferences sp = getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove(selection);
                editor.commit();
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri == null || values == null)return 0;
        updateContentValues(uri, values);
        return 0;
    }

    private void updateContentValues(Uri uri, ContentValues values) {
        SharedPreferences sp = getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Each value is cast to String, so an Integer value throws ClassCastException before
        // commit and none of the entries is written.
        for(Map.Entry<String, Object> entry : values.valueSet()) {
            int code = SURIMATCHER.match(uri);
            switch (code) {
                case CODE_STR:
                    PrintLog.d("put SharedPreferences : key = " + entry.getKey() + " -> value : " + entry.getValue());
                    editor.putString(entry.getKey(), (String)entry.getValue());
                    break;
                default:
                    break;
            }
        }
        editor.commit();
    }

    private Cursor queryCursorBySelection(Uri uri, String selection, String sortOrder) {
        SharedPreferences sp = getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        MatrixCursor cursor;
        try {
            int code = SURIMATCHER.match(uri);
            switch(code) {
                case CODE_STR:
                    // sortOrder is reused as the default value. If key "lang" is missing and
                    // sortOrder is "en", the column "lang" holds "en"; a null sortOrder gives the
                    // text "null".
                    cursor = combinCursor(new String[] {selection}
                                        , new String[]{sp.getString(selection, String.valueOf(sortOrder))});
                    return cursor;
                default:
                    return null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

}
