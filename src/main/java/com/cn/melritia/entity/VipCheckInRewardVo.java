/*
 * Holds one reward from the VIP check-in calendar, read from a JSON object whose keys match the
 * field names. buildJson returns null and getShortName gives "award", so the class is only read.
 * The setters let callers build or adjust a reward by hand.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/**
 * VIP中心——签到日历 奖励
 */

public class VipCheckInRewardVo extends JsonParseInterface {

    private String icon;    //图标
    private int id;     //图标id
    private String msg; //消息，如：恭喜你获得9个碟币
    /**
     * The bare count, read separately from numStr, which carries the count with its unit text. The
     * two are not checked against each other.
     */
    private int num;
    private String numStr;  //数量及单位
    private String remark;  //说明，备注
    private int type;   //类型

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public int getNum() {
        return num;
    }

    public String getNumStr() {
        return numStr;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        // Null is handled by skipping the whole block, not by an early return. Either way, json
        // and all fields stay as they were.
        if (paramJSONObject != null) {
            json = paramJSONObject;
            // Both int reads use 0 as the default, so a reward with no "id" or "type" reads as 0.
            id = getInt("id", 0);
            type = getInt("type", 0);
            msg = getString("msg");
            icon = getString("icon");
            num = getInt("num", 0);
            numStr = getString("numStr");
            remark = getString("remark");
        }
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setNumStr(String numStr) {
        this.numStr = numStr;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "award";
    }
}
