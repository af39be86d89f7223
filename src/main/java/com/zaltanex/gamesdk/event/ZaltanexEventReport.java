/*
 * Stores analytics events as JSON strings in a local table and uploads them in batches. send
 * records each event under the class lock. It starts an upload once 30 or more are stored or the
 * previous stored event is over an hour old. upload posts the whole stored list, and a successful
 * reply either deletes the sent events or turns off further recording. isUploading blocks a new
 * batch until the current callback finishes, and uploadAll flushes on demand.
 */
package com.zaltanex.gamesdk.event;

import android.database.SQLException;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.call.AsyncCall;
import com.base.http.request.Request;
import com.base.http.response.Response;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.common.common.DeviceBase64;
import com.zaltanex.gamesdk.http.HttpUtil;
import com.zaltanex.gamesdk.operation.openid.OpenId;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaltanexEventReport {
    private static String EVENT_HOST = "";

    /**
     * Built at class load from GameSdkApi.sContext, which must already be set when this class is
     * first touched.
     */
    private static ZaltanexEventDao mDao = new ZaltanexEventDao(GameSdkApi.sContext);
    /**
     * Set in upload and cleared in the HTTP callbacks, which run outside the class lock.
     */
    private static volatile boolean isUploading = false;
    /**
     * When false, send drops events. A successful reply whose "upload" is not true sets it false,
     * and only isNeedUpload(true) restores it.
     */
    private static boolean isNeedUpload = true;

    public static void isNeedUpload(boolean isNeed) {
        isNeedUpload = isNeed;
    }

    public static synchronized void send(String name, Map<String, String> data) {
        if (!isNeedUpload) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("id", OpenId.getOpenId());
            event.put("name", name);
            event.put("time", System.currentTimeMillis());
            // A null data map throws NullPointerException in mapToJson, which the catch below does
            // not cover.
            event.put("data", mapToJson(data));

            mDao.insert(event.toString());
            List<String> datas = mDao.queryAll();
            int size = datas.size();
            boolean isTimeToUpload = false;
            // Hour rule: if the second-to-last stored event is 3,700,000 ms old, over the
            // 3,600,000 limit, upload starts below 30 events. An unreadable time counts as 0 and
            // also triggers it.
            if (size >= 2) {
                long lastUploadTime = getTimeFromData(datas.get(size - 2));
                isTimeToUpload = (System.currentTimeMillis() - lastUploadTime) > (1 * 60 * 60 * 1000);
            }
            PrintLog.d(ZaltanexEventSQLiteOpenHelper.EVENT_TAG, "sise :  " + size + ",data : " + datas);

            if (!isUploading && (size >= 30 || isTimeToUpload)) {
                upload(datas);
            }
        } catch (JSONException | SQLException e) {
            PrintLog.e(ZaltanexEventSQLiteOpenHelper.EVENT_TAG, e.getMessage());
        }
    }

    public static void upload(final List<String> data) {
        // The system property "gamesdk.server" (a base URL) replaces the events host.
        EVENT_HOST = System.getProperty("gamesdk.server", "http://analytics.sdk.example");
        isUploading = true;
        String device = DeviceBase64.base64(GameSdkApi.sContext);

        Request request = HttpUtil.post().url(EVENT_HOST)
                .path("/events")
                .addHeader("Content-Type", "application/json")
                .addParams("device", device)
                .content(data.toString())
                .build();

        AsyncCall asyncCall = new AsyncCall(request, new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        // A missing "upload" key reads as false, so any success reply without it
                        // stops recording.
                        if (!jsonObject.optBoolean("upload")) {
                            isNeedUpload = false;
                        } else {
                            // Only the list that was sent is passed, so events stored during the
                            // upload are not named in it.
                            mDao.delete(data);
                        }
                    } catch (JSONException e) {
                        PrintLog.e(ZaltanexEventSQLiteOpenHelper.EVENT_TAG, e.getMessage());
                    }
                }
                // Clear all stored events once too many have piled up
                if (data.size() > 10000) {
                    mDao.deleteAll();
                }
                isUploading = false;
            }

            @Override
            public void onError(Exception e) {
                PrintLog.e(ZaltanexEventSQLiteOpenHelper.EVENT_TAG, "e" + e.getMessage());
                // Clear all stored events once too many have piled up
                if (data.size() > 10000) {
                    mDao.deleteAll();
                }
                isUploading = false;
            }
        });

        HttpClient.getInstance().sendAsyncCall(asyncCall);
    }

    /**
     * Unlike send, this ignores isNeedUpload and swallows every exception.
     */
    public static synchronized void uploadAll() {
        try {
            List<String> datas = mDao.queryAll();
            if (isUploading || datas.size() == 0) {
                return;
            } else {
                upload(datas);
                PrintLog.d("GameEvent", "event upload");
            }
        } catch (Exception e) {
        }
    }

    private static JSONObject mapToJson(Map<String, String> map) {
        try {
            JSONObject jsonObject = new JSONObject();
            Set<Map.Entry<String, String>> keySet = map.entrySet();
            for (Map.Entry<String, String> entrySet : keySet) {
                jsonObject.put(entrySet.getKey(), entrySet.getValue());
            }
            return jsonObject;
        } catch (JSONException e) {
            PrintLog.e(ZaltanexEventSQLiteOpenHelper.EVENT_TAG, e.getMessage());
            return null;
        }
    }

    /**
     * A missing time gives 0 through optLong, the same as unparseable text.
     */
    private static long getTimeFromData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.optLong("time");
        } catch (JSONException e) {
            PrintLog.e(ZaltanexEventSQLiteOpenHelper.EVENT_TAG, e.getMessage());
            return 0;
        }
    }
}
