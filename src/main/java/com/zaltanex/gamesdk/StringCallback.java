package com.zaltanex.gamesdk;

/**
 * Result of GameSdkApi.getConfigs: data on success, or a code and message on failure.
 */
public interface StringCallback {

    /**
     * 成功的回调
     *
     * @param data 数据
     */
    void onSuccess(String data);

    /**
     * 失败的回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFailure(int code, String msg);
}
