/*
 * Builds the JSON device description for HTTP calls. Fixed fields are read from Machine using the
 * context, and the channel field is set to 200. Every entry of deviceMap is then copied on top,
 * and the result is logged when ServicesLog is enabled. deviceMap must not be null, because its
 * size is read.
 */
package com.base.http.common;

import android.content.Context;

import com.base.http.ServicesLog;
import com.zaltanex.gamesdk.common.common.Machine;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBuilder {
    public static JSONObject build(Context context, Map<String, Object> deviceMap) throws JSONException {
        JSONObject device = new JSONObject();
        device.put("aid", Machine.getDeviceId(context));
        device.put("lang", Machine.getLanguage(context));
        device.put("country", Machine.getCountryFromSim(context));
        device.put("channel", 200);
        device.put("version_number", Machine.getAppVersion(context));
        device.put("net_type", Machine.getNetworkTypeString(context));
        device.put("phone_model", Machine.getPhoneModel());
        device.put("system_version_name", Machine.getSystemVersionName());
        if (deviceMap.size() > 0) {
            Set<String> keySet = deviceMap.keySet();
            for (Iterator<String> it = keySet.iterator(); it.hasNext(); ) {
                String key = it.next();
                // JSONObject.put replaces any earlier value, so caller entries override the fixed
                // fields; for example, a deviceMap of {"lang": "fr"} replaces the Machine
                // language.
                device.put(key, deviceMap.get(key));
            }
        }
        if (ServicesLog.isEnable()) {
            ServicesLog.d("device", device.toString());
        }
        return device;
    }


}
