/*
 * Decides whether a finished request should be logged, turns it into an HttpResult and appends it
 * to the cache through ReportUtil. It then arms a one-shot timer, so the cache is uploaded
 * UPLOAD_TIME_INTERVAL after the first report since the last upload. Reporter is a lazily created
 * singleton, and its enable switch is static, so it applies to every caller.
 */
package com.base.http.report;

import android.support.annotation.Nullable;

import com.base.http.HttpClient;
import com.base.http.ServicesLog;
import com.zaltanex.gamesdk.common.common.Machine;
import com.base.http.dns.DNSUtils;
import com.base.http.dns.DomainInfo;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class Reporter {


    private static final String TAG = "base_report";

    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_FAIL = 0;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile Reporter sInstance = null;
    private static volatile boolean sIsReportEnable = true;

    /**
     * True from the moment an upload is scheduled until that task has run, so reports in between
     * only append to the file.
     */
    private final AtomicBoolean mIsListening = new AtomicBoolean(false);

    private TimerTask mListenTask = null;
    private Timer mTimer = new Timer();


    private Reporter() {
    }


    public static Reporter getInstance() {
        if (null == sInstance) {
            synchronized (Reporter.class) {
                if (null == sInstance) {
                    sInstance = new Reporter();
                }
            }
        }
        return sInstance;
    }

    public static void enableReport(boolean isReportEnable){
        sIsReportEnable = isReportEnable;
    }

    public void report(Request request, @Nullable Response response, long spentTime, @Nullable Exception e) {
        if(!sIsReportEnable){
            return;
        }

        if (null == request) {
            return;
        }

        if (HttpClient.getApplicationContext() == null) {
            ServicesLog.d(TAG,"HttpClient未初始化，取消Http日志上报功能");
            return;
        }

        if (!Machine.isNetworkAvailable(HttpClient.getApplicationContext())) {
            ServicesLog.d(TAG,"无网络，不上报");
            return;
        }

        //不上报上传地址的Http信息
        for(String uploadUrl:ReportConstants.sUploadUrlLinkedList){
            // Substring match, so requests to the upload endpoints, including the uploads
            // themselves, are never added to the cache.
            if(request.getUrl().contains(uploadUrl)){
                return;
            }
        }

        final HttpResult result=buildHttpResult(request,response,spentTime,e);
        ReportUtil.appendResultToFile(result);

        // compareAndSet lets only one caller arm the timer; callers that see true skip scheduling.
        if(mIsListening.compareAndSet(false, true)){
            mListenTask=new TimerTask() {
                @Override
                public void run() {
                    ServicesLog.d(TAG,"计时结束，开始上报Http日志");
                    synchronized (Reporter.class){
                        ReportUtil.uploadReportData();
                        // Cleared once uploadReportData returns; the upload itself is
                        // asynchronous, so a new timer can be armed before its response arrives.
                        mIsListening.set(false);
                    }
                }
            };
            try {
                mTimer.schedule(mListenTask, ReportConstants.UPLOAD_TIME_INTERVAL);
            }catch(Exception ex){
                ServicesLog.e(ex.getMessage());
            }
        }


    }

    private HttpResult buildHttpResult(Request request, @Nullable Response response, long spentTime, @Nullable Exception e) {
        HttpResult result = new HttpResult();

        result.setRequestMethod(String.valueOf(request.getMethod()));

        String setUri = request.getUrl();
        if(setUri.contains("?")){
            setUri = setUri.substring(0,setUri.indexOf("?"));
        }

        // spentTime is narrowed to int.
        result.setResponseTime((int) spentTime);

        if (null != response) {
            result.setStatus(STATUS_SUCCESS);
            result.setResponseStatusCode(response.getCode());
            result.setResponseBodySize(response.getContentLength());

            if(response.getCode()!=200){
                setUri = request.getUrl();
            }

            // Keeps the body when its character length floored to KB is at most 2, that is, fewer
            // than 3072 characters.
            if (response.getBody().length() / 1024 <= 2) {
                result.setResponseBody(response.getBody());
            }
        } else {
            //状态值 表示是否成功 成功为 1：否：0
            result.setStatus(STATUS_FAIL);
        }

        String host = request.getHeaders().get("host");
        DomainInfo domainInfo = DNSUtils.getDomainInfo(host);
        if(domainInfo!=null){
            try {
                URL url = new URL(setUri);
                String currentHost = url.getHost();
                setUri = setUri.replace(currentHost, host);
                result.setResolveIp(currentHost);
            } catch (MalformedURLException ex) {
                // ignore..
            }
        }

        result.setRequestUri(setUri);

        // An exception sets the status to fail even when a response exists.
        if (null!=e) {
            //本次Http请求失败
            result.setStatus(STATUS_FAIL);
            result.setRequestException(e.getClass().getSimpleName());
        }

        return result;
    }

}
