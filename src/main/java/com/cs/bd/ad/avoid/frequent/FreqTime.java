package com.cs.bd.ad.avoid.frequent;

import android.content.Context;

import com.cs.bd.ad.avoid.ref.AvoidDetector;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 时间频率控制请求
 */
public class FreqTime implements Runnable, TimeHttpHandler.ICallback{

    final static long VALID_DUR = 4 * 60 * 60 * 1000; // 四小时失效

    final static String TAG = "FreqTime";

    private Context mContext;

    public FreqTime(Context context){
        mContext = context.getApplicationContext();
    }

    public void update() {
        FreqBean bean = getFreqBean(mContext);
        if(Math.abs(System.currentTimeMillis() - bean.getReqTime()) < VALID_DUR){
            LogUtils.d(TAG, "update-->still valid ignored");;
            return;
        }
        LogUtils.d(TAG, "update-->start");
        CustomThreadExecutorProxy.getInstance().cancel(this);
        CustomThreadExecutorProxy.getInstance().execute(this);
    }

    @Override
    public void run() {
        LogUtils.d(TAG, "startReq");
        TimeHttpHandler http = new TimeHttpHandler(mContext, this);
        http.startRequest();
    }

    @Override
    public void onFinish(String jsonStr) {
        LogUtils.d(TAG, "onFinish=" + jsonStr);
        try{
            JSONTokener jt = new JSONTokener(jsonStr);
            JSONObject json = (JSONObject)jt.nextValue();
            if(1 == json.optInt("success")){
                long stime = json.optLong("currentTime", 0);
                // 服务器时间
                FreqBean bean = new FreqBean(System.currentTimeMillis(), stime, stime);
                AvoidDetector.saveFreqBean(mContext, bean);
            }
        }catch(Throwable e){
            LogUtils.d(TAG, "onFinish exception", e);
        }
    }

    public static FreqBean getFreqBean(Context context) {
        return AvoidDetector.getFreqBean(context);
    }

}
