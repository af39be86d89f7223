/*
 * Payload for a pay callback: Gson writes its three fields under the keys callback, orderInfo and
 * payResult. The callback string records which listener method produced the result.
 */
package calnenix.com.funbillingext;

import com.zaltanex.gamesdk.common.bean.OrderInfo;
import com.zaltanex.gamesdk.pay.core.PayResult;

public class IPayListenerResponse {
    private String callback;
    private OrderInfo orderInfo;
    private PayResult payResult;

    public IPayListenerResponse( String callback, OrderInfo orderInfo, PayResult payResult  )
    {
        this.callback = callback;
        this.orderInfo = orderInfo;
        // The token is not stored; this call only dereferences orderInfo, so a null orderInfo
        // throws NullPointerException during construction.
        orderInfo.getToken();
        this.payResult = payResult;

    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public PayResult getPayResult() {
        return payResult;
    }

    public void setPayResult(PayResult payResult) {
        this.payResult = payResult;
    }
}
