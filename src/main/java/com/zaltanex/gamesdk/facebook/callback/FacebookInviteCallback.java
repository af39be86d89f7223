/*
 * Reports an app invite outcome: the AppInviteDialog result on success, a message string on
 * failure, or cancellation.
 */
package com.zaltanex.gamesdk.facebook.callback;

import com.facebook.share.widget.AppInviteDialog;

public interface FacebookInviteCallback {

    /**
     * 邀请成功回调方法
     */
    void onSuccess(AppInviteDialog.Result result);

    /**
     * 邀请失败回调方法
     */
    void onFailure(String result);

    /**
     * 取消邀请的回调方法
     */
    void onCancel();

}
