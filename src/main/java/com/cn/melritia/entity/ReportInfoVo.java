/*
 * Holds one id and name pair, built either through the two-argument constructor or from JSON. The
 * no-argument constructor has to stay, since declaring the two-argument one removes the implicit
 * default constructor.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "reportinfovo"; its keys are the field names.
 */
public class ReportInfoVo extends JsonParseInterface {

    private int id;
    private String name;

    public ReportInfoVo() {
    }

    public ReportInfoVo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getShortName() {
        // Locale.ROOT keeps "I" mapping to "i" on every device locale, so the result is always
        // "reportinfovo".
        return ReportInfoVo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        id = getInt("id", 0);
        name = getString("name");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
