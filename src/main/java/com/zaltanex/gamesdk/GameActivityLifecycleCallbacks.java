package com.zaltanex.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by GameSdkApi.init: each time a game activity comes to the front, the usage
 * statistics go up (GameSdkApi.upStatic keeps them to five a day).
 */
class GameActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        GameSdkApi.upStatic();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
