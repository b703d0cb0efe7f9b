/*
 * Parses one gift entry (name, count, image URL) from JSON; Chat2MultipleAct builds its giftArray
 * from these.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class Chat2GiftInfo extends JsonParseInterface implements Serializable {
    public String name;
    public int number;
    public String imgUrl;

    @Override
    public String getShortName() {
        return Chat2GiftInfo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }

        this.json = obj;

        this.name = getString("name");
        this.number = getInt("number", 0);
        this.imgUrl = getString("imgUrl");
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }
}
