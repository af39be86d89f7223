/*
 * Collects device and app attributes from Machine into a JSON object, and can return that object's
 * UTF-8 text as URL-safe Base64. base64 calls device and returns null when device returns null or
 * the encoding fails.
 */
package com.base.http.report.commom;

import android.content.Context;

import com.base.http.ServicesLog;
import com.zaltanex.gamesdk.common.common.Machine;
import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBase64 {

    public static String base64(Context context) {
        try {
            JSONObject result = device(context);
            if (null == result) {
                return null;
            }
            byte[] bytes = result.toString().getBytes("utf-8");
            // Uses the URL-safe alphabet ('-' and '_') with no '=' padding, so 4 input bytes give
            // 6 characters rather than 8.
            return Base64.encodeBase64URLSafeString(bytes);
        } catch (UnsupportedEncodingException e) {
            ServicesLog.e("DeviceBase64", e.toString());
        }
        return null;
    }

    public static JSONObject device(Context context) {

        try {
            JSONObject json = new JSONObject();

            json.put("did", Machine.getDeviceId(context));
            json.put("lang", Machine.getLanguage(context));

            json.put("country", Machine.getCountry(context));
            json.put("country_cm", Machine.getCountryFromSim(context));

            json.put("net_type", Machine.getNetworkTypeString(context));
            json.put("channel", Machine.getChannel(context));

            json.put("phone_model", Machine.getPhoneModel());
            // dtype and sdk_version_number are fixed at 1 and do not come from the device.
            json.put("dtype", 1);

            json.put("app_version_number", Machine.getAppVersion(context));
            json.put("system_version_name", Machine.getSystemVersionName());
            json.put("sdk_version_number", 1);

            // putOpt skips a null value, so these two keys may be missing from the result, unlike
            // the put calls around them.
            json.putOpt("sim_operator", Machine.getSimOperatorName(context));
            json.putOpt("network_operator", Machine.getNetworkOperatorName(context));
            json.put("package_name", Machine.getPackageName(context));
            
            return json;
        } catch (JSONException e) { return null;}

    }


}
