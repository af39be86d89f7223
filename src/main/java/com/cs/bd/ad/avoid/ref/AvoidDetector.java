package com.cs.bd.ad.avoid.ref;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cs.bd.ad.avoid.frequent.FreqBean;
import com.cs.bd.ad.manager.AdSdkSetting;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.io.MultiprocessSharedPreferences;
import com.cs.bd.utils.NetworkUtils;
import com.cs.bd.utils.SystemUtils;

import java.util.Locale;

/**
 * 避嫌检测类<br>
 * 1、检测版本是否无广告</br> 2、检测时间戳</br> 3、检测眼线相关参数
 */
public class AvoidDetector {

	public static final String NOAD_ACTION = "com.cs.bd.ad.noadupdate";
	public static final String NOAD_EXTRA = "isNoad";
	
	static final String SIM_C = "simc";
	static final String LOCAL_C = "localc";
	static final String VPN_CON = "vpnCon";
	static final String HAS_SIM = "hasSim";
	static final String NOAD = "noad";
	//服务器返回的时间戳
	static final String TIME_STAMP = "timeStamp";
	//请求时间戳
	static final String REQ_TIME = "reqTime";
	//安装本应用的时间戳
	static final String INSTALL_TIME_STAMP = "isTimeStamp";
    //时间戳是否自算
    static final String SELF_CAL = "sefCal";

    // 频率控制用数据
    static final String FREQ_REQ = "freqReq";
	static final String FREQ_SERVER_TIME = "freqServerTime";
    static final String FREQ_FIRST_TIME = "freqFirstTime";
	
	private DetectInfo mDetectInfo;

    AvoidDetector(Context context){
		mDetectInfo = getDetectInfoFromLocal(context);
    }
    
    public DetectInfo detect(Context context) {
		String simC = SystemUtils.getSimCountry(context);
		String localC = Locale.getDefault().getCountry().toUpperCase();
		boolean hasSim = !TextUtils.isEmpty(simC);
		boolean vpnCon = NetworkUtils.isVpnConnected();
    	
		DetectInfo cInfo = new DetectInfo(simC, localC, vpnCon, hasSim);
		
		if(!mDetectInfo.equals(cInfo)){
			LogUtils.d("Ad_SDK", "Detect:"+cInfo.toString());
			mDetectInfo = cInfo;
			saveDetectInfo2Local(context, mDetectInfo);
			cInfo = cInfo.clone().setDirty(true);
		}
		
		return cInfo;
    }
    
    static DetectInfo getDetectInfoFromLocal(Context context){
		SharedPreferences sp = getSP(context);
		
	    String simC = sp.getString(SIM_C, null);
	    String localC = sp.getString(LOCAL_C, null);
		
	    boolean vpnCon = sp.getBoolean(VPN_CON, false);
	    boolean hasSim = sp.getBoolean(HAS_SIM, false);
	    
	    DetectInfo di = new DetectInfo(simC, localC, vpnCon, hasSim);
	    
	    return di;
    }
    
    static void saveDetectInfo2Local(Context context, DetectInfo di){
    	if(null == di){
    		return;
    	}
    	SharedPreferences sp = getSP(context);
    	sp.edit()
		    .putString(SIM_C, di.mSIMCountry)
		    .putString(LOCAL_C, di.mLocalCountry)
		    .putBoolean(VPN_CON, di.mVpnConnected)
		    .putBoolean(HAS_SIM, di.mHasSIM)
		    .commit();
    }
    
    static boolean getNoadFromLocal(Context context){
		SharedPreferences sp = getSP(context);
		
		return sp.getBoolean(NOAD, false);
    }
    
    static void saveNoad2Local(Context context, boolean noad){
    	SharedPreferences sp = getSP(context);
    	
    	if(sp.getBoolean(NOAD, false) != noad){
    		sp.edit().putBoolean(NOAD, noad).commit();
    	}
    	
    	// 发广播
    	Intent intent = new Intent(NOAD_ACTION);
    	intent.putExtra(NOAD_EXTRA, noad);
    	intent.setPackage(context.getPackageName());
    	context.sendBroadcast(intent);
    }
    
    static TimeStamp getTimeStampFromLocal(Context context){
		SharedPreferences sp = getSP(context);
		
		boolean curTimeFromServer = sp.contains(TIME_STAMP);
		long currTime = sp.getLong(TIME_STAMP, 0);
		long installTime = sp.getLong(INSTALL_TIME_STAMP, 0);
		boolean selfCal = sp.getBoolean(SELF_CAL, true);

		TimeStamp timeStamp = new TimeStamp(currTime, installTime, selfCal, curTimeFromServer);
		return timeStamp;
    }
    
    static long getReqTimeFromLocal(Context context){
    	SharedPreferences sp = getSP(context);
    	
    	return sp.getLong(REQ_TIME, 0);
    }
    
    static void saveTimeStamp2Local(Context context, TimeStamp ts, long reqTime){
    	SharedPreferences sp = getSP(context);
    	long timeStamp = ts.mCurrTime;
    	SharedPreferences.Editor editor = sp.edit().putLong(TIME_STAMP, timeStamp)
		    .putLong(REQ_TIME, reqTime);
		    
		if(sp.getLong(INSTALL_TIME_STAMP, 0) < 1){
			editor.putLong(INSTALL_TIME_STAMP, timeStamp);
		}
		
		editor.commit();
    }

    static void checkSelfCal(Context context){
        SharedPreferences sp = getSP(context);
        if(!sp.contains(SELF_CAL)){
            boolean hasContent = (AdSdkSetting.getInstance(context).hasContent());
            sp.edit().putBoolean(SELF_CAL, !hasContent).commit();
        }
    }

    public static void saveFreqBean(Context context, FreqBean bean) {
        long sTime = bean != null ? bean.getServerTime() : 0;
        if(sTime <= 0){
            return;
        }

        long rTime = bean.getReqTime();
        rTime = rTime > 0 ? rTime : System.currentTimeMillis();
        SharedPreferences sp = getSP(context);
        SharedPreferences.Editor editor = sp.edit();
        long firstTime = sp.getLong(FREQ_FIRST_TIME, 0);
        if(0 == firstTime){
            editor.putLong(FREQ_FIRST_TIME, sTime);
        }
        editor.putLong(FREQ_REQ, rTime).putLong(FREQ_SERVER_TIME, sTime).commit();
    }

    public static FreqBean getFreqBean(Context context) {
        SharedPreferences sp = getSP(context);
        long reqTime = sp.getLong(FREQ_REQ ,0);
        long serverTime = sp.getLong(FREQ_SERVER_TIME, 0);
        long firstTime = sp.getLong(FREQ_FIRST_TIME, 0);
        return new FreqBean(reqTime, serverTime, firstTime);
    }

    private static SharedPreferences getSP(Context context){
    	return MultiprocessSharedPreferences.getSharedPreferences(context, "adsdk_avoider1", Context.MODE_PRIVATE);
    }
    
    static class TimeStamp{
		public final long mInstallTime;
		public final long mCurrTime;
        public final boolean mSelfCal;
		public final boolean mCurTimeFromServer;

		public TimeStamp(long currTime){
			this(currTime, currTime, false, true);
		}

        TimeStamp(long currTime, long installTime, boolean selfCal, boolean curTimeFromServer){
            mCurrTime = currTime;
            mInstallTime = installTime;
            mSelfCal = selfCal;
			mCurTimeFromServer = curTimeFromServer;
        }

    }
    
    /**
     * 检测信息
     */
    static class DetectInfo{
    	public final String mSIMCountry;
    	public final String mLocalCountry;
    	public final boolean mVpnConnected;
    	public final boolean mHasSIM;
    	private boolean mDirty;
    	
    	DetectInfo(String simC, String localC, boolean vpn, boolean hasSim){
    		mSIMCountry = simC;
    		mLocalCountry = localC;
    		mVpnConnected = vpn;
    		mHasSIM = hasSim;
    	}
    	
    	DetectInfo setDirty(boolean dirty){
    		mDirty = dirty;
    		return this;
    	}
    	
    	public boolean dirty(){
    		return mDirty;
    	}
    	
    	@Override
		public boolean equals(Object o) {
    		DetectInfo di = (DetectInfo)o;
    		return TextUtils.equals(mSIMCountry, di.mSIMCountry)
    				&& TextUtils.equals(mLocalCountry, di.mLocalCountry)
    				&& mHasSIM == di.mHasSIM
    				&& mVpnConnected == di.mVpnConnected;
    	}
    	
    	@Override
		protected DetectInfo clone() {
    		return new DetectInfo(mSIMCountry, mLocalCountry, mVpnConnected, mHasSIM);
    	}
    	
    	@Override
		public String toString() {
    		return "mSIMCountry="+mSIMCountry
    				+" mLocalCountry="+mLocalCountry
    				+" mVpnConnected="+mVpnConnected
    				+" mHasSIM="+mHasSIM;
    	}
    	
    	
    }

 
    
    
}
