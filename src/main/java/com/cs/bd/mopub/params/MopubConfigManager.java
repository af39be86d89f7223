/*
 * Keeps the Mopub, Smaato and Amazon experiment settings that the ad SDK saves between runs. They
 * are spread over three stores: a PreferencesManager on the general config file, a second one on
 * the charge-locker file, and the SharedPreferences returned by AppControl.getSP for app-level
 * values. One instance is created lazily from the application context and then reused. Every
 * setter writes one key and commits at once. Getters fall back to fixed defaults when a key is
 * absent, mostly -1 for timestamps, which lets callers tell a time that was never recorded from a
 * real one. The Smaato config is the only structured value: it is saved as JSON text with its save
 * time and parsed back into a SmaatocfgBean when read.
 */
package com.cs.bd.mopub.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.cs.bd.mopub.autofresh.Smaato.SmaatocfgBean;
import com.cs.bd.mopub.requestcontrol.appcontrol.AppControl;
import com.cs.bd.preferences.PreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MopubConfigManager {
    /**
     * Name of the general config file behind mPreferencesManager, which holds the control count,
     * the per-position dilute times, the module id, and the Amazon and Smaato keys.
     */
    public static final String MOPUB_CONFIG_FILE_NAME = "ad_sdk_mopub_config_setting";
    // 存储上次Mopubab时间的key
    public static final String SP_KEY_AD_SDK_MOPUB_DILUTE_CFG_SAVE_TIME = "ad_sdk_mopub_dilute_cfg_save_time";
    // 存储Mopub补充ab控制广告位保存的时间
    public static final String SP_KEY_AD_SDK_MOPUB_CONTROL_CFG_SAVE_TIME = "ad_sdk_mopub_control_cfg_save_time";
    // Mopub补充ab控制的广告位key
    public static final String SP_KEY_AD_SDK_MOPUB_CONTROL_COUNT = "ad_sdk_mopub_control_count";
    //--------------------------------------------------------------------------------------
    // 存储MOPUB补充填充广告位的Key
    public static final String SP_KEY_MOPUB_AD_POSITION = "mopub_ad_position";
    //--------------------------------------------------------------------------------------
    // 充电锁下存储数据的文件名
    public static final String CHARGE_LOCKER_MOPUB_CONFIG_FILE_NAME = "charge_locker_new";
    // 存储Mopub本地ab是否可以轮训的key
    public static final String SP_KEY_MOPUB_DILUTE_STOCK = "charge_locker_mopub_dilute_stock_v2";
    // 存储每日发起请求次数的key
    public static final String SP_KEY_MOPUB_DILUTE_DATA_BEAN = "charge_locker_mopub_dilute_data_bean_v2";
    //--------------------------------------------------------------------------------------
    // 存储Smaato的ab测试配置保存的时间
    public static final String SP_KEY_AD_SDK_SMAATO_CFG_SAVE_TIME = "ad_sdk_smaato_cfg_save_time";
    // 存储Smaato的ab测试配置保存的键值
    public static final String SP_KEY_AD_SDK_SMAATO_CFG = "ad_sdk_smaato_cfg";
    //--------------------------------------------------------------------------------------
    // ab测试新增存储字段
    // 上次发起AB测试请求时间戳
    public static final String SP_KEY_MOPUB_DILUTE_LAST_CHECK_TIME = "ad_sdk_mopub_dilute_last_check_time";
    // 下次发起AB测试请求时间戳
    public static final String SP_KEY_MOPUB_DILUTE_NEXT_CHECK_TIME = "ad_sdk_mopub_dilute_next_check_time";
    // 上一次补稀释的时间戳
    public static final String SP_KEY_MOPUB_SUPPLY_DILUTE_LAST_TIME = "ad_sdk_mopub_supply_dilute_last_check_time";
    // 模块id
    public static final String SP_KEY_MODULE_ID = "ad_sdk_module_id";
    //--------------------------------------------------------------------------------------
    // 补充请求AB测试控制
    // 上次Mopub补充ab推送时间戳
    public static final String SP_KEY_MOPUB_SUPPLY_AB_LAST_TIME = "ad_sdk_mopub_supply_dilute_ab_check_time";
    //--------------------------------------------------------------------------------------
    // APP维度的补稀释的AB关键字
    // 修补稀释间隔倍数
    public static final String SP_KEY_REPAIR_DILUTE_MULTIPLE = "ad_sdk_repair_dilute_multiple";
    // 单机24小时gaid下同一广告位请求上限
    public static final String SP_KEY_APP_GAID_REQUEST_TOPLIMIT = "ad_sdk_app_gaid_request_toplimit";
    // 新用户稀释ab测试锁
    public static final String SP_KEY_APP_DILUTE_LOCK = "ad_sdk_app_dilute_lock";
    //--------------------------------------------------------------------------------------
    // APP维度ab测试存储字段
    // 上次发起AB测试请求时间戳
    public static final String SP_KEY_APP_MOPUB_DILUTE_LAST_CHECK_TIME = "ad_sdk_app_mopub_dilute_last_check_time";
    // 下次发起AB测试请求时间戳
    public static final String SP_KEY_APP_MOPUB_DILUTE_NEXT_CHECK_TIME = "ad_sdk_app_mopub_dilute_next_check_time";
    // 上一次补稀释的时间戳
    public static final String SP_KEY_APP_MOPUB_SUPPLY_DILUTE_LAST_TIME = "ad_sdk_app_mopub_supply_dilute_last_check_time";
    // Amazon id
    public static final String SP_KEY_AMAZON_APP_ID_LAST_TIME = "ad_sdk_amazon_app_id_last_check_time";
    /**
     * Holds the Amazon app id string itself, while SP_KEY_AMAZON_APP_ID_LAST_TIME holds a separate
     * time; each is written by its own call.
     */
    public static final String SP_KEY_AMAZON_APP_ID = "ad_sdk_amazon_app";

    /**
     * Set once by getInstance and shared by all callers afterwards.
     */
    private static MopubConfigManager sInstance;
    /**
     * Store for the charge-locker file; only the dilute-stock position and the serialized
     * request-count record use it.
     */
    private final PreferencesManager mChargePreferencesManager; // 充电锁存储参数
    private final PreferencesManager mPreferencesManager;
    /**
     * App-level store obtained from AppControl. It holds the supply ab time, repair multiple, gaid
     * request limit, dilute lock and the App-dimension check times, and is written through its own
     * Editor rather than through PreferencesManager.
     */
    private final SharedPreferences mMultiSp;

    private Context mContext;

    private MopubConfigManager(Context mContext) {
        // Keeps the application context, not the caller's, so the long-lived singleton does not
        // hold on to an Activity or Service passed in.
        this.mContext = mContext.getApplicationContext();
        mChargePreferencesManager = new PreferencesManager(this.mContext, CHARGE_LOCKER_MOPUB_CONFIG_FILE_NAME, getPreferencesModeByAPI());
        mPreferencesManager = new PreferencesManager(this.mContext, MOPUB_CONFIG_FILE_NAME, getPreferencesModeByAPI());
        mMultiSp = AppControl.getSP(this.mContext);
    }

    /**
     * Creation is double-checked under the class lock: the first caller's context builds the
     * instance, and any context passed later is ignored. The context must be non-null on the first
     * call, because the constructor calls getApplicationContext on it.
     */
    public static final MopubConfigManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MopubConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new MopubConfigManager(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * 根据系统版本返回SharedPreferences的打开模式
     *
     * @return 多进程模式或私有模式
     */
    public static int getPreferencesModeByAPI() {
        // Both PreferencesManager stores opened here use this mode, so on API 11 and later they
        // open with MODE_MULTI_PROCESS and on older devices with MODE_PRIVATE.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? Context.MODE_MULTI_PROCESS
                : Context.MODE_PRIVATE;
    }

    /**
     * <br>功能简述:保存多个广告位填充APP维度ab控制配置
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param interval
     */
    public void saveMopubReqControlCount(int interval) {
        // The argument, though named interval, is stored as the control count that
        // getMopubReqControlCount returns.
        mPreferencesManager.putInt(SP_KEY_AD_SDK_MOPUB_CONTROL_COUNT, interval);
        mPreferencesManager.commit();
    }

    /**
     * <br>功能简述:获取多个广告位填充APP维度ab控制配置
     * <br>功能详细描述:默认99999
     * <br>注意:
     *
     * @return
     */
    public int getMopubReqControlCount() {
        // Until a count has been saved this yields 99999.
        return mPreferencesManager.getInt(SP_KEY_AD_SDK_MOPUB_CONTROL_COUNT, 99999);
    }

    /**
     * <br>功能简述:保存AB测试配置的时间 Mopub广告位ab控制补充方式
     * <br>功能详细描述:当前时间戳或者是时间戳的差值(实时策略)
     * <br>注意:
     *
     * @param time
     */
    public void saveMopubReqControlAbCheckTime(long time) {
        mPreferencesManager.putLong(SP_KEY_AD_SDK_MOPUB_CONTROL_CFG_SAVE_TIME, time);
        mPreferencesManager.commit();
    }


    /**
     * <br>功能简述:获取AB测试配置的时间 Mopub广告位ab控制补充方式
     * <br>功能详细描述:当前时间戳或者是时间戳的差值(实时策略)
     * <br>注意:
     *
     * @return
     */
    public long getMopubReqControlAbCheckTime() {
        // -1 means no time has been saved yet.
        return mPreferencesManager.getLong(SP_KEY_AD_SDK_MOPUB_CONTROL_CFG_SAVE_TIME, -1);
    }

    /**
     * <br>功能简述:保存配置的amazon ab开关的时间
     * <br>功能详细描述:
     * <br>注意:
     * @param time
     */
    public void saveAmazonAppidAbCheckTime(long time) {
        mPreferencesManager.putLong(SP_KEY_AMAZON_APP_ID_LAST_TIME, time);
        mPreferencesManager.commit();
    }


    /**
     * <br>功能简述:获取AB测试配置的Amazon APPID ab开关的时间
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public long getAmazonAppidAbCheckTime() {
        // -1 until saveAmazonAppidAbCheckTime has run.
        return mPreferencesManager.getLong(SP_KEY_AMAZON_APP_ID_LAST_TIME, -1);
    }

    /**
     * <br>功能简述:保存Amazon APPID的AB测试配置
     * <br>功能详细描述:
     * <br>注意:
     * @param appid
     */
    public void saveAmazonAppid(String appid) {
        mPreferencesManager.putString(SP_KEY_AMAZON_APP_ID, appid);
        mPreferencesManager.commit();
    }

    /**
     * <br>功能简述:获取AB测试配置的Amazon APPID
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public String getAmazonAppid() {
        // Returns an empty string, not null, when no id was saved, so callers should test for
        // emptiness.
        return mPreferencesManager.getString(SP_KEY_AMAZON_APP_ID, "");
    }


    /**
     * <br>功能简述:保存Mopub补充请求次数限制ab控制的时间
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param time 补充稀释记录时间
     */
    public void saveMopubSupplyAbCheckTime(long time) {
        // Goes to the app-level store, not the config file, so only the read of mMultiSp in
        // getMopubSupplyAbCheckTime sees it.
        SharedPreferences.Editor edit = mMultiSp.edit();
        edit.putLong(SP_KEY_MOPUB_SUPPLY_AB_LAST_TIME, time);
        edit.commit();
    }

    /**
     * <br>功能简述:返回补充稀释ab控制的时间
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public long getMopubSupplyAbCheckTime() {
        // -1 when no supply ab time has been stored.
        return mMultiSp.getLong(SP_KEY_MOPUB_SUPPLY_AB_LAST_TIME, -1);
    }


    /**
     * <br>功能简述:MOPUB补充摘请求次数AB测试配置的时间
     * <br>功能详细描述:当前时间戳或者是时间戳的差值
     * <br>注意:
     *
     * @param time
     */
    public void saveMopubAbTestCheckTime(long time) {
        // Shares the config file with the other dilute timestamps but uses its own key, so it does
        // not overwrite the last or next check times.
        mPreferencesManager.putLong(SP_KEY_AD_SDK_MOPUB_DILUTE_CFG_SAVE_TIME, time);
        mPreferencesManager.commit();
    }

    /**
     * <br>功能简述:MOPUB补充摘请求次数AB测试配置的时间
     * <br>功能详细描述:当前时间戳或者是时间戳的差值
     * <p>
     * <br>注意:
     *
     * @return
     */
    public long getMopubAbTestCheckTime() {
        return mPreferencesManager.getLong(SP_KEY_AD_SDK_MOPUB_DILUTE_CFG_SAVE_TIME, -1);
    }


    /**
     * <br>功能简述: 获取mopub补稀释请求是否可以轮训例如获取补稀释请求的位置
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public int getMopubDiluteStock() {
        // Falls back to 1 when no position has been stored in the charge-locker file.
        return mChargePreferencesManager.getInt(SP_KEY_MOPUB_DILUTE_STOCK, 1);
    }

    /**
     * <br>功能简述:设置mopub补稀释请求的间隔是否可以轮训
     * <br>功能详细描述:
     * <br>注意:
     */
    public void setMopubDiluteStock(int pos) {
        // Written to the charge-locker file, so this value is kept apart from the position that
        // setMopubAdPosition stores in the config file.
        mChargePreferencesManager.putInt(SP_KEY_MOPUB_DILUTE_STOCK, pos);
        mChargePreferencesManager.commit();
    }

    /**
     * <br>功能简述: 充电锁补充ab测试次数记录Json对象
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public String getRequestCountStr() {
        // Returns the raw JSON text, or an empty string when nothing is stored; parsing is left to
        // the caller.
        return mChargePreferencesManager.getString(SP_KEY_MOPUB_DILUTE_DATA_BEAN, "");
    }

    /**
     * <br>功能简述: 充电锁补充ab测试次数记录Json序列化字符串
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param json
     */
    public void setRequestCountStr(String json) {
        // The string is stored as given, with no check that it is valid JSON.
        mChargePreferencesManager.putString(SP_KEY_MOPUB_DILUTE_DATA_BEAN, json);
        mChargePreferencesManager.commit();
    }

    /**
     * <br>功能简述: 保存当前是希望在那个广告位进行的Mopub补充填充 防止配置刷新补稀释问题
     * <br>功能详细描述:
     * <br>注意:
     */
    public void setMopubAdPosition(int pos) {
        mPreferencesManager.putInt(SP_KEY_MOPUB_AD_POSITION, pos);
        mPreferencesManager.commit();
    }

    /**
     * <br>功能简述: 获取当前是希望在那个广告位进行的Mopub补充填充 防止配置刷新补稀释问题
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public int getMopubAdPosition() {
        // -1 when no position has been chosen yet.
        return mPreferencesManager.getInt(SP_KEY_MOPUB_AD_POSITION, -1);
    }

    /**
     * <br>功能简述:  获取修补稀释间隔倍数
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public int getSpKeyRepairDiluteMultiple() {
        // 0 when no multiple has been saved to the app-level store.
        return mMultiSp.getInt(SP_KEY_REPAIR_DILUTE_MULTIPLE, 0);
    }

    /**
     * <br>功能简述:保存修补稀释间隔倍数
     * <br>功能详细描述:
     * num：倍数
     * <br>注意:
     */
    public void setSpKeyRepairDiluteMultiple(int num) {
        SharedPreferences.Editor edit = mMultiSp.edit();
        edit.putInt(SP_KEY_REPAIR_DILUTE_MULTIPLE, num);
        edit.commit();
    }

    /**
     * <br>功能简述:获取单机24小时gaid下同一广告位请求上限 数据
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public int getSpKeyAppGaidRequestToplimit() {
        // 99999 until a limit has been saved.
        return mMultiSp.getInt(SP_KEY_APP_GAID_REQUEST_TOPLIMIT, 99999);
    }

    /**
     * <br>功能简述:设置单机24小时gaid下同一广告位请求上限 数据
     * <br>功能详细描述:
     * <br>注意:
     */
    public void setSpKeyAppGaidRequestToplimit(int num) {
        SharedPreferences.Editor edit = mMultiSp.edit();
        edit.putInt(SP_KEY_APP_GAID_REQUEST_TOPLIMIT, num);
        edit.commit();
    }

    /**
     * <br>功能简述:设置app的锁定的时候的状态，当前稀释ab开关是关闭还是开启
     * <br>功能详细描述:false表示关闭，true表示开启
     * <br>注意:
     */
    public void setAppDiluteLock(boolean num) {
        SharedPreferences.Editor edit = mMultiSp.edit();
        edit.putBoolean(SP_KEY_APP_DILUTE_LOCK, num);
        edit.commit();
    }

    /**
     * <br>功能简述: 获取app的锁定的时候的状态，当前稀释ab开关是关闭还是开启
     * <br>功能详细描述:false表示关闭，true表示开启
     * <br>注意:
     *
     * @return
     */
    public boolean getAppDiluteLock() {
        // Returns false, meaning the switch is closed, when nothing has been saved.
        return mMultiSp.getBoolean(SP_KEY_APP_DILUTE_LOCK, false);
    }

    /**
     * <br>功能简述: 获取上次发起AB测试请求时间戳
     * <br>功能详细描述:
     * <br>注意:
     */
    public long getLastMopubDiluteEveryDayCheckTime() {
        // The per-position last and next check times live in the config file. The App-dimension
        // pair further down uses different keys in mMultiSp, so the two sets never overwrite each
        // other.
        return mPreferencesManager.getLong(SP_KEY_MOPUB_DILUTE_LAST_CHECK_TIME, -1);
    }

    /**
     * <br>功能简述: 设置上次发起AB测试请求时间戳
     * <br>功能详细描述:
     * <br>注意:
     */
    public void saveLastMopubDiluteEveryDayCheckTime(long times) {
        mPreferencesManager.putLong(SP_KEY_MOPUB_DILUTE_LAST_CHECK_TIME, times);
        mPreferencesManager.commit();
    }

    /**
     * <br>功能简述: 获取下次发起AB测试请求时间戳
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public long getNextMopubDiluteCheckTime() {
        // -1 until setNextMopubDiluteCheckTime has stored a time.
        return mPreferencesManager.getLong(SP_KEY_MOPUB_DILUTE_NEXT_CHECK_TIME, -1);
    }

    /**
     * <br>功能简述: 设置下次发起AB测试请求时间戳
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param nextTime
     */
    public void setNextMopubDiluteCheckTime(long nextTime) {
        mPreferencesManager.putLong(SP_KEY_MOPUB_DILUTE_NEXT_CHECK_TIME, nextTime);
        mPreferencesManager.commit();

    }

    /**
     * <br>功能简述: 获取上一次补稀释的时间戳
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public long getLastSupplyDiluteTime() {
        // -1 when no supply dilute has been recorded.
        return mPreferencesManager.getLong(SP_KEY_MOPUB_SUPPLY_DILUTE_LAST_TIME, -1);
    }

    /**
     * <br>功能简述: 设置上一次补稀释的时间戳
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param lastTime
     */
    public void setLastSupplyDiluteTime(long lastTime) {
        mPreferencesManager.putLong(SP_KEY_MOPUB_SUPPLY_DILUTE_LAST_TIME, lastTime);
        mPreferencesManager.commit();
    }

    /* 保存模块id */
    public void setModuleId(String moduleId) {
        mPreferencesManager.putString(SP_KEY_MODULE_ID, moduleId);
        mPreferencesManager.commit();
    }

    public String getModuleId() {
        // Returns null, unlike the empty string from getAmazonAppid, when no module id was saved.
        return mPreferencesManager.getString(SP_KEY_MODULE_ID, null);
    }

    //---------------------------------------------------------------------------------------
    // APP维度ab测试开始
    /**
     * <br>功能简述: 获取上次发起AB测试请求时间戳
     * <br>功能详细描述:
     * <br>注意:
     */
    public long getAppMopubDiluteEveryDayCheckTime() {
        // Reads the App-dimension copy from mMultiSp; -1 when it was never saved.
        return mMultiSp.getLong(SP_KEY_APP_MOPUB_DILUTE_LAST_CHECK_TIME, -1);
    }

    /**
     * <br>功能简述: 设置上次发起AB测试请求时间戳
     * <br>功能详细描述:
     * <br>注意:
     */
    public void saveAppMopubDiluteEveryDayCheckTime(long times) {
        SharedPreferences.Editor edit = mMultiSp.edit();
        edit.putLong(SP_KEY_APP_MOPUB_DILUTE_LAST_CHECK_TIME, times);
        edit.commit();
    }

    /**
     * <br>功能简述: 获取下次发起AB测试请求时间戳
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public long getAppNextMopubDiluteCheckTime() {
        return mMultiSp.getLong(SP_KEY_APP_MOPUB_DILUTE_NEXT_CHECK_TIME, -1);
    }

    /**
     * <br>功能简述: 设置下次发起AB测试请求时间戳
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param nextTime
     */
    public void setAppNextMopubDiluteCheckTime(long nextTime) {

        // Editor.commit writes the value synchronously before returning, so a read right after
        // sees it.
        SharedPreferences.Editor edit = mMultiSp.edit();
        edit.putLong(SP_KEY_APP_MOPUB_DILUTE_NEXT_CHECK_TIME, nextTime);
        edit.commit();

    }

    /**
     * <br>功能简述: 获取上一次补稀释的时间戳
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public long getAppLastSupplyDiluteTime() {
        // -1 until setAppLastSupplyDiluteTime has run.
        return mMultiSp.getLong(SP_KEY_APP_MOPUB_SUPPLY_DILUTE_LAST_TIME, -1);
    }

    /**
     * <br>功能简述: 设置上一次补稀释的时间戳
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param lastTime
     */
    public void setAppLastSupplyDiluteTime(long lastTime) {

        SharedPreferences.Editor edit = mMultiSp.edit();
        edit.putLong(SP_KEY_APP_MOPUB_SUPPLY_DILUTE_LAST_TIME, lastTime);
        edit.commit();

    }

    /**
     * <br>功能简述: 获取上次Smaato填充请求配置保存的时间戳
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public long getLastSmaatoCfgSaveTime() {
        // Set only by setSmaatoCfg, which stamps the current time when a config is saved and
        // removes the stamp when a null config clears it, so -1 means no config is stored.
        return mPreferencesManager.getLong(SP_KEY_AD_SDK_SMAATO_CFG_SAVE_TIME, -1);
    }

    /**
     * <br>功能简述: 设置 Smaato填充的配置
     * <br>功能详细描述:
     * <br>注意:
     *
     * @param smaatoGroups
     */
    public void setSmaatoCfg(SmaatocfgBean smaatoGroups) {
        if (mPreferencesManager == null) {
            return;
        }
        // A non-null config is stored as its toString text. getSmaatoCfg parses that text as a
        // JSONObject, so the round trip works only while toString produces JSON object text. The
        // save time is the wall-clock milliseconds at this call.
        if (smaatoGroups != null) {
            mPreferencesManager.putString(SP_KEY_AD_SDK_SMAATO_CFG, smaatoGroups.toString());
            mPreferencesManager.putLong(SP_KEY_AD_SDK_SMAATO_CFG_SAVE_TIME, System.currentTimeMillis());
        } else {
            // A null argument clears both the config and its save time, so getSmaatoCfg then
            // returns null and getLastSmaatoCfgSaveTime returns -1.
            mPreferencesManager.remove(SP_KEY_AD_SDK_SMAATO_CFG);
            mPreferencesManager.remove(SP_KEY_AD_SDK_SMAATO_CFG_SAVE_TIME);
        }
        // One commit persists both puts or both removals together.
        mPreferencesManager.commit();
    }

    /**
     * <br>功能简述: 获取 Smaato填充的配置
     * <br>功能详细描述:
     * <br>注意:
     *
     * @return
     */
    public SmaatocfgBean getSmaatoCfg() {
        if (mPreferencesManager == null) {
            return null;
        }

        SmaatocfgBean groups = null;

        String json = mPreferencesManager.getString(SP_KEY_AD_SDK_SMAATO_CFG, null);
        // Missing or empty text skips parsing, and the method returns null.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                groups = new SmaatocfgBean(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return groups;
    }
}
