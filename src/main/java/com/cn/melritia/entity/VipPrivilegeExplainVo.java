/*
 * Holds one VIP identity or privilege explanation read from JSON. parseJson also derives a display
 * title from the type: 1 gives the identity title and 2 the privilege title. buildJson and
 * getShortName both return null, so the class is only read.
 */
package com.cn.melritia.entity;

import org.json.JSONObject;

/**
 * VIP尊贵身份以及尊贵特权 说明
 */

public class VipPrivilegeExplainVo extends JsonParseInterface {

    private int id;
    private int type;           //类型 1：VIP尊贵身份  2：VIP尊贵特权

    private int status;  //1： 开启 默认 -1： 关闭
    private String title;
    private String explain;
    private String iconUrl;

    public String getExplain() {
        return explain;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public void parseJson(JSONObject paramJSONObject) {
        if (paramJSONObject == null) {
            return;
        }
        // json is stored first because the inherited getters below read from it.
        json = paramJSONObject;
        id = getInt("id", 0);
        type = getInt("type", 0);
        status = getInt("status", 0);
        explain = getString("explain");
        iconUrl = getString("iconUrl");

        // Any type other than 1 or 2 leaves title unchanged, which is null on a fresh object, or
        // the previous title on a reused one.
        switch (type) {
            case 1:
                title = "尊贵身份";
                break;
            case 2:
                title = "尊贵特权";
                break;
        }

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
