/*
 * Carries a WeChat pay order between the app and its service as JSON. buildJson sends only the
 * trade id and total fee. fromJson reads all four fields back, including the order id and number
 * that WXPayManager turns into a pay request.
 */
package com.cn.garvelio.wx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay order: what the app sends (trade id, total fee) and the order the service answers
 * with (order id and number), under the key "wechatpayvo".
 */
public class WechatPayvo {

    private String tradeId;
    private long totalFee;
    private String orderId;
    private String orderNo;

    public static String getShortName() {
        // Returns "wechatpayvo"; the class's simple name fixes the key, so renaming the class
        // changes it.
        return WechatPayvo.class.getSimpleName().toLowerCase();
    }

    public static String getJsonKey() {
        return getShortName();
    }

    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("tradeId", tradeId);
            // totalFee is written as a JSON number, not a string.
            json.put("totalFee", totalFee);
        } catch (JSONException e) {
            // A failed put is only logged, and the partly built object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    /** Null for a null object. */
    public static WechatPayvo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        WechatPayvo vo = new WechatPayvo();
        vo.tradeId = json.optString("tradeId");
        // A missing or non-numeric totalFee reads as 0, and missing strings read as empty.
        vo.totalFee = json.optLong("totalFee");
        vo.orderId = json.optString("orderId");
        vo.orderNo = json.optString("orderNo");
        return vo;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setTotalFee(long totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
