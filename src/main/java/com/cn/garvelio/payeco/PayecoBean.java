/*
 * Holds the fields of one Payeco payment request and converts them to and from org.json objects;
 * PayecoManager.startPay sends the output of toJson as the request string. Only Amount has a
 * setter, so the other fields can be filled only through fromJson.
 */
package com.cn.garvelio.payeco;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoBean{
    /**
     * 版本号---Version
     */
    private String Version;
    /**
     * 	商户号---MerchantId
     */
    private String MerchantId;
    /**
     * 	商户订单号 ---MerchOrderId
     */
    private String MerchOrderId;
    /**
     * 	交易金额 ---Amount
     */
    private String Amount;
    /**
     * 	交易时间 ---TradeTime
     */
    private String TradeTime;
    /**
     * 	易付单订单号 ---OrderId
     */
    private String OrderId;
    /**
     * 	签名---Sign
     */
    private String Sign;


    public void setAmount(String amount2) {
        Amount = amount2;
    }

    public String getAmount() {
        return Amount;
    }

    /**
     * Each field goes under a key spelled like the field; with org.json, a field still null is
     * left out of the object rather than written as null. A JSONException is printed and the
     * object built so far is returned, so callers never get an exception.
     */
    public JSONObject toJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("Version", Version);
            object.put("MerchantId", MerchantId);
            object.put("MerchOrderId", MerchOrderId);
            object.put("Amount", Amount);
            object.put("TradeTime", TradeTime);
            object.put("OrderId", OrderId);
            object.put("Sign", Sign);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static PayecoBean fromJson(JSONObject object) {
        // A null input gives a null bean rather than an empty one.
        if (object == null) return null;
        PayecoBean data = new PayecoBean();
        data.Version = object.optString("");
        data.MerchOrderId = object.optString("");
        data.MerchantId = object.optString("");
        data.Amount = object.optString("");
        data.TradeTime = object.optString("");
        data.OrderId = object.optString("");
        data.Sign=object.optString("");
        object.optString("");
        return data;
    }


}
