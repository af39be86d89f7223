/*
 * Payload for a single SKU lookup, carrying an error string, a SKU detail or both. Converter's
 * Gson writes the keys errorString and skuDetail and omits whichever is null.
 */
package calnenix.com.funbillingext;

import com.zaltanex.gamesdk.pay.core.SkuDetail;

public class SkuDetailListenerResponse {
    private String errorString;
    private SkuDetail skuDetail;

    public SkuDetailListenerResponse( String errorString, SkuDetail skuDetail )
    {
        this.errorString = errorString;
        this.skuDetail = skuDetail;
    }

    public String getErrorString() {
        return errorString;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public SkuDetail getSkuDetail() {
        return skuDetail;
    }

    public void setSkuDetail(SkuDetail skuDetail) {
        this.skuDetail = skuDetail;
    }

}
