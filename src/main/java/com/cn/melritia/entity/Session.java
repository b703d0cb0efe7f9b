/*
 * Holds a session's time, ID, source, token and key code, with the Gson names "a" to "e" on the
 * fields. buildJson, the gift and session-ID variants, parseJson and getShortName all forward to a
 * SessionDelegate made with this instance. The delegate does the JSON work, while this class keeps
 * the state and its getters and setters.
 */
package com.cn.melritia.entity;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * 会话对象
 */
public class Session extends JsonParseInterface {

    /**
     * 接收最近活动
     */
    @SerializedName("a")
    private double time;

    /**
     * 会话ID
     */
    @SerializedName("b")
    private String sessionid;

    /**
     * 来源(格式：用户ID:平台标识)
     */
    @SerializedName("c")
    private String from;

    /**
     * 令牌
     */
    @SerializedName("d")
    private String token;

    /**
     * 校验码
     */
    @SerializedName("e")
    private String keyCode;

    /**
     * Built once per Session with a reference to this object, so the delegate sees the same fields
     * that the setters change.
     */
    private final SessionDelegate delegate = new SessionDelegate(this);

    @Override
    public JSONObject buildJson() {
        return delegate.buildJson();
    }

    public JSONObject buildJson2Gift() {
        return delegate.buildJson2Gift();
    }

    public JSONObject buildJson2Sessionid() {
        return delegate.buildJson2Sessionid();
    }

    public String getFrom() {
        return from;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public String getSessionid() {
        return sessionid;
    }

    @Override
    public String getShortName() {
        return delegate.getShortName();
    }

    public double getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        delegate.parseJson(jsonObject);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString()
    {
        // The text includes only time, sessionid and from; token and keyCode are left out.
        final StringBuilder builder = new StringBuilder();
        builder.append("Session [time=").append(time);
        builder.append(", sessionid=").append(sessionid);
        builder.append(", from=").append(from);
        builder.append("]");
        return builder.toString();
    }

}
