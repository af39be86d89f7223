/*
 * Redeems promo (patch) codes. patcherWithUI shows an input dialog, checks the code's format,
 * shows a shared loading dialog and hands the code to patcher, which sends it to the server
 * asynchronously. patcher reads errorResult.errorCode from the reply and posts onSuccess, with the
 * product from data.productId, or onFailure, with an error code, to the main looper. It also
 * uploads a gp_pay_patcher statistic. After a successful redeem it starts Delivery.patcherDelivery
 * for the same code, and the UI layer turns each callback into a toast and closes both dialogs.
 */
package com.zaltanex.gamesdk.pay.verify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.base.http.HttpCallback;
import com.base.http.response.Response;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.R;
import com.zaltanex.gamesdk.common.bean.OrderInfo;
import com.zaltanex.gamesdk.http.HttpUtil;
import com.zaltanex.gamesdk.pay.callback.PatcherListener;
import com.zaltanex.gamesdk.statistics.Protocol104T574;
import com.zaltanex.gamesdk.statistics.Protocol104T574.Type;
import com.zaltanex.gamesdk.utils.ResourcesHelper;
import com.zaltanex.gamesdk.widget.PayLoadingDialog;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Patcher {
	/**
	 * Error code names: patcher itself produces SERVER_ERROR for a network error and
	 * JSON_EXCEPTION for an unparseable reply, while any other code passed to onFailure is the
	 * server's errorCode as received.
	 */
	private static final String CLIENT_ID_NOT_MATCH = "CLIENT_ID_NOT_MATCH";
	private static final String OPEN_ID_NOT_MATCH = "OPEN_ID_NOT_MATCH";
	private static final String PATCH_CODE_HAS_CONSUMED = "PATCH_CODE_HAS_CONSUMED";
	private static final String JSON_EXCEPTION = "JSON_EXCEPTION";
	private static final String SERVER_ERROR = "SERVER_ERROR";
	private static final String INVALID_CODE = "INVALID_CODE";
	private static final String NO_QUALIFICATION = "NO_QUALIFICATION";
	private static final String NO_EFFICIENT = "NO_EFFICIENT";
	private static final String EXPIRED = "EXPIRED";
	private static final String LIMIT_REACH = "LIMIT_REACH";
	private static final String NO_REMAIN = "NO_REMAIN ";
	/**
	 * Shared across calls so that repeated redeem attempts reuse one loading dialog;
	 * showLoadingDialog replaces it when its owner activity is null or finishing.
	 */
	private static PayLoadingDialog loadingDialog;

	public static void patcherWithUI(final Activity activity,
			final String openid, final PatcherListener listener) {
		LayoutInflater li = LayoutInflater.from(activity);
		View promptsView = li.inflate(R.layout.zaltanex_patcher_dialog, null);
		final Dialog patcherDialog = new Dialog(activity);
		patcherDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		patcherDialog.setContentView(promptsView);
		// Views are looked up by resource name through ResourcesHelper, not by R.id constants.
		final EditText patchCodeEt = (EditText) promptsView
				.findViewById(getIdByName(activity, "patchCode"));
		final View patcher = promptsView
				.findViewById(getIdByName(activity, "patcher"));
		patcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String patchCode = patchCodeEt.getText().toString();
				// The format check comes before any network call; a rejected code only shows a
				// toast and leaves the dialog open for another try.
				if (!isPatchCodeAndEmailLegal(patchCode)) {
					Toast.makeText(activity, "please input right promo code",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Shown before patcher so that loadingDialog is non-null when the callbacks below
				// dismiss it.
				showLoadingDialog(activity);
				patcher(openid, patchCode, new PatcherListener() {
					// These callbacks arrive on the main thread because patcher posts them through
					// a main-looper Handler, so toasts and dismissals run directly here.
					@Override
					public void onSuccess(String codeType,OrderInfo orderInfo) {
						listener.onSuccess(codeType,orderInfo);
						Toast.makeText(activity,
								"You have successfully redeemed your code.",
								Toast.LENGTH_SHORT).show();
						patcherDialog.dismiss();
						loadingDialog.dismiss();
					}

					@Override
					public void onFailure(String errorCode, Exception e) {
						listener.onFailure(errorCode, e);
						// SERVER_ERROR comes from a transport error, and a consumed code and a
						// reached limit share one message; any other code, JSON_EXCEPTION
						// included, shows the invalid-code toast.
						if (SERVER_ERROR.equals(errorCode)) {
							Toast.makeText(activity, "Connetction timed out.",
									Toast.LENGTH_SHORT).show();
						} else if (PATCH_CODE_HAS_CONSUMED.equals(errorCode)
								|| LIMIT_REACH.equals(errorCode)) {
							Toast.makeText(activity,
									"The promo code has been used.",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, "Invalid promo code.",
									Toast.LENGTH_SHORT).show();
						}
						// Both dialogs close on failure too, so another attempt means calling
						// patcherWithUI again.
						patcherDialog.dismiss();
						loadingDialog.dismiss();
					}
				});
			}
		});
		// Only touches outside the dialog are blocked from cancelling it; nothing here changes the
		// back key's default cancel.
		patcherDialog.setCanceledOnTouchOutside(false);
		patcherDialog.show();
	}

	private static void showLoadingDialog(Activity activity) {
		// A new dialog is built on first use, or when the cached one's owner activity is null or
		// finishing; otherwise the existing one is shown again.
		if (loadingDialog == null
				|| loadingDialog.getOwnerActivity() == null
				|| loadingDialog.getOwnerActivity().isFinishing()) {
			loadingDialog = new PayLoadingDialog(activity,
					R.style.PayLoadingDialog);
		}
		loadingDialog.show();
		loadingDialog.showText(false);
		loadingDialog.hideBackground();
	}

	private static int getIdByName(Context context, String name) {
		return ResourcesHelper.getInstance(context).getId(name);
	}

	/**
	 * Two letters, each P or C, then an underscore, then 10 to 50 letters or digits. For example,
	 * PC_ABCDE12345 passes, while PC_ABC (too short) and pc_ABCDE12345 (lowercase prefix) fail.
	 */
	private static final String REGEX_PATCH_CODE = "^([PC]{2})_([0-9a-zA-Z]{10,50})$";

	private static boolean isPatchCodeAndEmailLegal(String patchCode) {
		// Pattern.matches needs the whole string to match, so spaces the user types around the
		// code make it invalid.
		return Pattern.matches(REGEX_PATCH_CODE, patchCode);
	}

	/**
	 * Returns at once and reports through listener on the main thread; the gp_pay_patcher
	 * statistic is uploaded whether or not a listener is given.
	 */
	public static void patcher(final String openId,
			final String patchCode, final PatcherListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		HttpUtil.patcher(openId, patchCode, new HttpCallback() {
			@Override
			public void onComplete(Response response) {
				try {
					// Only the body's errorResult.errorCode decides success; the response's HTTP
					// status is not read here.
					String resp = response.getBody();
					JSONObject respObject = new JSONObject(resp);
					JSONObject errorResult = respObject
							.optJSONObject("errorResult");
					final String errorCode = errorResult.optString("errorCode");
					final String errorMsg = errorResult.optString("errorMsg");
					if ("SUCCESS".equals(errorCode)) {
						JSONObject data = respObject.optJSONObject("data");
						final String sku = data.optString("productId");
						final String codeType = data.optString("codeType");

						if (listener != null) {
							final OrderInfo orderInfo = new OrderInfo(openId,
									sku, "", "", true);
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onSuccess(codeType, orderInfo);
								}
							});
							// Delivery confirmation starts right after the success post and runs
							// only when a listener was given, since it sits inside the null check;
							// its own result is not passed back.
							Delivery.patcherDelivery(openId, patchCode, null);
						}
						// 上报统计
						Protocol104T574.upload(GameSdkApi.sContext,
								Type.gp_pay_patcher, "1");
					} else {
						if (listener != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onFailure(errorCode, new Exception(
											errorMsg));
								}
							});
						}
						// 上报统计
						Protocol104T574.upload(GameSdkApi.sContext,
								Type.gp_pay_patcher, "0", errorMsg);
					}
				} catch (final JSONException e) {
					// 上报统计
					Protocol104T574.upload(GameSdkApi.sContext,
							Type.gp_pay_patcher, "0", e.toString());
					// A reply that is not valid JSON is reported as JSON_EXCEPTION, which
					// patcherWithUI shows as an invalid code.
					if (listener != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onFailure(JSON_EXCEPTION, e);
							}
						});
					}
				}
			}

			@Override
			public void onError(final Exception e) {
				// Transport failures map to SERVER_ERROR, which patcherWithUI shows as a timeout.
				if (listener != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.onFailure(SERVER_ERROR, e);
						}
					});
				}
				// 上报统计
				Protocol104T574.upload(GameSdkApi.sContext,
						Type.gp_pay_patcher, "0", e.toString());
			}

		});

	}
}
