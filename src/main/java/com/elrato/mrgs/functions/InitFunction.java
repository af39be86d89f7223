/*
 * Initializes the MRGService SDK by setting the app context to the current activity, then starting
 * the service with the app id and secret passed as the first two arguments. Fewer arguments throw,
 * and the base wrapper reports the exception.
 */
package com.elrato.mrgs.functions;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.pelraro.mrgservice.MRGService;

public class InitFunction extends BaseFunction {
    public InitFunction() {
        super(InitFunction.class.getSimpleName());
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) throws Exception {
        Activity activity = context.getActivity();
        MRGService.setAppContext(activity);

        String appId = args[0].getAsString();
        String secret = args[1].getAsString();

        MRGService.service(activity, null, appId, secret);

        return null;
    }
}
