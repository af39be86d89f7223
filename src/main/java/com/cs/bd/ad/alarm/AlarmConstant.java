/*
 * Shared constants: two module name strings and two alarm ids, one for the ad cache and one for
 * fetching the ad info list.
 */
package com.cs.bd.ad.alarm;

public class AlarmConstant {

    public static final String MODULE_NAME = "AD_SDK";

    public static final String MODULE_NAME_INSTALL_SCAN = "AD_SDK_install_scan";

    public static final int ID_AD_CACHE = 1;// 广告缓存的闹钟id

    public static final int ID_ALARMID_GET_AD_INFO_LIST = 2;// 获取广告信息列表的闹钟id
}
