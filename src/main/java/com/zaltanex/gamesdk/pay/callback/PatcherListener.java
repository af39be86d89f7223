/*
 * Result of redeeming a promo code: code type with order, or error code with exception.
 */
package com.zaltanex.gamesdk.pay.callback;

import com.zaltanex.gamesdk.common.bean.OrderInfo;

public interface PatcherListener {

	void onSuccess(String codeType,OrderInfo orderInfo);

	void onFailure(String errorCode, Exception e);
}
