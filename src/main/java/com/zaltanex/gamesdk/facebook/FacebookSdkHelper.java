/*
 * Helpers around the Facebook SDK for the game's friend and login features. Friend lists from the
 * Graph API are matched to game openids in two steps: saveFriendsOpenIds asks the game server for
 * ids not yet in OpenIDSPref and stores the answers, then getFriendsOpenId builds user objects
 * from that cache. isLoggedIn needs both a live Facebook token and a game openid, and the
 * permission callback folds cancel and error into one failure signal.
 */
package com.zaltanex.gamesdk.facebook;

import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.base.http.response.Response;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.common.bean.ZaltanexUser;
import com.zaltanex.gamesdk.common.pref.OpenIDSPref;
import com.zaltanex.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.zaltanex.gamesdk.http.HttpUtil;
import com.zaltanex.gamesdk.operation.openid.OpenId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookSdkHelper {

    @WorkerThread
    static JSONObject getUserInfo(AccessToken accessToken) {
        Bundle parameters = new Bundle();
        // Limits the "me" request to the id and name fields.
        parameters.putString("fields", "id,name");

        GraphRequest request = GraphRequest.newMeRequest(accessToken, null);
        request.setParameters(parameters);
        GraphResponse response = request.executeAndWait();
        // Gives null when there is no response; a response whose request failed may also give null
        // from getJSONObject.
        if (response != null) {
            return response.getJSONObject();
        }

        return null;
    }

    @WorkerThread
    static void saveFriendsOpenIds(JSONArray friendsArray) throws Exception {
        // Only friends without a cached openid are gathered, both as a comma-joined string for the
        // server and as a list for reading the reply.
        String ids = "";
        List<String> facebookIds = new ArrayList<>();
        int length = friendsArray.length();
        if (length != 0) {
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject userJson = (JSONObject) friendsArray.get(i);

                    String facebookId = userJson.getString("id");
                    String openId = OpenIDSPref.get(facebookId);
                    if (TextUtils.isEmpty(openId)) {
                        ids += (facebookId + ",");
                        facebookIds.add(facebookId);
                    } else {
                        PrintLog.d("facebook", facebookId + " --> " + openId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // When every friend is already cached the server is not called; otherwise ids "1" and
            // "2" build "1," then "1,2," and lose the trailing comma to give "1,2".
            if (TextUtils.isEmpty(ids)) {
                return;
            }
            // remove ","
            ids = ids.substring(0, ids.length() - 1);
            PrintLog.d("facebook", "好友ids:" + ids);
            // A null response ends the method silently, while an unsuccessful one throws with the
            // server's message.
            Response response = HttpUtil.getFriendsOpenid(ids);
            if (response != null) {
                if (!response.isSuccessful()) {
                    String message = response.getMessage();
                    PrintLog.e("facebook", message);
                    throw new FacebookGetFriendsException(message);
                }
                JSONObject resultJson = new JSONObject(response.getBody());
                for (String facebookId : facebookIds) {
                    // The reply is keyed by Facebook id; getJSONObject throws if a requested id is
                    // absent, and that exception leaves the method.
                    JSONObject idJson = resultJson.getJSONObject(facebookId);
                    // Only ids the server marks as existing are cached, so unknown friends are
                    // asked about again next time.
                    if (idJson.optBoolean("exists")) {
                        String openId = idJson.optString("openid");
                        OpenIDSPref.put(facebookId, openId);
                    }
                }
            }
        }
    }

    /**
     * Returns only friends whose openid is already in OpenIDSPref, so friends are missing until
     * saveFriendsOpenIds has stored them.
     */
    static List<ZaltanexUser> getFriendsOpenId(JSONArray friendsArray) throws Exception {
        List<ZaltanexUser> friendsOpenid = new ArrayList<>();
        int length = friendsArray.length();
        if (length != 0) {
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject userJson = (JSONObject) friendsArray.get(i);

                    String facebookId = userJson.getString("id");
                    String openId = OpenIDSPref.get(facebookId);
                    String nickname = userJson.getString("name");
                    // The avatar address is built from the Facebook id, not read from the friend
                    // data.
                    String avatarUrl = String.format("http://graph.facebook.com/%s/picture", facebookId);
                    ZaltanexUser user = new ZaltanexUser(openId, nickname, avatarUrl, facebookId);
                    if (!TextUtils.isEmpty(openId)) {
                        friendsOpenid.add(user);
                    }
                } catch (JSONException e) {
                    PrintLog.e("facebook", "getFriendsOpenId error : " + e.getMessage());
                }
            }
        }
        return friendsOpenid;
    }

    static boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A valid, unexpired Facebook token alone is not enough; a game openid must also be
        // present.
        return accessToken != null && !accessToken.isExpired() && OpenId.getOpenId() != null;
    }

    static void registerPermissionsRequestCallback(CallbackManager callbackManager, final FacebookPermissionRequestCallback callback) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error both report onFailure, so the caller cannot tell them apart.
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(FacebookException error) {
                PrintLog.d("facebook", "permission request : " + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
