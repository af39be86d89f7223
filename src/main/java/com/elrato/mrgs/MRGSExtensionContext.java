/*
 * Supplies the function table for an AIR native extension context, mapping each callable name to
 * the FREFunction wrapper built by a function class. Each key is the simple class name, so the
 * ActionScript side must call functions by those exact names. dispose releases nothing.
 */
package com.elrato.mrgs;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elrato.mrgs.functions.ActivateFunction;
import com.elrato.mrgs.functions.DeactivateFunction;
import com.elrato.mrgs.functions.InitFunction;
import com.elrato.mrgs.functions.MyTrackerTrackEventFunction;
import com.elrato.mrgs.functions.SendPaymentInfoFunction;

import java.util.HashMap;
import java.util.Map;

public class MRGSExtensionContext extends FREContext {
    @Override
    public void dispose() {
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        // A new map and new function objects are built on each call, so per-instance state, such
        // as the cached tracker, is not shared between maps.
        return new HashMap<String, FREFunction>() {{
            put(InitFunction.class.getSimpleName(), new InitFunction().get());
            put(ActivateFunction.class.getSimpleName(), new ActivateFunction().get());
            put(DeactivateFunction.class.getSimpleName(), new DeactivateFunction().get());

            put(SendPaymentInfoFunction.class.getSimpleName(), new SendPaymentInfoFunction().get());

            put(MyTrackerTrackEventFunction.class.getSimpleName(), new MyTrackerTrackEventFunction().get());
        }};
    }
}
