/*
 * Confirms with the server that a purchase or a redeemed code has been delivered, then reports the
 * outcome to a DeliveryListener and to the gp_pay_delivery statistic. Both methods follow the same
 * path. The HTTP request runs on ExecutorHelper's executor, and the JSON reply is read for
 * errorResult.errorCode. The result is posted to the main looper through a Handler created before
 * the task starts. Only the errorCode "SUCCESS" counts as delivered; any other code, a JSON parse
 * error, an unsuccessful response or no response is reported as a failure.
 */
package com.zaltanex.gamesdk.pay.verify;

import android.os.Handler;
import android.os.Looper;

import com.base.http.response.Response;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.http.ExecutorHelper;
import com.zaltanex.gamesdk.http.HttpUtil;
import com.zaltanex.gamesdk.pay.callback.DeliveryListener;
import com.zaltanex.gamesdk.statistics.Protocol104T574;
import com.zaltanex.gamesdk.statistics.Protocol104T574.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class Delivery {

	public static void payDelivery(final String openId,
                                   final String verificationId, final DeliveryListener deliveryListener) {
		// Handler bound to the main looper, so listener callbacks and statistics uploads run on
		// the UI thread whichever thread calls payDelivery.
		final Handler handler = new Handler(Looper.getMainLooper());
		ExecutorHelper.INSTANCE.execute(new Runnable() {

			@Override
			public void run() {
				// The request runs inside the executor task, so the caller's thread does not wait
				// for the network.
				final Response response = HttpUtil.payDeliveryVerify(openId,
						verificationId);
				// A null response stands for no connection; a non-successful one has a code and
				// message that the failure branch below reports.
				if (response != null && response.isSuccessful()) {
					String body = response.getBody();
					try {
						JSONObject respObject = new JSONObject(body);
						JSONObject errorResult = respObject
								.optJSONObject("errorResult");
						// optString yields an empty string for a missing key, so an absent
						// errorCode falls to the default failure branch.
						String errorCode = errorResult.optString("errorCode");
						final String errorMsg = errorResult
								.optString("errorMsg");
						switch (errorCode) {
						case "SUCCESS":
							// The success statistic is uploaded from inside the posted task, so it
							// is sent only when a listener was given.
							if (deliveryListener != null) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										deliveryListener.onSuccess();
										// 上报统计
										Protocol104T574.upload(GameSdkApi.sContext,
												Type.gp_pay_delivery, "1");
									}
								});
							}

							break;
						case "FAIL":
						case "INVALID_PARAM":
						// FAIL and INVALID_PARAM share the default branch: any code other than
						// SUCCESS is a failure carrying the server's errorMsg, reported with -1 as
						// the code.
						default:
							if (deliveryListener != null) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										deliveryListener.onFailure(new Exception(
												errorMsg));
										// 上报统计
										Protocol104T574.upload(GameSdkApi.sContext,
												Type.gp_pay_delivery, "0",
												-1, errorMsg);
									}
								});
							}
							break;
						}
					} catch (final JSONException e) {
						if (deliveryListener != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									deliveryListener.onFailure(e);
									// 上报统计
									Protocol104T574.upload(GameSdkApi.sContext,
											Type.gp_pay_delivery, "0", -1,
											e.getMessage());
								}
							});
						}
					}
				} else {
					if (deliveryListener != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// This branch handles both the null response and a non-successful
								// one; only the latter has an HTTP code and message to report.
								if (response != null) {
									deliveryListener.onFailure(new Exception(
											response.getMessage()));
									// 上报统计
									Protocol104T574.upload(GameSdkApi.sContext,
											Type.gp_pay_delivery, "0",
											response.getCode(),
											response.getMessage());
								} else {
									deliveryListener
											.onFailure(new Exception(
													"can't connect to server"));
									// 上报统计
									Protocol104T574.upload(GameSdkApi.sContext,
											Type.gp_pay_delivery, "0",
											"can't connect to server");
								}
							}
						});
					}
				}
			}
		});

	}

	/**
	 * Same flow as payDelivery, but it checks a redeemed patch code through patcherDeliveryVerify;
	 * results and statistics use the same gp_pay_delivery type. Patcher.patcher calls it with a
	 * null listener after a successful redeem.
	 */
	public static void patcherDelivery(final String openId,
			final String code, final DeliveryListener deliveryListener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		ExecutorHelper.INSTANCE.execute(new Runnable() {

			@Override
			public void run() {
				final Response response = HttpUtil.patcherDeliveryVerify(
						openId, code);
				if (response != null && response.isSuccessful()) {
					String body = response.getBody();
					try {
						JSONObject respObject = new JSONObject(body);
						JSONObject errorResult = respObject
								.optJSONObject("errorResult");
						String errorCode = errorResult.optString("errorCode");
						final String errorMsg = errorResult
								.optString("errorMsg");
						switch (errorCode) {
						case "SUCCESS":
							if (deliveryListener != null) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										deliveryListener.onSuccess();
										// 上报统计
										Protocol104T574.upload(GameSdkApi.sContext,
												Type.gp_pay_delivery, "1");
									}
								});
							}

							break;
						case "FAIL":
						case "INVALID_PARAM":
						default:
							if (deliveryListener != null) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										deliveryListener.onFailure(new Exception(
												errorMsg));
										// 上报统计
										Protocol104T574.upload(GameSdkApi.sContext,
												Type.gp_pay_delivery, "0",
												-1, errorMsg);
									}
								});
							}
							break;
						}
					} catch (final JSONException e) {
						if (deliveryListener != null) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									deliveryListener.onFailure(e);
									// 上报统计
									Protocol104T574.upload(GameSdkApi.sContext,
											Type.gp_pay_delivery, "0", -1,
											e.getMessage());
								}
							});
						}
					}
				} else {
					if (deliveryListener != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (response != null) {
									deliveryListener.onFailure(new Exception(
											response.getMessage()));
									Protocol104T574.upload(GameSdkApi.sContext,
											Type.gp_pay_delivery, "0",
											response.getCode(),
											response.getMessage());
								} else {
									deliveryListener
											.onFailure(new Exception(
													"can't connect to server"));
									Protocol104T574.upload(GameSdkApi.sContext,
											Type.gp_pay_delivery, "0",
											"can't connect to server");

								}
							}
						});
					}
				}
			}
		});

	}
}
