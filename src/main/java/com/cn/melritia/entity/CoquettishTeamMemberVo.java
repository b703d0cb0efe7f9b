/*
 * Smaller member record holding only exp, icon, nickName and role, with the same keys and types as
 * the first four fields of CoquettishTeamAllMemberVo. It is filled only through parseJson.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "coquettishteammembervo"; its keys are the field names.
 */
public class CoquettishTeamMemberVo extends JsonParseInterface {

    private String exp;
    private String icon;
    private String nickName;
    private int role;

    @Override
    public String getShortName() {
        return CoquettishTeamMemberVo.class.getSimpleName().toLowerCase();
    }

    /**
     * A null object leaves the fields as they were; role is the one int key.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        exp = getString("exp");
        icon = getString("icon");
        nickName = getString("nickName");
        role = getInt("role", 0);
    }

    public String getExp() {
        return exp;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRole() {
        return role;
    }

}
