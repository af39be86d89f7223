package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The MRGS service: started with the app's id, it counts sessions (onStart/onStop of
 * the game's activity) and sends them to the MRGS server.
 */
public class MRGService {
    public static boolean _debug = false;

    private static final MRGService INSTANCE = new MRGService();
    private static Context sAppContext;

    private String mAppId;
    private MRGSMyTracker mMyTracker;
    private int mSessionStart;

    public static MRGService instance() {
        return INSTANCE;
    }

    public static void setAppContext(Context context) {
        sAppContext = context.getApplicationContext();
    }

    /**
     * Keeps the app's id and starts the service. The second argument (settings of the external
     * SDKs) and the secret are not used here.
     */
    public static void service(Context context, Object externalSettings, String appId, String secret) {
        setAppContext(context);
        INSTANCE.mAppId = appId;
        INSTANCE.mMyTracker = new MRGSMyTracker();
        INSTANCE.mMyTracker.init(context);
        MRGSLog.d("MRGService started for app " + appId);
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return sAppContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    String getAppId() {
        return mAppId;
    }

    /**
     * A session starts: it gets a new id, and the server hears of it.
     */
    public void onStart(Activity activity) {
        MRGS.generateSessionId();
        mSessionStart = MRGS.timeUnix();
        send("SessionStart", new MRGSMap("session", MRGS.getSessionId()).addObject("time", mSessionStart));
    }

    /**
     * The session ends: the server hears of it, with how long it lasted in seconds.
     */
    public void onStop(Activity activity) {
        send("SessionEnd", new MRGSMap("session", MRGS.getSessionId())
                .addObject("duration", MRGS.timeUnix() - mSessionStart));
    }

    private void send(String action, MRGSMap post) {
        MRGSMap params = new MRGSMap();
        params.put("GET", new MRGSMap("action", action));
        params.put("POST", post);
        MRGSTransferManager.addToSendingBuffer(params);
    }

    private MRGSMyTracker getMyTracker() {
        return mMyTracker;
    }
}
