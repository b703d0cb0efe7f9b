/*
 * Carries a socket host and a message both ways. Setters fill them, and buildJson writes them
 * under "host" and "message". parseJson reads the same two keys, so a built object parses back to
 * the same values.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "socketreportinfo"; its keys are the field names.
 */
public class SocketReportInfo extends JsonParseInterface {

    private String host;
    private String message;

    @Override
    public String getShortName() {
        return SocketReportInfo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public JSONObject buildJson() {
        // A new JSONObject replaces any parsed json; a JSONException is printed and the partial
        // object is returned.
        try {
            json = new JSONObject();
            put("host", host);
            put("message", message);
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
        host = getString("host");
        message = getString("message");
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
