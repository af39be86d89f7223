/*
 * Checks a store purchase with the server and tells an IVerifyListener whether it is confirmed and
 * paid. payVerify waits for the HTTP response on the calling thread, sends the customer order id
 * taken from orderInfo, and calls the listener on that same thread. A purchase counts as paid only
 * when errorResult.errorCode is SUCCESS and the data object has both verifySuccess and paySuccess
 * true; orderInfo is then marked paid. Any other outcome goes to onFailure, and a gp_pay_check
 * statistic is uploaded unless no response arrived.
 */
package com.zaltanex.gamesdk.pay.verify;

import com.base.http.response.Response;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.common.bean.OrderInfo;
import com.zaltanex.gamesdk.http.HttpUtil;
import com.zaltanex.gamesdk.statistics.Protocol104T574;
import com.zaltanex.gamesdk.statistics.Protocol104T574.Type;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Verify {

	/**
	 * Values of errorResult.errorCode; only VERIFY_SUCCESS leads to the flag check, while the
	 * other two share the failure path with unknown codes.
	 */
	public final static String VERIFY_SUCCESS = "SUCCESS";
	public final static String VERIFY_FAIL = "FAIL";
	public final static String VERIFY_INVALID_PARAM = "INVALID_PARAM";

	public static void payVerify(final String orderId,
                                 final String openId, final String packageName,
                                 final String productId, final String token,final String price,
                                 final OrderInfo orderInfo, final IVerifyListener listener) throws IOException {
		// The response is returned directly, so this method waits for the network on the caller's
		// thread.
		Response response = HttpUtil.payVerify(orderId, openId, packageName,
				productId, token,price,orderInfo.getCustomerOrderId());
		if (response != null) {
			try {
				String resp = response.getBody();
				JSONObject respObject = new JSONObject(resp);
				JSONObject errorResult = respObject
						.optJSONObject("errorResult");
				String errorCode = errorResult.optString("errorCode");
				final String errorMsg = errorResult.optString("errorMsg");
				switch (errorCode) {
				case VERIFY_SUCCESS:
					verifySuccess(listener, response, respObject, errorMsg,orderId,orderInfo);
					break;
				case VERIFY_FAIL:
				case VERIFY_INVALID_PARAM:
				default:
					verifyFail(listener, response, errorMsg,orderId,orderInfo);
					break;
				}
			} catch (JSONException e) {
				// 上报统计
				Protocol104T574.upload(GameSdkApi.sContext, Type.gp_pay_check, "0", e.toString());
				e.printStackTrace();
				if (listener != null) {
					listener.onFailure(orderInfo, e.getMessage());
				}
			}
		} else {
			// A null response is reported as "net error" with no statistics upload.
			if (listener != null) {
				listener.onFailure(orderInfo, "net error");
			}
		}
	}

	private static void verifySuccess(IVerifyListener listener,
                                      Response response, JSONObject respObject, final String errorMsg,String orderId, OrderInfo orderInfo) {
		JSONObject data = respObject.optJSONObject("data");
		// optBoolean yields false for a missing key, so both flags must be present and true; for
		// example, verifySuccess true with paySuccess false still goes to verifyFail.
		if(data.optBoolean("verifySuccess")) {
			if(data.optBoolean("paySuccess")) {
				// 上报统计
				Protocol104T574.upload(GameSdkApi.sContext, Type.gp_pay_check, "1");
				if (listener != null) {
					// orderInfo is marked paid only inside the listener check, so without a
					// listener it stays unchanged.
					orderInfo.setPay(true);
					listener.onSuccess(orderInfo);
				}
			} else {
				verifyFail(listener, response, errorMsg,orderId,orderInfo);
			}
		}else {
			verifyFail(listener, response, errorMsg,orderId,orderInfo);
		}
	}

	/**
	 * Uploads the failure statistic with the HTTP code and the order id, then passes the server's
	 * errorMsg, empty if absent, to onFailure.
	 */
	private static void verifyFail(IVerifyListener listener,
                                   Response response, final String errorMsg,final String orderId, final OrderInfo orderInfo) {
		// 上报统计
		Protocol104T574.upload(GameSdkApi.sContext, Type.gp_pay_check, "0",
				response.getCode(), orderId);
		if (listener != null) {
			listener.onFailure(orderInfo, errorMsg);
		}
	}
	
	/**
	 * Callbacks run on the thread that called payVerify; onSuccess receives the same orderInfo
	 * that was passed in, already marked paid.
	 */
	public interface IVerifyListener {
		
		void onSuccess(OrderInfo orderInfo);
		
		void onFailure(OrderInfo orderInfo, String msg);
	}
}
