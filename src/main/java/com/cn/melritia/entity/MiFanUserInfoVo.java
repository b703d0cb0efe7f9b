/*
 * Reads one fan-club member: intimacy, icon, nickname and validDate as text, plus the member's
 * level as a nested MiFanLevelInfoVo. That nested object is built by
 * JsonUtil.parseJSonObjectNoShortName from the whole object's text and the "miFanLevelInfoVo" key,
 * rather than by calling its parseJson here.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "mifanuserinfovo"; its keys are the field names.
 */
public class MiFanUserInfoVo extends JsonParseInterface {

    private String currentIntimacy;
    private String icon;
    private MiFanLevelInfoVo miFanLevelInfoVo;
    private String nickName;
    private String validDate;

    @Override
    public String getShortName() {
        return MiFanUserInfoVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        // currentIntimacy and validDate are kept as the text received; no number or date parsing
        // happens.
        currentIntimacy = getString("currentIntimacy");
        icon = getString("icon");
        miFanLevelInfoVo = JsonUtil.parseJSonObjectNoShortName(MiFanLevelInfoVo.class, jsonObject.toString(), "miFanLevelInfoVo");
        nickName = getString("nickName");
        validDate = getString("validDate");
    }

    public String getCurrentIntimacy() {
        return currentIntimacy;
    }

    public String getIcon() {
        return icon;
    }

    public MiFanLevelInfoVo getMiFanLevelInfoVo() {
        return miFanLevelInfoVo;
    }

    public String getNickName() {
        return nickName;
    }

    public String getValidDate() {
        return validDate;
    }

}
