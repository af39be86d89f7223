/*
 * Forwards an activation call from the AIR side to the MRGService singleton's onStart with the
 * context's current activity, and returns nothing.
 */
package com.elrato.mrgs.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.pelraro.mrgservice.MRGService;

public class ActivateFunction extends BaseFunction {
    public ActivateFunction() {
        super(ActivateFunction.class.getSimpleName());
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MRGService.instance().onStart(context.getActivity());

        return null;
    }
}
