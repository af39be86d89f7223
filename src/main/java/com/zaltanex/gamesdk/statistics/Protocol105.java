/*
 * Sends operation log 105 records for promoted-content events such as ad exposure and click.
 * adShowStatic and adClickStatic pass an ad ID and a fixed option code to the three-argument
 * overload. That overload reads the function ID from configuration and fills the remaining fields
 * with defaults. The full overload joins the fields with "||" and sends them through this class's
 * own uploadStatisticData.
 */
package com.zaltanex.gamesdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.cs.statistic.StatisticsManager;
import com.cs.statistic.beans.OptionBean;
import com.zaltanex.gamesdk.utils.ResourcesHelper;

public class Protocol105 extends AbsBaseStatistic {

    private static final int OPERATION_LOG_SEQ = 105;

    /**
     * 主推系统序号 105 统计上报
     *
     *          广告曝光 f000
     *          广告点击 a000
     * @param context
     * @param funId 产品统计functionID
     * @param remark 备注
     */
    public static void uploadSqe105StatisticData(Context context,
                                                 int funId,
                                                 String sender,
                                                 String optionCode,
                                                 int optionResults,
                                                 String entrance,
                                                 String tabCategory,
                                                 String position,
                                                 String associatedObj,
                                                 String aId,
                                                 String remark) {
        // Nothing is sent when optionCode is null or empty, since it names the control that was
        // operated.
        if (!TextUtils.isEmpty(optionCode)) {
            // Ten fields are joined by the separator with no trailing separator, unlike the log
            // 104 record.
            StringBuffer data = new StringBuffer();
            data.append(funId);//function id
            data.append(STATISTICS_DATA_SEPARATE_STRING);
            data.append(sender);//发送人
            data.append(STATISTICS_DATA_SEPARATE_STRING);
            data.append(optionCode);// 控件CODE
            data.append(STATISTICS_DATA_SEPARATE_STRING);
            data.append(optionResults);//操作结果
            data.append(STATISTICS_DATA_SEPARATE_STRING);
            data.append(entrance);
            data.append(STATISTICS_DATA_SEPARATE_STRING);
            data.append(tabCategory);
            data.append(STATISTICS_DATA_SEPARATE_STRING);
            data.append(position);
            data.append(STATISTICS_DATA_SEPARATE_STRING);
            data.append(associatedObj);
            data.append(STATISTICS_DATA_SEPARATE_STRING);
            data.append(aId);
            data.append(STATISTICS_DATA_SEPARATE_STRING);
            data.append(remark);//备注
            // The extra argument makes this resolve to this class's varargs uploadStatisticData
            // rather than the inherited one, so no debug log line is written.
            uploadStatisticData(context, OPERATION_LOG_SEQ, funId, data, new Object[0]);
        }
    }

    /**
     * @param context
     * @param adId 广告id
     * @param optionCode 控制CODE  曝光：f000 点击：a000
     */
    public static void uploadSqe105StatisticData(Context context,
                                                 String adId,
                                                 String optionCode) {
        // The ad ID goes into the sender field and the result is fixed at 1. The function ID comes
        // from the integer resource named by ZALTANEX_105FUNCTION_ID, and the remaining six fields
        // are empty.
        uploadSqe105StatisticData(context,
                ResourcesHelper.getInstance(context).getInteger(ZALTANEX_105FUNCTION_ID),
                adId,
                optionCode,
                1,
                "",
                "",
                "",
                "",
                "",
                "");
    }

    public static void adShowStatic(Context context, String adId) {
        uploadSqe105StatisticData(context, adId, "f000");
    }

    public static void adClickStatic(Context context, String adId) {
        uploadSqe105StatisticData(context, adId, "a000");
    }

    /**
     * Hides the base method; it makes the same send call with the same options but does not log
     * the record.
     */
    protected static void uploadStatisticData(Context context, int logSequence, int functionID, StringBuffer data, Object... param) {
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
}
