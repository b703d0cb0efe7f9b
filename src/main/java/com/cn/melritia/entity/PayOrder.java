/*
 * Carries a pay order both ways. Setters fill the seven request keys, and buildJson or its two
 * named variants turn them into a JSON object. parseJson reads the same seven keys plus orderId
 * and orderStatus from an answer. All builders and parseJson share the inherited json field, so
 * the most recent call decides what that field holds.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "payorder"; its keys are the field names.
 */
public class PayOrder extends JsonParseInterface {

    private long golds;
    private String orderId;
    private int orderStatus;
    private int payType;
    private int clientType;
    private long money;
    private String receiverUserId;
    private String remark;
    private String userId;

    @Override
    public String getShortName() {
        return PayOrder.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("golds", golds);
            put("payType", payType);
            put("clientType", clientType);
            put("money", money);
            put("receiverUserId", receiverUserId);
            put("remark", remark);
            put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the same seven keys in the same order as buildJson, so the two results carry the same
     * content.
     */
    public JSONObject buildJson2Hms() {
        try {
            json = new JSONObject();
            put("golds", golds);
            put("payType", payType);
            put("clientType", clientType);
            put("money", money);
            put("receiverUserId", receiverUserId);
            put("remark", remark);
            put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Like the method above, this produces the same key set as buildJson and also replaces the
     * shared json field.
     */
    public JSONObject buildJson2UserId() {
        try {
            json = new JSONObject();
            put("golds", golds);
            put("payType", payType);
            put("clientType", clientType);
            put("money", money);
            put("receiverUserId", receiverUserId);
            put("remark", remark);
            put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        // golds and money are read as long, matching their long setters. payType, clientType and
        // orderStatus are read as int.
        golds = getLong("golds", 0);
        orderId = getString("orderId");
        orderStatus = getInt("orderStatus", 0);
        payType = getInt("payType", 0);
        clientType = getInt("clientType", 0);
        money = getLong("money", 0);
        receiverUserId = getString("receiverUserId");
        remark = getString("remark");
        userId = getString("userId");
    }

    public long getGolds() {
        return golds;
    }

    public void setGolds(long golds) {
        this.golds = golds;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setReceiverUserId(String receiverUserId) {
        this.receiverUserId = receiverUserId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
