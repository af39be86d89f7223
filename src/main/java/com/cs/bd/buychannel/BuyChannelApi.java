package com.cs.bd.buychannel;

import android.app.Application;

/**
 * The buy-channel part: prepared by the application, then started by GameSdkApi.init, when it
 * has the basic-info statistics uploaded through the handler its params carry.
 */
public class BuyChannelApi {

    public static void preInit(boolean isDebug, Application application) {
    }

    public static void init(Application application, BuySdkInitParams params) {
        if (params.mProtocal19Handler != null) {
            params.mProtocal19Handler.uploadProtocal19();
        }
    }
}
