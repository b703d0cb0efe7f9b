package com.cn.melritia.entity.im.forsocket;

import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "chatmessage"; its keys are the field names.
 */
public class ChatMessage extends JsonParseInterface {

    public int data;
    public int funID;
    private String seqID;

    @Override
    public String getShortName() {
        return ChatMessage.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("data", data);
            put("funID", funID);
            put("seqID", seqID);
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
        data = getInt("data", 0);
        funID = getInt("funID", 0);
        seqID = getString("seqID");
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public int getfunID() {
        return funID;
    }

    public void setFunID(int funID) {
        this.funID = funID;
    }

    public String getSeqID() {
        return seqID;
    }

    public void setSeqID(String seqID) {
        this.seqID = seqID;
    }

}
