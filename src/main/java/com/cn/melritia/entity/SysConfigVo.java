/*
 * Asks the service about one configuration entry. setCode fills the code, buildJson sends it as
 * the only key, and parseJson reads the answer's flag along with the code.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "sysconfigvo"; its keys are the field names.
 */
public class SysConfigVo extends JsonParseInterface {

    private boolean flag;
    private String code;

    @Override
    public String getShortName() {
        return SysConfigVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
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
        // flag is read with false passed as the fallback. isFlag is the only getter, so code
        // cannot be read back through an accessor.
        flag = getBoolean("flag", false);
        code = getString("code");
    }

    public boolean isFlag() {
        return flag;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
