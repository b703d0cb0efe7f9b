/*
 * Carries a paged family-member query out and member rows back. The setters fill anchorId, the
 * date range and the paging values; buildJson writes only those five keys into a fresh object, and
 * parseJson reads all ten fields from a reply. diamond, liveTime, nickName, roomId and validity
 * are filled only by parseJson and have getters but no setters. Every field is text, including the
 * paging numbers.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "familymembervo"; its keys are the field names.
 */
public class FamilyMemberVo extends JsonParseInterface {

    private String anchorId;
    private String diamond;
    private String liveTime;
    private String nickName;
    private String roomId;
    private String validity;
    private String endDate;
    private String pageLimit;
    private String pageNum;
    private String starDate;

    @Override
    public String getShortName() {
        return FamilyMemberVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // Assigning a new object here replaces whatever parseJson stored in json, so after a
            // build, json no longer refers to the parsed reply.
            json = new JSONObject();
            put("anchorId", anchorId);
            put("endDate", endDate);
            put("pageLimit", pageLimit);
            put("pageNum", pageNum);
            put("starDate", starDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null reply returns early and leaves json and every field as they were.
        if (jsonObject == null)
            return;
        json = jsonObject;
        anchorId = getString("anchorId");
        diamond = getString("diamond");
        liveTime = getString("liveTime");
        nickName = getString("nickName");
        roomId = getString("roomId");
        validity = getString("validity");
        endDate = getString("endDate");
        pageLimit = getString("pageLimit");
        pageNum = getString("pageNum");
        starDate = getString("starDate");
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getDiamond() {
        return diamond;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getValidity() {
        return validity;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPageLimit(String pageLimit) {
        this.pageLimit = pageLimit;
    }

    /**
     * String.valueOf turns 20 into "20". A null Integer becomes the four-letter text "null" rather
     * than a null field, and setPageNum(Integer) does the same.
     */
    public void setPageLimit(Integer pageLimit) {
        this.pageLimit = String.valueOf(pageLimit);
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = String.valueOf(pageNum);
    }

    public void setStarDate(String starDate) {
        this.starDate = starDate;
    }

}
