/*
 * Carries a report about one HTTP request: the domain, node address, request address, status code
 * and user id, all as strings. buildJson writes the same five keys that parseJson reads, so a
 * built object parses back into equal fields. A null field is omitted by put and reads back as
 * null anyway. Setters fill the fields before buildJson.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "httpreportvo"; its keys are the field names.
 */
public class HttpReportVo extends JsonParseInterface {

    private String domainName;
    private String nodeIP;
    private String requestAddress;
    /**
     * Kept as text: a numeric status such as 404 in incoming JSON is read by getString as "404",
     * and buildJson writes it back as a string.
     */
    private String statusCode;
    private String userId;

    @Override
    public String getShortName() {
        return HttpReportVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("domainName", domainName);
            put("nodeIP", nodeIP);
            put("requestAddress", requestAddress);
            put("statusCode", statusCode);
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
        domainName = getString("domainName");
        nodeIP = getString("nodeIP");
        requestAddress = getString("requestAddress");
        statusCode = getString("statusCode");
        userId = getString("userId");
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getNodeIP() {
        return nodeIP;
    }

    public void setNodeIP(String nodeIP) {
        this.nodeIP = nodeIP;
    }

    public String getRequestAddress() {
        return requestAddress;
    }

    public void setRequestAddress(String requestAddress) {
        this.requestAddress = requestAddress;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
