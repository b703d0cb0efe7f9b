package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "appstartuppagevo"; its keys are the field names.
 */
public class AppStartUpPageVo extends JsonParseInterface {

    private String imgArr;
    private String jumpTarget;
    private int jumpType;
    private int themeType;
    private String imgSet;

    @Override
    public String getShortName() {
        return AppStartUpPageVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        imgArr = getString("imgArr");
        jumpTarget = getString("jumpTarget");
        jumpType = getInt("jumpType", 0);
        themeType = getInt("themeType", 0);
        imgSet = getString("imgSet");
    }

    public String getImgArr() {
        return imgArr;
    }

    public String getJumpTarget() {
        return jumpTarget;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getThemeType() {
        return themeType;
    }

    public String getimgSet() {
        return imgSet;
    }

}
