/*
 * Receives purchase progress: order created, payment succeeded, or payment failed with its
 * PayResult.
 */
package com.zaltanex.gamesdk.pay.callback;

import com.zaltanex.gamesdk.common.bean.OrderInfo;
import com.zaltanex.gamesdk.pay.core.PayResult;

public interface IPayListener {

	void onOrderSuccess(OrderInfo orderInfo);

	void onPaySuccess(OrderInfo orderInfo);

	void onPayFailure(OrderInfo orderInfo, PayResult payResult);
}
