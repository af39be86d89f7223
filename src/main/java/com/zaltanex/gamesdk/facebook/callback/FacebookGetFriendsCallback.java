/*
 * Reports the result of a friends lookup: a list of ZaltanexUser on success, or result text and
 * response code on failure.
 */
package com.zaltanex.gamesdk.facebook.callback;

import com.zaltanex.gamesdk.common.bean.ZaltanexUser;

import java.util.List;

public interface FacebookGetFriendsCallback {

    /**
     * 获取好友成功回调方法
     */
    void onSuccess(List<ZaltanexUser> beans);

    /**
     * 获取好友失败回调方法
     */
    void onFailure(String result, int responseCode);

}
