/*
 * Reports a Facebook login outcome: a ZaltanexUser on success, a code and message on failure, or
 * cancellation.
 */
package com.zaltanex.gamesdk.facebook.callback;

import com.zaltanex.gamesdk.common.bean.ZaltanexUser;

public interface FacebookLoginCallback {

    /**
     * 登录成功回调方法
     */
    void onSuccess(ZaltanexUser bean);

    /**
     * 登录失败回调方法
     */
    void onFailure(int code, String result);

    /**
     * 取消登录的回调方法
     */
    void onCancel();

}
