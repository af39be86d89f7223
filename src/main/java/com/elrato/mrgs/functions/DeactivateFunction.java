/*
 * Forwards a deactivation call from the AIR side to the MRGService singleton's onStop with the
 * context's current activity, and returns nothing.
 */
package com.elrato.mrgs.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.pelraro.mrgservice.MRGService;

public class DeactivateFunction extends BaseFunction {
    public DeactivateFunction() {
        super(DeactivateFunction.class.getSimpleName());
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        MRGService.instance().onStop(context.getActivity());

        return null;
    }
}
