/*
 * Static helpers that read device, locale, network, package and manifest metadata. Most methods
 * query a system service or the PackageManager on every call, and only the device id is cached, in
 * a private SharedPreferences file. When manifest meta-data gives nothing, getChannel and
 * getClientInfo fall back to values read through ResourcesHelper. Network type takes two steps:
 * getNetworkType chooses WIFI or mobile, getMobileNetwork sorts telephony codes into 2G/3G/4G
 * buckets, and getNetworkTypeString turns the bucket into a label.
 */
package com.zaltanex.gamesdk.common.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.utils.ResourcesHelper;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.UUID;

public class Machine {
    /**
     * Private SharedPreferences file that holds the cached device id under DEVICE_ID.
     */
    private static final String FILE_NAME = "game_sdk_machine";
    private static final String DEVICE_ID = "device_id";
    private static final int DEVICE_TYPE = 1;

    /**
     * Internal codes passed only from getNetworkType to getNetworkTypeString; callers see just the
     * string labels.
     */
    private static final int NETWORKTYPE_UNKNOWN = 0;
    private static final int NETWORKTYPE_2G = 1;
    private static final int NETWORKTYPE_3G = 2;
    private static final int NETWORKTYPE_4G = 3;
    private static final int NETWORKTYPE_WIFI = 4;

    /**
     * Meta-data keys that are looked up in the manifest first and then through ResourcesHelper.
     */
    public static final String APP_CLIENT_ID_KEY = "zaltanex_game_app_clientid";
    public static final String APP_SECRET_KEY = "zaltanex_game_app_secret";
    public static final String RSA_PUBLIC_KEY = "zaltanex_game_rsa_publicKey";
    public static final String GMAESDK_CHANNEL = "zaltanex_game_channel";
    public static final String CFG_COMMERCE_IS_NEW_URL = "cfg_commerce_is_new_url";

    public Machine() {
    }

    /**
     * A null ctx gives "" and caches nothing. The first call stores ANDROID_ID, or a random UUID
     * when that is null or empty. Later calls return the stored value unchanged until the app's
     * data is cleared.
     */
    public static String getDeviceId(Context ctx) {
        if (ctx == null) {
            return "";
        }
        SharedPreferences preference = ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String machineId = preference.getString(DEVICE_ID, null);
        if (machineId == null) {
            machineId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (machineId == null || machineId.equals("")) {
                machineId = UUID.randomUUID().toString();
            }
            // apply writes in the background, so the id is returned before the write finishes.
            preference.edit().putString(DEVICE_ID, machineId).apply();
        }
        PrintLog.d("android id " + machineId);
        return machineId;
    }

    public static int getDeviceType() {
        return DEVICE_TYPE;
    }

    public static String getLanguage(Context ctx) {
        // Reads Configuration.locale, so for locale en_US this gives "en" and getCountry gives
        // "US".
        return ctx.getResources().getConfiguration().locale.getLanguage().toLowerCase();
    }

    public static String getCountry(Context ctx) {
        return ctx.getResources().getConfiguration().locale.getCountry().toUpperCase();
    }

    /**
     * If the telephony lookup throws, countryIso stays "". A value with a comma takes its first
     * non-blank part, so "us,ca" gives "US" and ",ca" gives "CA". A value without a comma is
     * upper-cased as it is, and null gives "".
     */
    public static String getCountryFromSim(Context ctx) {
        String countryIso = "";
        try {
            TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            countryIso = telManager.getSimCountryIso();
        } catch (Exception e) {
        }
        if (countryIso != null && !countryIso.trim().equals("") && countryIso.contains(",")) {
            String[] countryIsoArray = countryIso.split(",");
            if (countryIsoArray.length > 1) {
                if (countryIsoArray[0] != null && !countryIsoArray[0].trim().equals("")) {
                    return countryIsoArray[0].toUpperCase();
                } else if (countryIsoArray[1] != null && !countryIsoArray[1].trim().equals("")) {
                    return countryIsoArray[1].toUpperCase();
                }
            }
        }
        return countryIso == null ? "" : countryIso.toUpperCase();
    }

    public static String getChannel(Context ctx) {
        // Starting at "" means that when there is no PackageManager or the package is not found,
        // the method returns "" and skips the resource fallback.
        Object channel = "";
        PackageManager pm = ctx.getPackageManager();
        if (pm != null) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null) {
                    // Meta-data can hold non-string values, such as an integer for a numeric
                    // manifest entry, so the value is kept as Object and made text by
                    // concatenation at the end.
                    channel = info.metaData == null ? null : info.metaData.get(Machine.GMAESDK_CHANNEL);
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reached only when meta-data is missing or lacks the channel key, because both cases
        // leave null here.
        if (channel == null) {
            channel = "" + ResourcesHelper.getInstance(ctx).getString(Machine.GMAESDK_CHANNEL);
        }
        PrintLog.d("channel id :" + channel);
        return channel + "";
    }

    public static String getNetworkTypeString(Context ctx) {
        // UNKNOWN also covers "not connected" and any connection type other than Wi-Fi or mobile.
        switch (getNetworkType(ctx)) {
            case NETWORKTYPE_2G:
                return "2G";
            case NETWORKTYPE_3G:
                return "3G";
            case NETWORKTYPE_4G:
                return "4G";
            case NETWORKTYPE_WIFI:
                return "WIFI";
            case NETWORKTYPE_UNKNOWN:
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Only a connected active network counts. A type name such as ETHERNET stays UNKNOWN, and any
     * exception, for example a SecurityException when ACCESS_NETWORK_STATE is not granted, also
     * gives UNKNOWN.
     */
    private static int getNetworkType(Context ctx) {
        int networkType = NETWORKTYPE_UNKNOWN;

        try {
            if (ctx != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        String typeName = networkInfo.getTypeName();
                        if (typeName.equalsIgnoreCase("WIFI")) {
                            networkType = NETWORKTYPE_WIFI;
                        } else if (typeName.equalsIgnoreCase("MOBILE")) {
                            networkType = getMobileNetwork(ctx);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            networkType = NETWORKTYPE_UNKNOWN;
        }

        return networkType;
    }

    /**
     * Called only from getNetworkType, whose try block catches anything thrown here. Codes not
     * listed below, including newer ones such as NR, fall to UNKNOWN.
     */
    private static int getMobileNetwork(Context ctx) {
        TelephonyManager telephonyManager =
                (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NETWORKTYPE_2G;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORKTYPE_2G;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NETWORKTYPE_2G;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORKTYPE_2G;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORKTYPE_2G;

            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORKTYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NETWORKTYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NETWORKTYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NETWORKTYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORKTYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NETWORKTYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NETWORKTYPE_3G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NETWORKTYPE_3G;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORKTYPE_3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORKTYPE_4G;

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETWORKTYPE_UNKNOWN;

            default:
                return NETWORKTYPE_UNKNOWN;
        }

    }

    /**
     * Null when the device has no telephony.
     */
    public static String getSimOperatorName(Context ctx) {
        TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager == null ? null : telManager.getSimOperatorName();
    }

    public static String getNetworkOperatorName(Context ctx) {
        TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the device has no telephony, as with getSimOperatorName.
        return telManager == null ? null : telManager.getNetworkOperatorName();
    }

    /**
     * True only when an active network reports itself connected; this does not check that a remote
     * host can be reached.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getSystemVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return android.os.Build.MODEL;
    }


    /**
     * Slots are client id, secret and RSA public key, in that order. If the manifest has no client
     * id, all three are reread through ResourcesHelper, even a secret the manifest did set. If the
     * PackageManager is null or the package is not found, all three stay null.
     */
    public static String[] getClientInfo(Context ctx) {
        String[] array = new String[3];
        PackageManager pm = ctx.getPackageManager();
        if (pm != null) {
            try {
                ApplicationInfo info = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (info != null) {
                    array[0] = info.metaData.getString(Machine.APP_CLIENT_ID_KEY);
                    array[1] = info.metaData.getString(Machine.APP_SECRET_KEY);
                    array[2] = info.metaData.getString(Machine.RSA_PUBLIC_KEY);
                    if(TextUtils.isEmpty(array[0])) {
                        array[0] = ResourcesHelper.getInstance(ctx).getString(Machine.APP_CLIENT_ID_KEY);
                        array[1] = ResourcesHelper.getInstance(ctx).getString(Machine.APP_SECRET_KEY);
                        array[2] = ResourcesHelper.getInstance(ctx).getString(Machine.RSA_PUBLIC_KEY);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * 获取版本号码
     */
    public static int getAppVersion(Context ctx) {
        // Stays -1 when package info can't be read.
        int version = -1;
        PackageManager pm = ctx.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (info != null) {
                    version = info.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }
    public static String getVersionName(Context ctx) {
        // The result can still be null when the package declares no versionName.
        String vn = "";
        PackageManager pm = ctx.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                if (info != null) {
                    vn = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return vn;
    }

    /**
     * Uses GameSdkApi.sContext, so it returns "" until that context is set.
     */
    public static String getPackageName(){
        return getPackageName(GameSdkApi.sContext);
    }
    public static String getPackageName(Context context){
        if (context != null) {
            return context.getPackageName();
        }
        return "";
    }

    /**
     * @return 返回当前时间（GMT+8） 格式yyyy-MM-dd HH:mm:ss
     */
    public static String getSystemTime() {
        long currentTimeMillis = System.currentTimeMillis();
        // A new formatter is made on each call, because SimpleDateFormat is not safe to share
        // between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // DateFormat.format(Object) accepts the boxed long. With the fixed zone, time 0 formats as
        // "1970-01-01 08:00:00" whatever the device zone is.
        return simpleDateFormat.format(currentTimeMillis);
    }


}
