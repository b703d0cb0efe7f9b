/*
 * Maps one operation entry between its fields and a JSON object through the base class's json
 * holder and its put and get helpers. parseJson reads both operationId and operationName, but
 * buildJson writes only operationName, so the id comes from the constructor or from a parse.
 * compareTo sorts entries by id.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "useroperationvo"; its keys are the field names.
 */
public class UserOperationVo extends JsonParseInterface implements Comparable<UserOperationVo> {

    private int operationId;
    private String operationName;

    public UserOperationVo() {
    }

    public UserOperationVo(int operationId, String operationName) {
        this.operationId = operationId;
        this.operationName = operationName;
    }

    @Override
    public String getShortName() {
        return UserOperationVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Each call starts a fresh JSONObject, so earlier content in json is dropped. If put throws a
     * JSONException, its stack trace is printed and the object built so far is returned.
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("operationName", operationName);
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
        operationId = getInt("operationId", 0);
        operationName = getString("operationName");
    }

    public int getOperationId() {
        return operationId;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    /** Operations are listed in the order of their ids. */
    @Override
    public int compareTo(UserOperationVo other) {
        // Integer.compare is used instead of subtraction so the order stays right at the extremes:
        // Integer.MIN_VALUE minus 1 would wrap to a positive number, while compare still returns a
        // negative one.
        return Integer.compare(operationId, other.operationId);
    }

}
