/*
 * Generic callback that returns a result of type T, or an error code with its exception.
 */
package com.zaltanex.gamesdk.pay.callback;

public interface SkuDetailListener<T> {

	void onSuccess(T t);

	void onFailure(String errorCode, Exception e);
}
