/*
 * Stores and reads per-title game data as Facebook Open Graph objects under the app's custom type,
 * each tied to a player openid. Both public entry points resolve the object id through
 * getOrCreateFacebookDataId, which looks in the Pref cache first, then asks the Graph API, and
 * creates the object only when saving. Ids found or created are cached under the key title +
 * openid, so later calls skip the network lookup. Every Graph call blocks, which is why each
 * method is marked for a worker thread.
 */
package com.zaltanex.gamesdk.facebook;

import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.common.pref.Pref;
import com.zaltanex.gamesdk.operation.openid.OpenId;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookDataHelper {

    private static final String TAG = "FacebookDataId";
    /**
     * The title fills the type suffix: for title "save" the Graph path becomes
     * "me/objects/fungamesdk:save".
     */
    private static final String PATH = "me/objects/fungamesdk:%s";
    private static final String OBJECT_PARAM = "object";

    /**
     * Marker returned by createFacebookDataId in place of the new id, telling saveDataToFacebook
     * that creation already wrote the data.
     */
    private static final String FACEBOOK_DATA_CREATE_SUCCESS = "facebook_data_create_success";

    /**
     * Saves the data as a Facebook object of the form
     * {
     * "title" : title,
     * "data" : { ..., "openid" : openid }
     * }
     */
    @WorkerThread
    public static boolean saveDataToFacebook(String title, String openid, JSONObject data) {
        // An openid that fails the check stops the save only while the user counts as logged in;
        // when not logged in the call carries on.
        if (!OpenId.checkOpenId(openid)) {
            if (FacebookSdkHelper.isLoggedIn()) {
                return false;
            }
        }
        Bundle paramBundle = new Bundle();
        JSONObject json = new JSONObject();
        try {
            // This is the caller's own object, so the caller's data gains the "openid" key too.
            JSONObject data_data = data;
            data_data.put("openid", openid);
            json.put("title", title);
            json.put("data", data_data);
            PrintLog.d(TAG, "data : " + json.toString());
        } catch (JSONException e) {
            // nothing.
        }
        paramBundle.putString(OBJECT_PARAM, json.toString());
        // The same bundle is handed down so that, if no object exists yet, it can be created
        // already holding this data.
        String facebookId = getOrCreateFacebookDataId(title, openid, paramBundle);
        // A newly created object already holds the data.
        if (FACEBOOK_DATA_CREATE_SUCCESS.equals(facebookId)) {
            return true;
        }
        // No id was found or created, so there is no object to post to.
        if (TextUtils.isEmpty(facebookId)) {
            return false;
        }

        // save data to facebook use id.
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), facebookId, paramBundle, HttpMethod.POST);
        GraphResponse response = request.executeAndWait();
        return response != null && response.getError() == null;
    }

    @WorkerThread
    public static String getDataFromFacebook(String title, String openid) {
        if (!OpenId.checkOpenId(openid)) {
            if (FacebookSdkHelper.isLoggedIn()) {
                return "";
            }
        }
        // A null bundle means a missing object is never created here; the lookup ends at the
        // network search.
        String facebookId = getOrCreateFacebookDataId(title, openid, null);
        if (TextUtils.isEmpty(facebookId)) {
            return "";
        }
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), facebookId, null, HttpMethod.GET);
        GraphResponse response = request.executeAndWait();
        // A failed request carries no JSON object and gives "", as a missing id does.
        if (response.getJSONObject() == null) {
            return "";
        }
        String data = response.getJSONObject().toString();
        return data;
    }

    @WorkerThread
    static String getOrCreateFacebookDataId(String title, String openId, Bundle paramBundle) {
        String dataId = getFacebookDataIdFromCash(title, openId);
        if (!TextUtils.isEmpty(dataId)) {
            return dataId;
        }

        dataId = getFacebookDataIdFromNet(title, openId);
        if (!TextUtils.isEmpty(dataId)) {
            return dataId;
        }
        // if not found id from net. create id and use.
        if (paramBundle != null) {
            // On success this returns the creation marker rather than the id, which is still
            // cached by createFacebookDataId.
            dataId = createFacebookDataId(title, openId, paramBundle);
            if (!TextUtils.isEmpty(dataId)) {
                return dataId;
            }
        }
        return "";
    }

    private static String getFacebookDataIdFromCash(String title, String openId) {
        // Plain concatenation, so title "a" with openid "bc" and title "ab" with openid "c" share
        // one cache entry.
        String facebookDataKey = title + openId;
        String facebookId = Pref.get(facebookDataKey);
        PrintLog.d(TAG, "getFacebookDataIdFromCash = " + facebookId);
        return facebookId;
    }

    @WorkerThread
    private static String getFacebookDataIdFromNet(String title, String openId) {
        try {
            String firstPath = String.format(PATH, title);
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), firstPath, null, HttpMethod.GET);
            GraphResponse response = request.executeAndWait();
            PrintLog.e(TAG, "getFacebookDataIdFromNet = " + response);
            // Takes the id of the first object in the "data" list; a missing response body, list
            // or entry throws and the catch below turns it into "".
            String datalist = response.getJSONObject().optJSONArray("data").optJSONObject(0).getString("id");
            if (!TextUtils.isEmpty(datalist)) {
                // Caching here lets the next lookup for this title and openid skip the network.
                Pref.put(title + openId, datalist);
            }
            PrintLog.d(TAG, "getFacebookDataIdFromNet = " + datalist);
            return datalist;
        } catch (Exception e) {
            return "";
        }
    }


    @WorkerThread
    private static String createFacebookDataId(String title, String openId, Bundle paramBundle) {
        Bundle bundle = new Bundle();
        try {
            String firstPath = String.format(PATH, title);
            bundle.putString("object", paramBundle.toString());
            // The new object is created from the caller's bundle, which already holds the title
            // and data.
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), firstPath, paramBundle, HttpMethod.POST);
            GraphResponse response = request.executeAndWait();
            PrintLog.e(TAG, "createFacebookDataId = " + response);
            // getString throws if the response has no "id", so a failed creation falls to the
            // catch and returns "".
            String id = response.getJSONObject().getString("id");
            if (!TextUtils.isEmpty(id)) {
                Pref.put(title + openId, id);
            }
            PrintLog.d(TAG, "createFacebookDataId = " + id);
            return FACEBOOK_DATA_CREATE_SUCCESS;
        } catch (Exception e) {
            return "";
        }
    }
}
