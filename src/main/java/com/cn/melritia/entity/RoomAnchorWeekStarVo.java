/*
 * Carries one anchor's week-star data in both directions. buildJson sends only anchorId and code
 * as a request. parseJson reads the gift fields, the remark and a nested list of RoomWeekStarVo
 * rows from the answer. Both methods replace the inherited json, so the object holds whichever
 * JSON was last built or parsed.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Service entity "roomanchorweekstarvo"; its keys are the field names.
 */
public class RoomAnchorWeekStarVo extends JsonParseInterface {

    private String giftIcon;
    private String giftName;
    private List<RoomWeekStarVo> list;
    private String receiveNum;
    private String remark;
    private String anchorId;
    private String code;

    @Override
    public String getShortName() {
        return RoomAnchorWeekStarVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        // A JSONException from put is printed and swallowed, so the caller still gets json,
        // holding whatever keys were written before it.
        try {
            json = new JSONObject();
            put("anchorId", anchorId);
            put("code", code);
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
        giftIcon = getString("giftIcon");
        giftName = getString("giftName");
        // The whole object is turned back into text and handed to JsonUtil with the key "list",
        // which builds the RoomWeekStarVo rows.
        list = JsonUtil.parseJSonList(RoomWeekStarVo.class, jsonObject.toString(), "list");
        receiveNum = getString("receiveNum");
        remark = getString("remark");
        anchorId = getString("anchorId");
        code = getString("code");
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public String getGiftName() {
        return giftName;
    }

    public List<RoomWeekStarVo> getList() {
        return list;
    }

    public String getReceiveNum() {
        return receiveNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Stores the number as text, so setCode(3) sends "3", exactly as setCode("3") would.
     */
    public void setCode(int code) {
        this.code = String.valueOf(code);
    }

}
