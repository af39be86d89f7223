/*
 * Uploads one link-info record through the base operation statistic, under function id 1020 and
 * operation code "link_info".
 */
package com.cs.bd.statistics.adinfo;

import android.content.Context;

import com.cs.bd.statistics.BaseSeq101OperationStatistic;
import com.cs.bd.statistics.BaseSeq105OperationStatistic;

/**
 * 重定向链接与fb按钮数据统计
 */
public class ECommerceInfoStatistic extends BaseSeq101OperationStatistic {
    protected static final String OC_LINK_INFO = "link_info";
    public static final int FUNCTION_ID_REFRESH_REQUEST = 1020;

    public static void uploadLinkInfo(Context context, String iconUrl, String title, String bannerUrl,
                                      String preUrl, String afterUrl) {
        // The icon URL, title, banner URL and the URLs before and after redirect fill the base
        // method's positional slots. The product id is passed as a string.
        uploadOperationStatisticData(context, FUNCTION_ID_REFRESH_REQUEST, iconUrl,
                OC_LINK_INFO, 1, BaseSeq105OperationStatistic.sPRODUCT_ID + "", title, bannerUrl, preUrl, afterUrl);

    }
}
