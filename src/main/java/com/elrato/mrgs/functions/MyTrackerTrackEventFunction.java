/*
 * Tracks a named MyTracker event. The first argument is the event name, and the second is a JSON
 * object string whose fields become string parameters. The JSON is parsed before any tracker
 * lookup, so malformed input fails first. The tracker is found once and then cached in the
 * instance field.
 */
package com.elrato.mrgs.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGSMyTracker;
import ru.pelraro.mrgservice.MRGService;

public class MyTrackerTrackEventFunction extends BaseFunction {
    private MRGSMyTracker myTracker;

    public MyTrackerTrackEventFunction() {
        super(MyTrackerTrackEventFunction.class.getSimpleName());
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) throws Exception {
        String name = args[0].getAsString();
        JSONObject jsonParams = new JSONObject(args[1].getAsString());
        Map<String, String> params = toStringMap(jsonParams);

        if (myTracker == null) {
            // MRGService не дает публичного доступа к MyTracker, поэтому добираемся до него с помощью рефлексии
            Method method = MRGService.instance().getClass().getDeclaredMethod("getMyTracker");
            method.setAccessible(true);

            // If the lookup throws, the field stays null, so the next call tries again.
            myTracker = (MRGSMyTracker) method.invoke(MRGService.instance());
        }

        myTracker.trackEvent(name, params);

        return null;
    }
}
