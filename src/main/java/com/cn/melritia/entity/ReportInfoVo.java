package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "reportinfovo"; its keys are the field names.
 */
public class ReportInfoVo extends JsonParseInterface {

    private String id;
    private String name;

    public ReportInfoVo() {
    }

    public ReportInfoVo(int id, String name) {
        this.id = String.valueOf(id);
        this.name = name;
    }

    @Override
    public String getShortName() {
        return ReportInfoVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        id = getString("id");
        name = getString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
