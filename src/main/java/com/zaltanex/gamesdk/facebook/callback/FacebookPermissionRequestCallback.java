/*
 * Signals only whether a permission request succeeded or failed; neither method carries any data.
 */
package com.zaltanex.gamesdk.facebook.callback;

public interface FacebookPermissionRequestCallback {

    /**
     * 权限请求成功回调方法
     */
    void onSuccess();

    /**
     * 权限请求失败回调方法
     */
    void onFailure();
}
