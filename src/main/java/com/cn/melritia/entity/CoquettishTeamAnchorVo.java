/*
 * Read-only view of one anchor entry in a team listing. parseJson copies four string keys, the
 * getters return them, and there are no setters.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "coquettishteamanchorvo"; its keys are the field names.
 */
public class CoquettishTeamAnchorVo extends JsonParseInterface {

    /**
     * anchorLevel and exp are strings, not numbers, so ordering by level or exp needs an explicit
     * conversion by the caller.
     */
    private String anchorLevel;
    private String exp;
    private String nickName;
    private String showImg;

    @Override
    public String getShortName() {
        return CoquettishTeamAnchorVo.class.getSimpleName().toLowerCase();
    }

    /**
     * Null input returns with the fields unchanged.
     */
    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        anchorLevel = getString("anchorLevel");
        exp = getString("exp");
        nickName = getString("nickName");
        showImg = getString("showImg");
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public String getExp() {
        return exp;
    }

    public String getNickName() {
        return nickName;
    }

    public String getShowImg() {
        return showImg;
    }

}
