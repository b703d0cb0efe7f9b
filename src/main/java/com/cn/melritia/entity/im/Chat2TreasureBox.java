/*
 * Keeps a received treasure box message as its raw JSON object without pulling out any fields.
 * Callers read it through the base class's json, and a null object is ignored.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "chat2treasurebox"; its keys are the field names.
 */
public class Chat2TreasureBox extends JsonParseInterface {


    @Override
    public String getShortName() {
        return Chat2TreasureBox.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
    }

}
