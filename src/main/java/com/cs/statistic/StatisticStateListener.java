package com.cs.statistic;

import android.content.ContentValues;

/**
 * <br> Description: 统计结果监听接口
 * <br>
 */
public interface StatisticStateListener {

    /**
     * 当有数据需要插入到数据库中时，调用该方法
     *
     * @param event     事件标签
     * @param ctrlType   控制类型
     * @param ctrlCode  控制代码
     * @param stringExt 扩展字符串
     */
    void onStatisticDataInsertToDB(String event, int ctrlType, int ctrlCode, String stringExt);

    /**
     * Called with a scene id and a prepared ContentValues row of control info to be inserted,
     * unlike the other callbacks, which pass the event fields one by one.
     */
    void onCtrlInfoInsertToDB(int sceneId, ContentValues contentValues);


    /**
     * 开始上传统计数据时调用
     *
     * @param event     事件标签
     * @param ctrlType   控制类型
     * @param ctrlCode  控制代码
     * @param stringExt 扩展字符串
     */
    void onUploadStatisticDataStart(String event, int ctrlType, int ctrlCode, String stringExt);

    /**
     * 上传数据成功以后，会调用此方法
     *
     * @param event     事件标签
     * @param ctrlType   控制类型
     * @param ctrlCode  控制代码
     * @param stringExt 扩展字符串
     */
    void onUploadStatisticDataSuccess(String event, int ctrlType, int ctrlCode, String stringExt);

    /**
     * 上传数据失败以后，会调用此方法。
     *
     * @param event     事件标签
     * @param ctrlType   控制类型
     * @param ctrlCode  控制代码
     * @param stringExt 扩展字符串
     */
    void onUploadStatisticDataFailed(String event, int ctrlType, int ctrlCode, String stringExt);


}
