/*
 * Plugs myTracker into the MRGS external-SDK frame: every setting is ignored and only reported
 * through debug, and custom events pass unchanged to MyTracker.trackEvent.
 */
package ru.pelraro.mrgservice;

import com.my.tracker.MyTracker;

import java.util.Map;

/**
 * Hands custom events to myTracker.
 */
public class MRGSMyTracker extends MRGSExtSDK {

    @Override
    protected void setParam(String name, String val) {
        debug("myTracker takes no setting " + name);
    }

    @Override
    String getSdkName() {
        return "MyTracker";
    }

    public void trackEvent(String name, Map<String, String> params) {
        MyTracker.trackEvent(name, params);
    }
}
