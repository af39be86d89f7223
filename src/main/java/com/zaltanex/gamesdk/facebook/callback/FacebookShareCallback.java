/*
 * Reports a share outcome: the Sharer result on success, a message string on failure, or
 * cancellation.
 */
package com.zaltanex.gamesdk.facebook.callback;

import com.facebook.share.Sharer;

public interface FacebookShareCallback {

    /**
     * 分享成功回调方法
     */
    void onSuccess(Sharer.Result sharer);

    /**
     * 分享失败回调方法
     */
    void onFailure(String result);

    /**
     * 取消分享的回调方法
     */
    void onCancel();

}
