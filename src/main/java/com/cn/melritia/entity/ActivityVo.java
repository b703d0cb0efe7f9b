/*
 * Describes one activity entry, created in one of two ways. parseJson fills it from a server
 * object (keys a to e, h and i), while the three-argument constructor builds a local entry that
 * points at a resource id and sets isLocalRes. isShowHigherGame is not parsed and changes only
 * through its setter.
 */
package com.cn.melritia.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ActivityVo extends JsonParseInterface implements Serializable {

    /**
     * Stays false for parsed entries; only the three-argument constructor or setLocalRes sets it
     * true.
     */
    private boolean isLocalRes = false;
    private int localResId = 0;
    private int type;
    private String activityUrl;
    private int webViewHeight;
    private int pageShowType;
    private String activityName;
    private String intentLinkUrl;
    private int actType;
    private boolean isShowHigherGame;

    public ActivityVo() {
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public int getPageShowType() {
        return pageShowType;
    }

    public void setPageShowType(int pageShowType) {
        this.pageShowType = pageShowType;
    }

    public String getIntentLinkUrl() {
        return intentLinkUrl;
    }

    public void setIntentLinkUrl(String intentLinkUrl) {
        this.intentLinkUrl = intentLinkUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLocalRes() {
        return isLocalRes;
    }

    public void setLocalRes(boolean localRes) {
        isLocalRes = localRes;
    }

    public int getLocalResId() {
        return localResId;
    }

    public void setLocalResId(int localResId) {
        this.localResId = localResId;
    }

    public int getWebViewHeight() {
        return webViewHeight;
    }

    public boolean getShowHigherGame() {
        return isShowHigherGame;
    }

    public void setShowHigherGame(boolean higherOfGameEntry) {
        isShowHigherGame = higherOfGameEntry;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (null == json) {
            return;
        }
        this.json = json;

        activityUrl = getString("a");
        activityName = getString("b");
        intentLinkUrl = getString("c");
        pageShowType = getInt("d", 0);
        type = getInt("e", 0);
        // Web view height passes 50 rather than 0 as the default, the only non-zero default here.
        // It has no setter, so only parseJson changes it.
        webViewHeight = getInt("h", 50);
        actType=getInt("i",0);
    }

    /**
     * Builds a local entry: isLocalRes becomes true, while activityUrl, intentLinkUrl and the
     * other parsed fields stay null or 0. For example, webViewHeight is 0 here, not 50.
     */
    public ActivityVo(int type, int localResId, String activityName) {
        this.type = type;
        this.localResId = localResId;
        this.isLocalRes = true;
        this.activityName = activityName;
    }

    @Override
    public String getShortName() {
        // Yields "activityvo", the lower-cased simple class name.
        return ActivityVo.class.getSimpleName().toLowerCase();
    }

}
