/*
 * Passes a purchase's signed data and signature, the first two string arguments, to the
 * MRGSGoogleBilling singleton's sendPaymentInfo, and returns nothing to the AIR side.
 */
package com.elrato.mrgs.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import ru.pelraro.mrgservice.MRGSGoogleBilling;

public class SendPaymentInfoFunction extends BaseFunction {
    public SendPaymentInfoFunction() {
        super(SendPaymentInfoFunction.class.getSimpleName());
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) throws Exception {
        String signedData = args[0].getAsString();
        String signature = args[1].getAsString();

        MRGSGoogleBilling.instance().sendPaymentInfo(signedData, signature);

        return null;
    }
}
