package ru.pelraro.mrgservice;

/**
 * Google Play purchases, reported to the MRGS server.
 */
public class MRGSGoogleBilling {
    private static final MRGSGoogleBilling INSTANCE = new MRGSGoogleBilling();

    public static MRGSGoogleBilling instance() {
        return INSTANCE;
    }

    /**
     * The purchase as Google Play signed it, and the signature.
     */
    public void sendPaymentInfo(String signedData, String signature) {
        MRGSMap params = new MRGSMap();
        params.put("GET", new MRGSMap("action", "GooglePayment"));
        params.put("POST", new MRGSMap("signedData", signedData).addObject("signature", signature)
                .addObject("session", MRGS.getSessionId()));
        MRGSTransferManager.addToSendingBuffer(params);
    }
}
