/*
 * Reports a payment event as a protocol 59 record. upload starts a new thread that gathers device,
 * app and order data and looks up the Google advertising ID and the SKU's price. The thread joins
 * everything with "||" and sends the string through StatisticsManager.upLoadStaticData. That call
 * takes the whole record without a separate sequence or function ID.
 */
package com.zaltanex.gamesdk.statistics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cs.statistic.StatisticsManager;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.PrintLog;
import com.zaltanex.gamesdk.common.common.Machine;
import com.zaltanex.gamesdk.pay.core.SkuDetail;
import com.zaltanex.gamesdk.utils.ResourcesHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class Protocol59 extends AbsBaseStatistic  {
    private static final int OPERATION_LOG_SEQ = 59;
    public static final String GOOGLEPLAY_CODE = "j005";
    public static final String RESULT_CODE = "1";

    /**
     * 在后台线程中上报充值统计（协议59）
     */
    public static void upload(@NonNull final Context context,
                               final String skuId,
                               final String type, // 充值方式
                               final String result, // 充值结果
                               final String orderId,
                               final String price) {


        // The work runs on a new thread because fetching the advertising ID blocks and must not be
        // done on the main thread.
        new Thread() {
            @Override public void run() {
                //构建message 字符串

                StringBuffer data = new StringBuffer();
                // The first field is the log sequence 59 itself; the function ID is the fourth
                // field, read as a string resource.
                data.append(OPERATION_LOG_SEQ);//函数id
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(Machine.getDeviceId(context));//设备ID
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(Machine.getSystemTime());//时间戳
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(ResourcesHelper.getInstance(context).getString(AbsBaseStatistic.ZALTANEX_59FUNCTION_ID));//function_Id
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(skuId);//商品ID
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(type);//充值方式
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(result);//充值结果 string
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(Machine.getCountryFromSim(context));//国家码
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(Machine.getChannel(context));//渠道号
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(Machine.getAppVersion(context));//客户端版本号
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(Machine.getVersionName(context));//客户端产品号
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append("");
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append("");
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(orderId);//订单ID
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append(0);
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                // When the lookup fails, the null ID is written as the text "null".
                data.append(getGoogleAdvertisingId(context.getApplicationContext()));//google 广告id
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                //价格:币种
                SkuDetail skuDetail = GameSdkApi.getSkuDetail(skuId);
                if(skuDetail != null ) {
                    double priceAmount = skuDetail.getPriceAmountMicros() / 1_000_000d;
                    data.append(priceAmount + ":" + skuDetail.getPriceCurrencyCode());
                }
                data.append(STATISTICS_DATA_SEPARATE_STRING);
                data.append("");
                data.append(STATISTICS_DATA_SEPARATE_STRING);

                PrintLog.d("Protocol59", "uploadData59:" + (data));

                // String.valueOf gives the full record, including the trailing separator, without
                // the trimming done in the base upload path.
                StatisticsManager.getInstance(context).upLoadStaticData(String.valueOf(data));

            }
        }.start();

    }


    /**
     * Returns the advertising ID, or null when the lookup throws anything, such as Play services
     * being missing or needing repair, or an I/O error.
     */
    private static String getGoogleAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        final String gaid;
        if (adInfo != null) {
            gaid = adInfo.getId();
        } else {
            gaid = null;
        }
        return gaid;
    }
}
