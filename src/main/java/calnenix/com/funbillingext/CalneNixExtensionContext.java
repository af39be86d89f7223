/*
 * Bridges an Adobe AIR native extension to the game SDK (GameSdkApi) and to AppsFlyer.
 * getFunctions maps the names the ActionScript side calls to FREFunction objects. Each function
 * reads its arguments from FREObjects and calls the SDK. It either returns a value at once or
 * reports the outcome later as a status event whose code joins a fixed prefix to a caller-supplied
 * suffix. All reporting goes through sendMessage, sendDebug and sendError. The constructor
 * registers for activity results and dispose unregisters, while onActivityResult routes each
 * result to the pay or Facebook handler by request code.
 */
package calnenix.com.funbillingext;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.adobe.air.ActivityLifecycleResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.appsflyer.AppsFlyerLib;
import com.zaltanex.gamesdk.FeedbackListener;
import com.zaltanex.gamesdk.GameSdkApi;
import com.zaltanex.gamesdk.common.bean.ZaltanexUser;
import com.zaltanex.gamesdk.common.bean.OrderInfo;
import com.zaltanex.gamesdk.facebook.callback.FacebookLoginCallback;
import com.zaltanex.gamesdk.pay.callback.IPayListener;
import com.zaltanex.gamesdk.pay.callback.PatcherListener;
import com.zaltanex.gamesdk.pay.callback.SkuDetailListener;
import com.zaltanex.gamesdk.pay.core.PayHelper;
import com.zaltanex.gamesdk.pay.core.PayResult;
import com.zaltanex.gamesdk.pay.core.SkuDetail;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Implements ActivityLifecycleResultCallback so results of activities started by the SDK, such as
 * the purchase and Facebook login screens, are delivered to onActivityResult.
 */
public class CalneNixExtensionContext extends FREContext implements ActivityLifecycleResultCallback
{
	/**
	 * Public map that afGetConversionData converts and returns; it starts empty, so that call
	 * returns the conversion of an empty map until entries are put in.
	 */
	public Map<String, String> conversionData = new HashMap<>();

    /**
     * Request code handed to GameSdkApi.pay and compared in onActivityResult; if the two drifted
     * apart, purchase results would be routed to the Facebook handler instead.
     */
    private final int PAY_CODE = 1001;

    /**
     * Undoes the registration done in the constructor, so the wrapper stops calling back into a
     * context the runtime has disposed.
     */
    @Override
	public void dispose() {
		androidActivityWrapper.removeActivityResultListener(this);
	}

    /**
     * Diagnostic call: reports the package name, the "zaltanex_45function_id" string resource
     * and the manifest metadata as one string, or returns null if any step throws.
     */
    private FREFunction testFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            sendDebug(ctx, "test start");
            FREObject result = null;
            try {
                Context 		applicationContext = ctx.getActivity().getApplication();
                PackageManager 	packageManager = applicationContext.getPackageManager();
                String 			packageName = applicationContext.getPackageName();
                // GET_META_DATA is needed for appInfo.metaData to be filled in; without the flag
                // the reported metadata would be null.
                int 			flags = PackageManager.GET_META_DATA;
                ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, flags);
                // getIdentifier returns 0 when no string resource of that name exists, which is
                // why str keeps "empty" unless resId is non-zero.
                int 			resId = ctx.getActivity().getResources().getIdentifier("zaltanex_45function_id", "string", packageName);
                String 			str = "empty";
                if (resId != 0) {
                    str = ctx.getActivity().getResources().getString(resId);
                }

                result = FREObject.newObject("OK test reading from xml"
                        + ": zaltanex_45function_id - "
                        + "packageName=" + packageName
                        + " resId=" + resId
                        + " str=" + str
                        + " appInfo.metadata=" + appInfo.metaData
                        + " appInfo = " + Converter.convert(appInfo));
            } catch (Exception e) {
                // On any failure the trace goes out as an error event and result stays null, so
                // the caller receives null rather than a string.
                sendError(ctx, getStackTrace(e));
                sendDebug(ctx, "test end");
            }
            return result;
        }
    };

	private FREFunction initFunc = new BaseFunction() {
	    @Override
		public FREObject call(FREContext ctx, FREObject[] args) {
			// Expects args[0] as the debug-log flag and args[1] as a suffix that names the
			// "initResult_" event this call's setup outcome is sent under.
			sendDebug(ctx, "init start");

	        Boolean enableDebugLog = false;
	        String  gameSuffix = "";
	        // A parse failure is reported as "initError" but does not stop initialisation; the SDK
	        // is then set up with the defaults false and "".
	        try {
                enableDebugLog = getBooleanFromFREObject(args[0]);
                gameSuffix = getStringFromFREObject(args[1]);
            } catch (Exception e) {
                sendMessage(ctx, "initError", "Parsing params error: " + getStackTrace(e));
            }
	        final String finalCallback = gameSuffix;       // we need this because inner class cannot modify local variables

	        try {
	            Application application = ctx.getActivity().getApplication();

                GameSdkApi.enableLog(enableDebugLog);
                // The billing-setup outcome is reported only through this listener, set before init
                // starts the setup, which may end at once. A null result counts as "Fail".
                GameSdkApi.setOnIabSetupFinishedListener(new PayHelper.OnIabSetupFinishedListener() {
                    @Override
                    public void onIabSetupFinished(PayResult result) {
                        String str;
                        if (result != null && result.isSuccess()) {
                            str = "Success";
                        } else {
                            str = "Fail";
                        }
                        // For suffix "main", a successful setup dispatches event code
                        // "initResult_main" with data "Success"; a failed or null result sends
                        // "Fail" under the same code.
                        sendMessage(CalneNixExtensionContext.this, "initResult_" + finalCallback, str);
                    }
                });
	            sendDebug(ctx, "GameSdkApi.ini start");
                GameSdkApi.init(application);
                // Sent as soon as GameSdkApi.init returns, independently of the billing setup,
                // whose outcome only arrives later through the listener above.
                sendMessage(ctx, "initComplete", "initComplete");
	            sendDebug(ctx, "GameSdkApi.ini end");
            } catch (Exception e) {
                // A failure is reported twice: as "initError" with the trace for the caller's init
                // handler, and through sendError for general error handling.
                sendMessage(ctx, "initError", getStackTrace(e));
                sendError(ctx, e.toString() + " StackTrace: " + getStackTrace(e));
            }
            sendDebug(ctx, "init end");
			return null;
		}
	};
	
	private FREFunction payFunc = new BaseFunction() {
	    @Override
	    public FREObject call(FREContext ctx, FREObject[] args) {
            // Arguments in order: openId, product id, extra data, the suffix for order events and
            // the suffix for pay events.
            sendDebug(ctx, "pay start");
	        try {
	            String openId = getStringFromFREObject(args[0]);            // String
	            String productId = getStringFromFREObject(args[1]);         // sku
	            String extraData = getStringFromFREObject(args[2]);
                String callbackOrderSuccess = getStringFromFREObject(args[3]);
                String callbackPayResult = getStringFromFREObject(args[4]);

                // PAY_CODE is passed as the request code so that the purchase activity's result
                // comes back through onActivityResult to payResultHandler.
                GameSdkApi.pay(ctx.getActivity(), openId, productId, PAY_CODE, extraData, new IPayListener() {
                    @Override
                    public void onOrderSuccess(OrderInfo orderInfo) {
                        sendDebug(CalneNixExtensionContext.this, "IPayListener onOrderSuccess");
                        // Order creation is reported under "orderResult_" plus the first suffix,
                        // separately from the final payment outcome.
                        sendMessage(CalneNixExtensionContext.this, "orderResult_" + callbackOrderSuccess, Converter.convertIPayListener("onOrderSuccess", orderInfo, null));
                    }

                    @Override
                    public void onPaySuccess(OrderInfo orderInfo) {
                        sendDebug(CalneNixExtensionContext.this, "IPayListener onPaySuccess");
                        // Success and failure share the code "payResult_" plus the second suffix;
                        // the listener method name passed to convertIPayListener is what lets the
                        // receiver tell them apart, and payResult is null on success.
                        sendMessage(CalneNixExtensionContext.this, "payResult_" + callbackPayResult, Converter.convertIPayListener("onPaySuccess", orderInfo, null));
                    }

                    @Override
                    public void onPayFailure(OrderInfo orderInfo, PayResult payResult) {
                        sendDebug(CalneNixExtensionContext.this, "IPayListener onPayFailure");
                        sendMessage(CalneNixExtensionContext.this, "payResult_" + callbackPayResult, Converter.convertIPayListener("onPayFailure", orderInfo, payResult));
                    }
                });
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "pay end");
	        return null;
	     }
    };

    private FREFunction getIncompleteOrdersFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Synchronous: returns the converted list of incomplete orders as a string, or null if
            // the SDK call or the conversion throws.
            sendDebug(ctx, "getIncompleteOrders start");
            FREObject result = null;
            try {
                List<OrderInfo> orderInfoList = GameSdkApi.getIncompleteOrders();
                String orderInfoString = Converter.convert(orderInfoList);
                result = FREObject.newObject(orderInfoString);
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
                sendDebug(ctx, "getIncompleteOrders end");
            }
            return result;
        }
    };

    private FREFunction completeOrderFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Expects args[0] as an order in JSON form, which Converter.convertOrderInfo turns
            // back into an OrderInfo, and args[1] as the pay-event suffix.
            sendDebug(ctx, "completeOrder start");

            try {
                String orderInfoString = getStringFromFREObject(args[0]);               // OrderInfo as JSON
                final OrderInfo orderInfo = Converter.convertOrderInfo(orderInfoString);
                String payResultCallback = getStringFromFREObject(args[1]);

                GameSdkApi.completeOrder(ctx.getActivity(), orderInfo, new IPayListener() {
                    @Override
                    public void onOrderSuccess(OrderInfo orderInfo) {
                        // Only a debug event is sent here; unlike pay, completing an order
                        // produces no "orderResult_" message.
                        sendDebug(CalneNixExtensionContext.this, "completeOrder IPayListener onOrderSuccess");
                    }

                    @Override
                    public void onPaySuccess(OrderInfo orderInfo) {
                        sendDebug(CalneNixExtensionContext.this, "completeOrder IPayListener onPaySuccess");
                        // Uses the same "payResult_" code and payload shape as payFunc, so one
                        // ActionScript handler can serve both a new purchase and a completed
                        // incomplete order.
                        sendMessage(CalneNixExtensionContext.this, "payResult_" + payResultCallback, Converter.convertIPayListener("onPaySuccess", orderInfo, null));
                    }

                    @Override
                    public void onPayFailure(OrderInfo orderInfo, PayResult payResult) {
                        sendDebug(CalneNixExtensionContext.this, "completeOrder IPayListener onPayFailure");
                        sendMessage(CalneNixExtensionContext.this, "payResult_" + payResultCallback, Converter.convertIPayListener("onPayFailure", orderInfo, payResult));
                    }
                });
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "completeOrder end");
            return null;
        }
    };

    private FREFunction patcherWithUIFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Expects args[0] as openId and args[1] as the suffix of the "PatcherListener_" event;
            // the SDK is given the activity, so this variant can show its own UI.
            sendDebug(ctx, "patcherWithUI start");

            try {
                String openId = getStringFromFREObject(args[0]);                       // String
                String callback = getStringFromFREObject(args[1]);

                GameSdkApi.patcherWithUI(ctx.getActivity(), openId, new PatcherListener() {
                    @Override
                    public void onSuccess(String codeType, OrderInfo orderInfo) {
                        sendDebug(CalneNixExtensionContext.this, "PatcherListener onSuccess");
                        // Success and failure share the same event code; failure passes a null
                        // order, so the receiver tells outcomes apart by the converted content.
                        sendMessage(CalneNixExtensionContext.this, "PatcherListener_" + callback, Converter.convertPatcherListener(codeType, orderInfo));
                    }

                    @Override
                    public void onFailure(String codeType, Exception e) {
                        // The exception text reaches only the debug channel; the
                        // "PatcherListener_" message carries just the code type.
                        sendDebug(CalneNixExtensionContext.this, "PatcherListener onFailure + " + e);
                        sendMessage(CalneNixExtensionContext.this, "PatcherListener_" + callback, Converter.convertPatcherListener(codeType, null));
                    }
                });
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "patcherWithUI end");
            return null;
        }
    };

    private FREFunction patcherFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Same reporting as patcherWithUIFunc, but takes the patcher string as args[1] and the
            // suffix as args[2], and passes no activity to the SDK.
            sendDebug(ctx, "patcher start");

            try {
                String openId = getStringFromFREObject(args[0]);                       // String
                String patcher = getStringFromFREObject(args[1]);                      // String
                String callback = getStringFromFREObject(args[2]);

                GameSdkApi.patcher(openId, patcher, new PatcherListener() {
                    @Override
                    public void onSuccess(String codeType, OrderInfo orderInfo) {
                        sendDebug(CalneNixExtensionContext.this, "PatcherListener onSuccess");
                        sendMessage(CalneNixExtensionContext.this, "PatcherListener_" + callback, Converter.convertPatcherListener(codeType, orderInfo));
                    }

                    @Override
                    public void onFailure(String codeType, Exception e) {
                        sendDebug(CalneNixExtensionContext.this, "PatcherListener onFailure + " + e);
                        sendMessage(CalneNixExtensionContext.this, "PatcherListener_" + callback, Converter.convertPatcherListener(codeType, null));
                    }
                });
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "patcher end");
            return null;
        }
    };

    private FREFunction getSkuDetailFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Expects args[0] as a single sku and args[1] as the suffix for the "skuDetail_"
            // event.
            sendDebug(ctx, "getSkuDetail start");
            try {
                String sku = getStringFromFREObject(args[0]);                       
                String callback = getStringFromFREObject(args[1]);

                GameSdkApi.getSkuDetailAsyn(sku, new SkuDetailListener<SkuDetail>() {
                    @Override
                    public void onSuccess(SkuDetail info) {
                        sendDebug(CalneNixExtensionContext.this, "SkuDetailListener onSuccess");
                        // On success the code type is null and the detail is set; on failure the
                        // reverse, so the converted payload shows which case occurred.
                        sendMessage(CalneNixExtensionContext.this, "skuDetail_" + callback, Converter.convertSkuDetailListener(null, info));
                    }

                    @Override
                    public void onFailure(String codeType, Exception e) {
                        sendDebug(CalneNixExtensionContext.this, "SkuDetailListener onFailure + " + e);
                        sendMessage(CalneNixExtensionContext.this, "skuDetail_" + callback, Converter.convertSkuDetailListener(codeType, null));
                    }
                });
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "getSkuDetail end");
            return null;
        }
    };

    private FREFunction getSkuDetailsFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Takes args[0] as an array of skus and reports under "skuDetails_" plus the suffix,
            // distinct from the single-sku "skuDetail_" code.
            sendDebug(ctx, "getSkuDetails start");
            try {
                // The strings read from the FREArray are copied into a new ArrayList before they
                // are handed to the SDK.
                ArrayList<String> skus = new ArrayList<String>(getListOfStringFromFREArray((FREArray)args[0]));
                final String callback = getStringFromFREObject(args[1]);

                GameSdkApi.getSkuDetailsAsyn(skus, new SkuDetailListener<List<SkuDetail>>() {
                    @Override
                    public void onSuccess(List<SkuDetail> info) {
                        sendDebug(CalneNixExtensionContext.this, "SkuDetailsListener onSuccess");
                        sendMessage(CalneNixExtensionContext.this, "skuDetails_" + callback, Converter.convertSkuDetailsListener(null, info));
                    }

                    @Override
                    public void onFailure(String codeType, Exception e) {
                        sendDebug(CalneNixExtensionContext.this, "SkuDetailsListener onFailure + " + e);
                        sendMessage(CalneNixExtensionContext.this, "skuDetails_" + callback, Converter.convertSkuDetailsListener(codeType, null));
                    }
                });
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "getSkuDetails end");
             return null;
        }
    };

    private FREFunction getFAQAddressFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Synchronous: returns the SDK's FAQ address string, or null if the call throws.
            sendDebug(ctx, "getFAQAddress start");
            FREObject result = null;
            try {
                String address = GameSdkApi.getFAQAddress();
                result = FREObject.newObject(address);
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
                sendDebug(ctx, "getFAQAddress end");
            }
             return result;
        }
    };

    private FREFunction feedbackFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Arguments in order: an array of option strings, the feedback text, contact details
            // and the event suffix.
            sendDebug(ctx, "feedback start");
            try {
                List<String> options = getListOfStringFromFREArray((FREArray)args[0]);
                String text = getStringFromFREObject(args[1]);
                String contact = getStringFromFREObject(args[2]);
                final String callback = getStringFromFREObject(args[3]);

                GameSdkApi.feedback(options, text, contact, new FeedbackListener() {
                    @Override
                    public void onSuccess() {
                        sendDebug(CalneNixExtensionContext.this, "FeedbackListener onSuccess");
                        // The payload is only "onSuccess" or "onFailure"; any exception detail
                        // goes to the debug channel alone.
                        sendMessage(CalneNixExtensionContext.this, "FeedbackListener_" + callback, "onSuccess");
                    }

                    @Override
                    public void onFailure(Exception e) {
                        sendDebug(CalneNixExtensionContext.this, "FeedbackListener onFailure + " + e);
                        sendMessage(CalneNixExtensionContext.this, "FeedbackListener_" + callback, "onFailure");
                    }
                });
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "feedback end");
            return null;
        }
    };

    private FREFunction ratingGuideFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Fire-and-forget: passes the page id and activity to the SDK and returns null; only a
            // thrown exception is reported.
            sendDebug(ctx, "ratingGuide start");
            try {
                String pageId = getStringFromFREObject(args[0]);
                GameSdkApi.ratingGuide(ctx.getActivity(), pageId);
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "ratingGuide end");
            return null;
        }
    };

    private FREFunction adShowStaticFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Fire-and-forget like ratingGuideFunc: records an ad display for the given id with no
            // result returned.
            sendDebug(ctx, "adShowStatic start");
            try {
                String adId = getStringFromFREObject(args[0]);
                GameSdkApi.adShowStatic(ctx.getActivity(), adId);
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "adShowStatic end");
            return null;
        }
    };

    private FREFunction adClickStaticFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Fire-and-forget: records an ad click for the given id with no result returned.
            sendDebug(ctx, "adClickStatic start");
            try {
                String adId = getStringFromFREObject(args[0]);
                GameSdkApi.adClickStatic(ctx.getActivity(), adId);
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "adClickStatic end");
            return null;
        }
    };
   
    private FREFunction guestLoginFunc = new BaseFunction() {
        @Override
        public FREObject call(final FREContext ctx, FREObject[] args) {
            // Runs GameSdkApi.guestLogin on a new single-thread executor but then waits on
            // future.get, so the ActionScript call still blocks until login finishes and gets the
            // user as its return value.
            sendDebug(ctx, "guestLogin start");
            FREObject result = null;
            ExecutorService executor = Executors.newSingleThreadExecutor();
            try {
                sendDebug(ctx, "guestLogin create executor");

                Future<ZaltanexUser> future = executor.submit(new Callable<ZaltanexUser>() {
                    @Override
                    public ZaltanexUser call() {
                        ZaltanexUser user = GameSdkApi.guestLogin();
                        // This runs on the worker thread; dispatchStatusEventAsync is used to
                        // report from there.
                        ctx.dispatchStatusEventAsync("debug", "guestLogin call GameSdkApi.guestLogin()");
                        return user;
                    }});
                sendDebug(ctx, "guestLogin submit executor");

                ZaltanexUser user = future.get();
                sendDebug(ctx, "guestLogin future get");

                // The executor is shut down on both the success and the failure path so its worker
                // thread can end; each call creates a fresh executor.
                executor.shutdown();
                sendDebug(ctx, "guestLogin shutdown executor");

                // Returns the converted user as a string; if submission, login or conversion
                // throws, the caller gets null.
                result = FREObject.newObject(Converter.convert(user));
            } catch (Exception e) {
                executor.shutdown();
                sendError(ctx, getStackTrace(e));
                sendDebug(ctx, "guestLogin end");
            }
            return result;
        }
    };
    
    private FREFunction facebookLogoutFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            sendDebug(ctx, "facebookLogout start");
            try {
                GameSdkApi.facebookLogout();
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "facebookLogout end");
            return null;
        }
    };
    
    private FREFunction facebookLoginFunc = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // The outcome does not come back from this call but through the shared
            // facebookLoginCallback, while the login activity's result is forwarded by
            // onActivityResult to facebookResultHandler.
            sendDebug(ctx, "facebookLogin start");
            try {
                GameSdkApi.facebookLogin(ctx.getActivity(), facebookLoginCallback);
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "facebookLogin end");
            return null;
        }
    };
    
    /**
     * One callback is shared by every login call. All outcomes use the single event code
     * "FacebookLoginCallback", so the receiver distinguishes them by data: the converted user,
     * "onFailure code=… error=…", or "onCancel".
     */
    private FacebookLoginCallback facebookLoginCallback = new FacebookLoginCallback() {
        @Override
        public void onSuccess(ZaltanexUser zaltanexUser) {
            sendDebug(CalneNixExtensionContext.this, "FacebookLoginCallback onSuccess");
            sendMessage(CalneNixExtensionContext.this, "FacebookLoginCallback", Converter.convert(zaltanexUser));
        }

        @Override
        public void onFailure(int code, String error) {
            sendDebug(CalneNixExtensionContext.this, "FacebookLoginCallback onFailure");
            // For code 5 and error "x", the data is "onFailure code=5 error=x".
            sendMessage(CalneNixExtensionContext.this, "FacebookLoginCallback", "onFailure code=" + code + " error=" + error);
        }

        @Override
        public void onCancel() {
            sendDebug(CalneNixExtensionContext.this, "FacebookLoginCallback onCancel");
            sendMessage(CalneNixExtensionContext.this, "FacebookLoginCallback", "onCancel");
        }
    };
    
    private FREFunction afTrackEvent = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            // Expects args[0] as the event name and args[1] as a JSON object string of event
            // values.
            sendDebug(ctx, "afTrackEvent start");
            try {
                Context applicationContext = ctx.getActivity().getApplicationContext();
                Map<String, Object> mapEventValues = new HashMap<>();

                // With a null first argument, args[1] is never read and the event is tracked with
                // a null name and the empty map created above.
                if (args[0] == null) {
                    AppsFlyerLib.getInstance().trackEvent(applicationContext, null, mapEventValues);
                } else {
                    String eventName = args[0].getAsString();
                    String eventValues = args[1].getAsString();
                    // Invalid JSON makes the JSONObject constructor throw, so nothing is tracked
                    // and the trace goes out as an error event.
                    JSONObject jsonObject = new JSONObject(eventValues);
                    mapEventValues = Utils.jsonToMap(jsonObject);

                    if (mapEventValues.isEmpty()) {
                        if (eventName != null && !eventName.isEmpty()) {
                            AppsFlyerLib.getInstance().trackEvent(applicationContext, eventName, null);
                        } else {
                            AppsFlyerLib.getInstance().trackEvent(applicationContext, null, null);
                        }
                    } else {
                        if (eventName != null && !eventName.isEmpty()) {
                            // Name "level_up" with values '{"level":3}' reaches this branch and
                            // tracks "level_up" with the map built by Utils.jsonToMap.
                            AppsFlyerLib.getInstance().trackEvent(applicationContext, eventName, mapEventValues);
                        } else {
                            AppsFlyerLib.getInstance().trackEvent(applicationContext, null, null);
                        }
                    }
                }
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            }
            sendDebug(ctx, "afTrackEvent end");
            return null;
        }
    };

    private FREFunction afGetConversionData = new BaseFunction() {
        @Override
        public FREObject call(FREContext ctx, FREObject[] args) {
            sendDebug(ctx, "afGetConversionData start");
            try {
                // Converts the current contents of conversionData at call time; entries added
                // later appear only on a later call.
                return FREObject.newObject(Converter.convert(conversionData));
            } catch (Exception e) {
                sendError(ctx, getStackTrace(e));
            } finally {
                // The finally block sends the "end" debug event on both paths, including after the
                // return above has been evaluated.
                sendDebug(ctx, "afGetConversionData end");
            }
            return null;
        }
    };

    /**
     * A null context is skipped. The message becomes the status event's code and data its level,
     * which is how every callback's prefix and suffix reach the ActionScript listener.
     */
    private void sendMessage(FREContext context, String message, String data) {
        if (context != null) {
            context.dispatchStatusEventAsync(message, data);
        }
    }

    /**
     * Every debug trace is sent under the single code "debug", so the ActionScript side can filter
     * them in one handler.
     */
    private void sendDebug(FREContext context, String message) {
        sendMessage(context, "debug", message);
    }
    
    /**
     * Dispatches the same text under both the "error" and the "err" codes, so listeners for either
     * code receive it.
     */
    private void sendError(FREContext context, String message) {
        if (context != null) {
            context.dispatchStatusEventAsync("error", message);
        }
        sendMessage(context, "err", message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == PAY_CODE){
            try {
                GameSdkApi.payResultHandler(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            GameSdkApi.facebookResultHandler(requestCode, resultCode, data);
        }
    }

    /**
     * Java runs field initialisers before the constructor body whatever their position, so the
     * wrapper is set when the constructor registers with it.
     */
    private AndroidActivityWrapper androidActivityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

    /**
     * Registration here is paired with removal in dispose, and it makes onActivityResult receive
     * results for as long as the context lives.
     */
    public CalneNixExtensionContext() {
        androidActivityWrapper.addActivityResultListener(this);
    }


	/**
	 * Renders the full stack trace of e into a string for status events; a null exception yields
	 * "".
	 */
	private String getStackTrace(Exception e) {
        String stackTrace = "";
		if (e != null) {
		    StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
            stackTrace = writer.toString();
		}
        return stackTrace;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("test", testFunc);
		functionMap.put("init", initFunc);
		functionMap.put("pay", payFunc);
        functionMap.put("getIncompleteOrders", getIncompleteOrdersFunc);
        functionMap.put("completeOrder", completeOrderFunc);
        functionMap.put("patcher", patcherFunc);
        functionMap.put("patcherWithUI", patcherWithUIFunc);
        functionMap.put("getSkuDetail", getSkuDetailFunc);
        functionMap.put("getSkuDetails", getSkuDetailsFunc);
        functionMap.put("feedback", feedbackFunc);
        functionMap.put("getFAQAddress", getFAQAddressFunc);
		functionMap.put("guestLogin", guestLoginFunc);
		functionMap.put("facebookLogin", facebookLoginFunc);
		functionMap.put("facebookLogout", facebookLogoutFunc);
        functionMap.put("ratingGuide", ratingGuideFunc);
        functionMap.put("adShowStatic", adShowStaticFunc);
        functionMap.put("adClickStatic", adClickStaticFunc);
        functionMap.put("afTrackEvent", afTrackEvent);
        functionMap.put("afGetConversionData", afGetConversionData);
        return functionMap;
	}
}
