/*
 * Helper checks that decide whether an AppMonet video request may go ahead for an ad position, and
 * whether a failed request's id should be blocked for a while. Position configuration comes from
 * DilutePositionTable, and failure timestamps go through AppMonetRefreshFailure.
 * checkAndSaveAppMonetFail saves a failed id only when all of these hold: the request is video,
 * the MoPubView's group id is not in the position's configured video group list, the id is not
 * already inside its wait window, and MopubSettingUtils.isGetMopubAb allows it.
 * decideCanLoadStategy picks the load-decision strategy based on whether a no-request map was
 * passed in.
 */
package com.cs.bd.ad.appmonet;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.mopub.autofresh.Smaato.MopubIdUtils;
import com.cs.bd.mopub.database.DilutePositionTable;
import com.cs.bd.mopub.dilute.MopubDiluteAbTestCfg;
import com.cs.bd.mopub.utils.MopubSettingUtils;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;

public class AppMonetSettingUtils {

    //分隔符
    private static final String SPLIT = ",";

    /**
     * 判断当前是否处于间隔时间
     */
    public static boolean isOutOfAppMonetFailDuration(BaseModuleDataItemBean bean, Context context, int position) {
        // Only beans with data source 39 that are also marked as video go through the
        // failure-window check. Every other bean is allowed.
        if (39 == bean.getAdvDataSource()) {
            if (isAppMonetVideo(bean)) {
                //视频广告请求失败后缓存该广告ID,并根据下发的时间间隔判断是否进行请求
                return AppMonetRefreshFailure.isOutOfFailDuration(context, bean, position);
            }
        }
        return true;
    }

    /**
     * 判断当前间隔时间
     *
     * @param isVideo
     * @param context
     * @param position 广告位
     * @return
     */
    public static boolean isOutOfAppMonetFailDurationByAdid(boolean isVideo, Context context, int position, String adUnitId) {
        // Non-video requests are always allowed. Video requests depend on the saved failure time
        // of adUnitId.
        if (isVideo) {
            //视频广告请求失败后缓存该广告ID,并根据下发的时间间隔判断是否进行请求
            return AppMonetRefreshFailure.isOutOfFailDurationByAdid(context, adUnitId, position);
        }
        return true;
    }

    /**
     * 判断该广告是否是视频广告并且根据下发时间间隔判断是否需要跳过对应的广告2个功能结合到一起
     *
     * @param isVideo
     * @param context
     * @param position 广告位
     * @return
     */
    public static boolean checkAdTypeAndFailDurationAndGetAbByAdid(boolean isVideo, Context context, int position, String adUnitId) {
        // True only for video requests that are outside the failure window. A non-video request
        // returns false here, whereas isOutOfAppMonetFailDurationByAdid returns true for it.
        return (isVideo && isOutOfAppMonetFailDurationByAdid(isVideo, context, position, adUnitId));
    }

    /**
     * 判断moPubView是否属于AppMonet
     *
     * @param moPubView
     * @return
     */
    public static boolean isAppMonet(MoPubView moPubView, Context context, int position) {
        //专门获取mopub服务器的MOPUB的groupId
        String mopubGroupId = MopubIdUtils.getMopubGroupId(moPubView);
        LogUtils.d(AppMonetConstans.TAG, "获取到的MoPub_Group_Id = " + mopubGroupId);

        //从服务器上获取groupId信息
        String videoGroupIds = getAppMonetCfg(context, position);
        LogUtils.d(AppMonetConstans.TAG, "服务器下发的groupId:" + videoGroupIds);

        //判断获取到的MOPUBgroupId是否在下发的组别中
        if (!TextUtils.isEmpty(mopubGroupId) && isAppMonetId(mopubGroupId, videoGroupIds)) {
            LogUtils.d(new String[]{AppMonetConstans.TAG, "AppMonetSettingUtils", "拿到的moPubView是否属于AppMonet:" + true});
            return true;
        }
        LogUtils.d(new String[]{AppMonetConstans.TAG, "AppMonetSettingUtils", "拿到的moPubView是否属于AppMonet:" + false});
        return false;
    }


    /**
     * 获取服务器自定义的开启MOPUB分组
     *
     * @param context
     * @return
     */
    private static String getAppMonetCfg(Context context, int position) {
        MopubDiluteAbTestCfg.Conf conf = DilutePositionTable.getInstance(context).queryConfForPosition(position);
        // Returns an empty string when the position has no configuration. isAppMonetId then splits
        // it into a single empty entry, which cannot match a non-empty group id.
        String video_group_id = "";
        if (conf != null) {
            video_group_id = conf.getVideoGroupId();
        }
        return video_group_id;
    }

    /**
     * Splits the list on commas and compares each entry exactly, with no trimming: "a, b" matches
     * "a" but not "b". A null cfgIds throws inside the try and yields false.
     */
    private static boolean isAppMonetId(String monetId, String cfgIds) {
        try {
            String[] split = cfgIds.split(SPLIT);
            for (String id : split) {
                if (TextUtils.equals(id, monetId)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断该广告位是否需要保存一定时间不再请求的广告ID  只有在下发指定广告位时候才保存
     *
     * @param context
     * @param position
     * @return
     */
    public static boolean isNeedToSaveId(Context context, int position) {
        final MopubDiluteAbTestCfg.Conf conf = DilutePositionTable.getInstance(context).queryConfForPosition(position);
        // Saving applies only when the position has a dilute configuration row.
        boolean isNeedToSaveId = (conf != null);
        LogUtils.i(AppMonetConstans.TAG, "该位置是否需要  保存一定时间不再请求的广告ID:" + isNeedToSaveId);
        return isNeedToSaveId;
    }

    /**
     * 请求MOPUB视频广告错误的时候缓存错误的ID进行过滤
     */
    public static void checkAndSaveAppMonetFail(boolean isVideo, MoPubView moPubView, int position, String adRequestId, Context context) {
        // Order matters. isAppMonet runs first and short-circuits, so ids of views whose group id
        // is in the configured list are never saved. An id that is still inside its wait window is
        // not saved again, so repeated failures do not push the window forward.
        if (isVideo && !isAppMonet(moPubView, context, position)
                && isOutOfAppMonetFailDurationByAdid(isVideo, context, position, adRequestId)
        ) {
            if (MopubSettingUtils.isGetMopubAb(context)) {
                //保存一定时间不再请求的广告ID
                LogUtils.i(AppMonetConstans.TAG, "AppMonetSettingUtils checkAndSaveAppMonetFail  保存一定时间不再请求的广告ID:" + adRequestId);
                AppMonetRefreshFailure.saveFailId(context, adRequestId);
            }
        }
    }

    /**
     * 判断是否appmonet视频广告
     */
    public static boolean isAppMonetVideo(BaseModuleDataItemBean moduleDataItemBean) {
        // Only the value 1 counts as video.
        return moduleDataItemBean.getIsVideo() == 1;
    }

    /**
     * 传入了不请求列表时使用ChargeAppMonetStrategy，否则使用ClientAppMonetStrategy
     */
    public static IAppMonetCanLoad decideCanLoadStategy(final HashMap<String, AppMonetNoloadBean> appMonetNoList,
                                                        AppMonetStrategy monetStrategy, AdSdkParamsBuilder adSdkParams) {
        // Any non-null map, even an empty one, selects ChargeAppMonetStrategy. With an empty map,
        // every id then passes its time check.
        if (appMonetNoList != null) {
            return new ChargeAppMonetStrategy(appMonetNoList);
        } else {
            return new ClientAppMonetStrategy(monetStrategy, adSdkParams);
        }
    }
}
