/*
 * Receives the result of a delivery confirmation: success, or failure with its exception.
 */
package com.zaltanex.gamesdk.pay.callback;

public interface DeliveryListener {

	void onSuccess();

	void onFailure(Exception e);
}
