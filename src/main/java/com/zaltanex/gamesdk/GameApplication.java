/*
 * At process start, stores the application as GameSdkApi.sContext, pre-initializes BuyChannelApi,
 * initializes AbsBaseStatistic, then logs that creation finished.
 */
package com.zaltanex.gamesdk;

import android.app.Application;

import com.base.http.ServicesLog;
import com.cs.bd.buychannel.BuyChannelApi;
import com.zaltanex.gamesdk.statistics.AbsBaseStatistic;

public class GameApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        GameSdkApi.sContext = this;
        BuyChannelApi.preInit(false, this);
        AbsBaseStatistic.init(this);
        ServicesLog.d("GameApplication","onCreate");
    }
}
