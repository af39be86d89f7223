/*
 * Builds a JSON description of the device and app from Machine's getters, and hands it out either
 * as the JSONObject or as URL-safe Base64 of its UTF-8 text. base64 calls device and returns null
 * when device returns null or when UTF-8 encoding fails.
 */
package com.zaltanex.gamesdk.common.common;

import android.content.Context;

import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.PrintLog;
import org.apache.commons.codec.binary.Base64;
import com.zaltanex.gamesdk.utils.ResourcesHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBase64 {
    public static String base64(Context context) {
        JSONObject device;
        String base64 = null;
        try {
            device = device(context);
            if(device == null)return null;
            // The URL-safe variant uses '-' and '_' in place of '+' and '/' and adds no '='
            // padding, so the result can go into a URL unescaped.
            base64 = Base64.encodeBase64URLSafeString(device.toString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            PrintLog.e("DeviceBase64",e.toString());
        }
        return base64;
    }
    public static JSONObject device(Context context) {
        try {
            JSONObject device = new JSONObject();
            device.put("did", Machine.getDeviceId(context));
            device.put("dtype", Machine.getDeviceType());
            device.put("lang", Machine.getLanguage(context));
            device.put("country", Machine.getCountry(context));
            device.put("country_cm", Machine.getCountryFromSim(context));
            device.put("net_type", Machine.getNetworkTypeString(context));
            device.put("channel", Machine.getChannel(context));
            device.put("phone_model", Machine.getPhoneModel());
            device.put("app_version_number", Machine.getAppVersion(context));
            device.put("system_version_name", Machine.getSystemVersionName());
            device.put("sdk_version_number", "8");
            device.put("request_from", 1);
            // This flag is read through GameSdkApi.getContext(), not through the context passed
            // in.
            if(ResourcesHelper.getInstance(GameSdkApi.getContext()).getBoolean("cfg_commerce_is_new_url")) {
                device.put("sdk_name", "zaltanex");
            }
            // "aid" carries the same cached id as "did".
            device.put("aid", Machine.getDeviceId(context));
            return device;
        } catch (JSONException e) {
            PrintLog.e("DeviceBase64",e.toString());
            return null;
        }
    }
}
