/*
 * Pairs a click on a Facebook native ad with the next URI an activity is started with, or the
 * other way round, and reports the pair as one statistic. setHasClicked and onStartActivity each
 * store their half in shared fields and restart a three-second clear timer, then call
 * statisticClickIfCan. That method reports only when both halves are present. It resolves the
 * URI's redirect on a background thread and uploads the ad's title, image URLs, the original URI
 * and the resolved URL.
 */
package com.cs.bd.statistics.adinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cs.bd.ad.http.bean.ParamsBean;
import com.cs.bd.ad.url.AdRedirectUrlUtils;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.facebook.ads.NativeAd;

/**
 * 重定向链接与fb按钮数据统计
 */
public class ECommerceInfoManager {

    /**
     * Created once, lazily, with the application context, so the singleton never holds on to the
     * caller's Activity.
     */
    private static ECommerceInfoManager sIntance;
    private Context mContext;

    private static final String TAG = "info_statistic";
    private Runnable mClearRunnalbe;
    private boolean mHasClicked;
    private String mTitle;
    private String mBannerUrl;
    private String mIconUrl;
    private static final long DELAY = 3 * 1000;
    private Uri mLastUri;

    public static ECommerceInfoManager getInstance(Context context) {
        if (sIntance == null) {
            synchronized (ECommerceInfoManager.class) {
                if (sIntance == null) {
                    sIntance = new ECommerceInfoManager(context.getApplicationContext());
                }
            }
        }

        return sIntance;
    }


    private ECommerceInfoManager(Context context) {
        mContext = context;
        // Forgets any pending click or URI. It is rescheduled DELAY (3000 ms) after each event, so a
        // click and a URI are only paired if they arrive within about three seconds of each other.
        mClearRunnalbe = new Runnable() {
            @Override
            public void run() {
                mLastUri = null;
                mHasClicked = false;
                mTitle = null;
                mBannerUrl = null;
                mIconUrl = null;
            }
        };
    }

    /**
     * Reports only when both a click and a URI are pending. Either event may come first.
     */
    private void statisticClickIfCan() {
        LogUtils.i(TAG, "statisticClickIfCan");
        if (mLastUri != null && mHasClicked) {
            // The fields are copied into locals before the clear runnable wipes them. The
            // background task keeps its own values, and a new event starts a fresh pair.
            final Uri uri = mLastUri;
            final boolean isHasClick = mHasClicked;
            final String title = mTitle;
            final String bannerUrl = mBannerUrl;
            final String iconUrl = mIconUrl;
            mClearRunnalbe.run();
            CustomThreadExecutorProxy.getInstance().runOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    ParamsBean paramsBean = new ParamsBean();
                    paramsBean.setUASwitcher(1);
                    //可以不执行google play的跳转
                    paramsBean.setFinalGpJump(0);
                    paramsBean.setUAType(2);

                    // Resolves the original URI through the redirect helper to get the URL it
                    // finally lands on.
                    String url = AdRedirectUrlUtils.getHttpRedirectUrlFromLocation(mContext, paramsBean, "-1", "-1",
                            "-1", uri.toString());
                    try {
                        Uri parsed = Uri.parse(url);
                        // For a landing URL on facebook.com, the "u" query parameter is resolved
                        // again, so the uploaded URL is that target's destination.
                        if (parsed.getHost().contains("facebook.com")) {
                            String temp = parsed.getQueryParameter("u");
                            if (temp != null) {
                                LogUtils.i(TAG, "temp 302:" + temp);
                                url = AdRedirectUrlUtils.getHttpRedirectUrlFromLocation(mContext, paramsBean,
                                        "-1", "-1", "-1", temp);

                            }

                        }
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }

                    LogUtils.i(TAG, "302:" + url);

                    ECommerceInfoStatistic.uploadLinkInfo(mContext, iconUrl, title, bannerUrl, uri.toString(), url);


                }
            });

        }

    }

    /**
     * Takes the URI from the intent data, or else from the "browserURL" string extra. When neither
     * is present nothing is recorded and any pending click stays as it is.
     */
    public void onStartActivity(Intent intent) {
        LogUtils.i(TAG, "startActivity");
        Uri uri = intent.getData();
        if (uri == null) {
            String uriString = intent.getStringExtra("browserURL");
            if (TextUtils.isEmpty(uriString)) {
                LogUtils.e(TAG, "startActivity:failed . no uri");
                return;
            }
            uri = Uri.parse(uriString);
        }
        LogUtils.i(TAG, "uri:" + uri.toString());
        setLastUri(uri);
    }

    /**
     * A newer URI replaces a pending one. Cancelling before rescheduling restarts the three-second
     * window from this event.
     */
    private void setLastUri(Uri uri) {
        LogUtils.i(TAG, "setLastUri:" + uri);
        mLastUri = uri;
        CustomThreadExecutorProxy.getInstance().cancel(mClearRunnalbe);
        CustomThreadExecutorProxy.getInstance().runOnMainThread(mClearRunnalbe,  DELAY);
        statisticClickIfCan();
    }


    /**
     * Only NativeAd instances count. Any other object is logged and leaves the pending state
     * untouched.
     */
    public void setHasClicked(Object nativeAdObject) {
        LogUtils.i(TAG, "setHasClicked");
        if (nativeAdObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) nativeAdObject;
            mTitle = nativeAd.getAdTitle();
            // A missing cover image or icon is stored as an empty string rather than null.
            mBannerUrl = nativeAd.getAdCoverImage() != null ? nativeAd.getAdCoverImage().getUrl() : "";
            mIconUrl = nativeAd.getAdIcon() != null ? nativeAd.getAdIcon().getUrl() : "";
            mHasClicked = true;
            CustomThreadExecutorProxy.getInstance().cancel(mClearRunnalbe);
            CustomThreadExecutorProxy.getInstance().runOnMainThread(mClearRunnalbe,  DELAY);

            statisticClickIfCan();

        } else {
            LogUtils.i(TAG, "not fb native");
        }

    }

}
