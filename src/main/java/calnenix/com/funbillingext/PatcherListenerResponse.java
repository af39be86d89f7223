/*
 * Payload pairing a code type with an order. Through Converter's Gson it serializes under the keys
 * codeType and orderInfo, and a null field is left out.
 */
package calnenix.com.funbillingext;

import com.zaltanex.gamesdk.common.bean.OrderInfo;

public class PatcherListenerResponse {
    private String codeType;
    private OrderInfo orderInfo;

    public PatcherListenerResponse( String codeType, OrderInfo orderInfo )
    {
        this.codeType = codeType;
        this.orderInfo = orderInfo;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
