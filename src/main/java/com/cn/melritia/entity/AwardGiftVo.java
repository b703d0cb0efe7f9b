/*
 * Describes one reward item with id, type, count, message, count text, icon and remark, read by
 * parseJson from JSON keys named like the fields. buildJson returns null, and getShortName returns
 * "PropItem" with its mixed case kept.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

public class AwardGiftVo extends JsonParseInterface {

    private int id;                // id
    private int type;            // type类型
    private int num;            // 数量
    private String msg;            // 消息
    private String numStr;
    private String icon;           // 图标地址
    private String remark;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;

        id = getInt("id", 0);
        type = getInt("type", 0);
        msg = getString("msg");
        icon = getString("icon");
        // num is the numeric count and numStr a separate text value from "numStr"; they are read
        // independently, so nothing here keeps the two in agreement.
        num = getInt("num", 0);
        numStr = getString("numStr");
        remark = getString("remark");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "PropItem";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getNumStr() {
        return numStr;
    }

    public void setNumStr(String numStr) {
        this.numStr = numStr;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
