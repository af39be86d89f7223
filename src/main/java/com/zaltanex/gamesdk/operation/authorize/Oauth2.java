/*
 * Exchanges a login credential for an OAuth2 access token over HTTP and returns it, or an empty
 * string whenever no token can be read. Both methods read the "access_token" field from a
 * successful JSON body. The `authorize` method reports every outcome to the statistics uploader
 * under the `au_opt` type: "1" on success and "0" on failure. `facebookAuthorize` reports only
 * success.
 */
package com.zaltanex.gamesdk.operation.authorize;

import android.text.TextUtils;

import com.base.http.response.Response;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.http.HttpUtil;
import com.zaltanex.gamesdk.statistics.Protocol104T574;

import org.json.JSONObject;

public class Oauth2 {
    public static final String ACCESS_TOKEN = "access_token";

    public static String authorize() {
        // Stays empty when the response is null or unsuccessful, the body is empty, or parsing
        // throws.
        String accessToken = "";
        Response response = HttpUtil.authorize("openid", "token");
        if (null != response) {
            try {
                if (!response.isSuccessful()) {
                    String body = response.getBody();
                    // The failure report carries "0", the HTTP code and the raw body.
                    Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.au_opt, "0", response.getCode(), body);
                } else {
                    String body = response.getBody();
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject JSONObject = new JSONObject(body);

                        // Success is reported before the token is read, so it is still counted as
                        // "1" when the field is absent and `optString` yields "".
                        Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.au_opt, "1");
                        accessToken = JSONObject.optString(ACCESS_TOKEN);
                    }
                }
            } catch (Exception e) {
                // A malformed body makes the `JSONObject` constructor throw and lands here. It is
                // reported with the exception text, and the token stays "".
                Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.au_opt, "0", e.toString());
            }
        }
        return accessToken;
    }

    public static String facebookAuthorize(String accessToken) {
        String oauth2_access_token = "";
        Response response = HttpUtil.facebookAuthorize("social_type", accessToken);
        if (null != response) {
            try {
                // Unlike `authorize`, an unsuccessful response returns "" without any report.
                if (response.isSuccessful()) {
                    String body = response.getBody();
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject JSONObject = new JSONObject(body);

                        Protocol104T574.upload(GameSdkApi.sContext, Protocol104T574.Type.au_opt, "1");
                        oauth2_access_token = JSONObject.optString(ACCESS_TOKEN);
                    }
                }
            } catch (Exception e) {
                // 授权失败时返回空字符串
            }
        }
        return oauth2_access_token;
    }

}
