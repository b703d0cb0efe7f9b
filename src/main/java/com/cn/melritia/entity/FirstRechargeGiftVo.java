/*
 * Holds the gift granted on a user's first recharge, read from a JSON object whose keys match the
 * field names: id, type, msg, icon, num, numStr and remark. parseJson stores the object in the
 * inherited json field and fills every field from it, and the getters and setters expose the
 * result.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/***
 *    用户首冲赠送
 */

public class FirstRechargeGiftVo extends JsonParseInterface{
    private String id;

    /***
     *     赠送礼物的类型
     */
    private int type;

    /***
     *      文案内容
     */
    private String msg;

    /***
     *     礼物图标或展示的图片
     */
    private String icon;

    /***
     *     赠送的数量
     */
    private int num;

    /***
     * 展示的时间
     */
    private String numStr;

    /***
     * 展示的备注
     */
    private String remark;

    public String getIcon() {
        return icon;
    }

    public String getId() {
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

    /**
     * A null object returns at once, leaving the fields as they were. id is read with getString
     * and stays a String, while type and num are read with getInt passing 0. numStr is a separate
     * string field, not a formatted copy of num.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject==null) return;
        json = jsonObject;
        id = getString("id");
        type = getInt("type",0);
        msg = getString("msg");
        icon =getString("icon");
        num = getInt("num",0);
        numStr =getString("numStr");
        remark =getString("remark");

    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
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

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return null;
    }
}
