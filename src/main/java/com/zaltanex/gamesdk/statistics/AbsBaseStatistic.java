/*
 * Shared base for the statistics uploaders. It holds the resource key names and result codes they
 * use and the "||" field separator. Its common send path logs a built record and hands it,
 * trimmed, to StatisticsManager with a log sequence and function ID. Subclasses build their
 * records in a StringBuffer and call uploadStatisticData.
 */
package com.zaltanex.gamesdk.statistics;

import android.content.Context;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;
import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.common.common.Machine;

/**
 * 上传统计数据底层结构类
 */
public abstract class AbsBaseStatistic {
    /**
     * These are names of configuration resources that the protocol classes look up through
     * ResourcesHelper, not the configured values themselves.
     */
    public static final String ZALTANEX_PRODUCT_ID = "zaltanex_product_id";
    public static final String ZALTANEX_45FUNCTION_ID = "zaltanex_45function_id";
    public static final String ZALTANEX_59FUNCTION_ID = "zaltanex_59function_id";
    public static final String ZALTANEX_105FUNCTION_ID = "zaltanex_105function_id";
    public static final String CFG_COMMERCE_CID = "cfg_commerce_cid";
    public static final String CFG_COMMERCE_AD_REQUEST_PRODUCT_KEY = "cfg_commerce_ad_request_product_key";
    public static final String CFG_COMMERCE_AD_REQUEST_ACCESS_KEY = "cfg_commerce_ad_request_access_key";

    
    /** 操作成功 */
    public static final String OPERATE_SUCCESS = "1";
    /** 操作失败 */
    public static final String OPERATE_FAIL = "0";


    protected static final String STATISTICS_DATA_SEPARATE_STRING = "||";

    /**
     * 上传统计数据
     *
     * @param context 上下文环境
     * @param logSequence 统计功能Type
     * @param functionID 产品统计functionID
     * @param data 上传数据
     */
    protected static void uploadStatisticData(Context context, int logSequence, int functionID, StringBuffer data) {
        PrintLog.d("uploadData104:" + (data));
        // The record passes through toString, so null becomes an empty string and outer whitespace
        // is dropped, while the separators inside are kept.
        StatisticsManager.getInstance(context).uploadStaticDataForOptions(
                logSequence,
                functionID,
                toString(data),
                null,
                new OptionBean(3, true)
        );
    }

    public static String toString(Object value) {
        return (value == null ? "" : value).toString().trim();
    }

    public static void init(Context context) {
        // Registers the package name, the channel as text, and a provider authority formed as the
        // package name plus ".staticsdkprovider".
        StatisticsManager.initBasicInfo(Machine.getPackageName(context),
                String.valueOf(Machine.getChannel(context)),
                Machine.getPackageName(context)+".staticsdkprovider");
    }

}
