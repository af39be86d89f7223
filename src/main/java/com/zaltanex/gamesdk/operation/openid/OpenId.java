/*
 * Holds the current openid in a static cache backed by `OpenIDPref`, fetches it from the server
 * with an access token, and can fall back to the device id. `getOpenId` loads from preferences
 * lazily whenever the cache is empty. Every write goes through `setOpenId`, so the cache and
 * preferences change together. In guest mode an empty server result is replaced by the device id.
 */
package com.zaltanex.gamesdk.operation.openid;

import android.text.TextUtils;

import com.base.http.response.Response;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.common.common.Machine;
import com.zaltanex.gamesdk.common.pref.OpenIDPref;
import com.zaltanex.gamesdk.http.HttpUtil;
import com.zaltanex.gamesdk.statistics.Protocol104T574;

import org.json.JSONObject;

public class OpenId {

    /**
     * An empty value means not loaded, so `getOpenId` rereads preferences.
     */
    private static String sOpenId;

    public static final int MODE_GUEST = 1;   //游客模式

    /**
     * 保存openid
     *
     * @param input openid
     */
    public static void setOpenId(String input) {
        if (TextUtils.isEmpty(input)) {
            OpenIDPref.removeOpenId();
            sOpenId = "";
        } else {
            // The cache takes the value returned by `saveOpenId`, not the raw input.
            sOpenId = OpenIDPref.saveOpenId(input);
        }
    }

    /**
     * 获取openid
     *
     * @return openid
     */
    public static String getOpenId() {
        if (TextUtils.isEmpty(sOpenId))
            sOpenId = OpenIDPref.getOpenId();
        return sOpenId;
    }

    /**
     * http获取openid
     */
    public static String openIdWithHttp(String accessToken) {
        // An empty token skips the network and uses the device id.
        if (TextUtils.isEmpty(accessToken)) {
            return openIdWithLocal();
        }

        // Mode 0 is not guest mode, so a failed lookup returns "" with no fallback.
        return openIdWithHttp(accessToken, 0);
    }

    public static String openIdWithHttp(String accessToken, int mode) {
        String openid = "";

        try {
            Response response = HttpUtil.getOpenId(accessToken);
            if (null != response) {
                if (!response.isSuccessful()) {
                    Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.get_openid, "0", response.getCode(), response.getMessage());
                } else {
                    String body = response.getBody();
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject JSONObject = new JSONObject(body);
                        openid = JSONObject.optString("openid");
                    }
                }
            }
            // This also runs after a null or unsuccessful response, with openid still "", which
            // clears the stored openid.
            setOpenId(String.valueOf(openid));
        } catch (Exception e) {
            Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.get_openid, "0", e.toString());
        }

        // For example, a failed request in mode 1 returns the device id via `openIdWithLocal`
        // instead of "".
        if (MODE_GUEST == mode)
            if (TextUtils.isEmpty(openid))
                openid = openIdWithLocal();

        return openid;
    }

    /**
     * 获取本地的openid
     */
    public static String openIdWithLocal() {
        // The device id becomes the stored openid. If it is empty, `setOpenId` clears storage and
        // `getOpenId` returns whatever preferences then hold.
        setOpenId(Machine.getDeviceId(GameSdkApi.sContext));
        return getOpenId();
    }

    /**
     * 通过openid与本地保存的openid做对比
     *
     * @param openid 需要比对的openid
     */
    public static boolean checkOpenId(String openid) {
        // An empty argument never matches, even when the stored openid is also empty.
        return !TextUtils.isEmpty(openid) && TextUtils.equals(openid, getOpenId());
    }

}
