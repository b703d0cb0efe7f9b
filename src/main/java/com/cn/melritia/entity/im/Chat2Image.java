/*
 * Parses one image entry, a URL and a count, from JSON; Chat2PublicRoll fills its imageList with
 * these.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class Chat2Image extends JsonParseInterface implements Serializable {

    private String imgUrl;
    private int num;

    public String getImgUrl() {
        return imgUrl;
    }

    public int getNum() {
        return num;
    }

    @Override
    public String getShortName() {
        return Chat2Image.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.json = obj;
        // The JSON key is "img" even though the field is imgUrl, whereas Chat2GiftInfo reads its
        // imgUrl from key "imgUrl".
        imgUrl = getString("img");
        num = getInt("num", 0);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }
}
