/*
 * Holds a badge's id and image URL and converts in both directions. buildJson writes the keys id
 * and img, and parseJson reads the same two keys back, so a built object parses into the same
 * values.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat2Badge extends JsonParseInterface implements Serializable {
    public String id;
    public String imgUrl;

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("id", id);
            put("img", imgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put throws, the stack trace is printed and the partly filled object is still
        // returned.
        return json;
    }

    @Override
    public String getShortName() {
        // Yields "chat2badge", the simple class name in lowercase.
        return Chat2Badge.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null)
            return;
        this.json = json;

        id = getString("id");
        imgUrl = getString("img");
    }
}
