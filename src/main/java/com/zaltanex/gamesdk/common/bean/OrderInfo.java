/*
 * Holds one purchase order (customer order id, sku, extra data, open id, pay flag, product type,
 * token) and converts four of those fields to and from a JSON string. itemToJson writes
 * customerOrderId, sku under the key "productId", extraData and openId, and jsonToItem reads the
 * same four keys into a fresh instance. isPay, productType and token are not in the JSON, so after
 * a round trip they come back as their field defaults: false, the productType literal, and null.
 */
package com.zaltanex.gamesdk.common.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
	private String customerOrderId;
	private String sku;
	private String extraData;
	private String openId;
    /**
     * Stays false unless the five-argument constructor or setPay changes it.
     */
    private boolean isPay = false;
    /**
     * No constructor and neither JSON method sets this, so only setProductType replaces this
     * default.
     */
    private String productType = "GOOGLE_PRODUCT";

	/**
	 * Only jsonToItem uses this, so it can start from an empty order and fill fields one by one.
	 */
	private OrderInfo() {

	}

    public OrderInfo(String openId, String sku, String extraData, String customerOrderId,boolean isPay) {
        this.openId = openId;
        this.sku = sku;
        this.extraData = extraData;
        this.customerOrderId = customerOrderId;
        this.isPay = isPay;
    }

    @Override
    public String toString() {
        // productType and token are left out of this text.
        return "OrderInfo{" +
                "customerOrderId='" + customerOrderId + '\'' +
                ", sku='" + sku + '\'' +
                ", extraData='" + extraData + '\'' +
                ", openId='" + openId + '\'' +
                ", isPay=" + isPay +
                '}';
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public void setCustomerOrderId(String customerOrderId) {
        this.customerOrderId = customerOrderId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Sets only the order id: the other string fields stay null and isPay stays false.
     */
    public OrderInfo(String customerOrderId) {
		this.customerOrderId = customerOrderId;
	}

	public String getCustomerOrderId() {
		return customerOrderId;
	}

	/**
	 * Only setToken fills this, and neither JSON method carries it.
	 */
	private String token;

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * orderInfo must not be null. A null field is left out of the output, because put with a null
     * value removes the key, so an order with only customerOrderId "A1" gives
     * {"customerOrderId":"A1"}.
     */
    public static String itemToJson(OrderInfo orderInfo) {
        JSONObject orderInfoJson = new JSONObject();
        try {
            orderInfoJson.put(JsonConstant.CUSTOMER_ORDER_ID, orderInfo.getCustomerOrderId());
            orderInfoJson.put(JsonConstant.PRODUCT_ID, orderInfo.getSku());
            orderInfoJson.put(JsonConstant.EXTRA_DATA, orderInfo.getExtraData());
            orderInfoJson.put(JsonConstant.OPENID, orderInfo.getOpenId());
        } catch (JSONException e) {

        }

        return orderInfoJson.toString();
    }

    /**
     * optString turns an absent key into "" rather than null. If str is not valid JSON, the
     * exception is swallowed and every string field of the returned order stays null.
     */
    public static OrderInfo jsonToItem(String str) {
        OrderInfo orderInfo = new OrderInfo();
        try {
            JSONObject orderInfoJson = new JSONObject(str);
            orderInfo.setCustomerOrderId(orderInfoJson.optString(JsonConstant.CUSTOMER_ORDER_ID));
            orderInfo.setSku(orderInfoJson.optString(JsonConstant.PRODUCT_ID));
            orderInfo.setExtraData(orderInfoJson.optString(JsonConstant.EXTRA_DATA));
            orderInfo.setOpenId(orderInfoJson.optString(JsonConstant.OPENID));
        } catch (JSONException e) {

        }

        return orderInfo;
    }

    /**
     * Both conversion methods use these keys, so renaming one changes what is written and what is
     * read.
     */
    static class JsonConstant {
        public static final String CUSTOMER_ORDER_ID = "customerOrderId";
        public static final String PRODUCT_ID = "productId";
        public static final String EXTRA_DATA = "extraData";
        public static final String OPENID = "openId";
    }
}
