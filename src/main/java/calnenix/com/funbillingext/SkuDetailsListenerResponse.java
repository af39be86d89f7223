package calnenix.com.funbillingext;

import com.zaltanex.gamesdk.pay.core.SkuDetail;

import java.util.List;

/**
 * Payload for Converter.convertSkuDetailsListener. Field names are the JSON keys, and a null field
 * is left out of the JSON.
 */
public class SkuDetailsListenerResponse {
    private String errorString;
    private List<SkuDetail> skuDetails;

    public SkuDetailsListenerResponse( String errorString, List<SkuDetail> skuDetails )
    {
        this.errorString = errorString;
        this.skuDetails = skuDetails;
    }
}
