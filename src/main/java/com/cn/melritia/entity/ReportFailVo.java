/*
 * Collects diagnostics for one failed request: dns, exceptionMessage, ip, pingStr and requestUrl.
 * The setters fill them, and buildJson sends them. parseJson reads the same five keys, but with no
 * getters the parsed values are visible only through the stored json.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "reportfailvo"; its keys are the field names.
 */
public class ReportFailVo extends JsonParseInterface {

    private String dns;
    private String exceptionMessage;
    private String ip;
    private String pingStr;
    private String requestUrl;

    @Override
    public String getShortName() {
        return ReportFailVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("dns", dns);
            put("exceptionMessage", exceptionMessage);
            put("ip", ip);
            put("pingStr", pingStr);
            put("requestUrl", requestUrl);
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
        dns = getString("dns");
        exceptionMessage = getString("exceptionMessage");
        ip = getString("ip");
        pingStr = getString("pingStr");
        requestUrl = getString("requestUrl");
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPingStr(String pingStr) {
        this.pingStr = pingStr;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

}
