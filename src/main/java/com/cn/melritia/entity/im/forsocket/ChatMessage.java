/*
 * Builds and parses the body of one IM frame. When sending, the payload's own JSON is nested under
 * "data". When receiving, the whole frame goes to MsgData, so the two directions see different
 * shapes. funID and seqID travel as plain ints beside the payload.
 */
package com.cn.melritia.entity.im.forsocket;

import com.cn.melritia.entity.JsonParseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One IM frame body: {"funID": int, "seqID": int, "data": MsgData}.
 */
public class ChatMessage extends JsonParseInterface {

    /**
     * Public as well as reachable through getfunID and setfunID, so code may read or write it
     * either way.
     */
    public int funID;
    private int seqID;
    private MsgData data;

    @Override
    public String getShortName() {
        return ChatMessage.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("funID", funID);
            put("seqID", seqID);
            // A missing payload is sent as an empty object rather than null, so every outgoing
            // frame has the "data" key.
            put("data", data != null ? data.buildJson() : new JSONObject());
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
        funID = getInt("funID", 0);
        seqID = getInt("seqID", 0);
        // MsgData reads funID and its "data" block from the whole frame.
        data = new MsgData();
        data.parseJson(jsonObject);
    }

    public MsgData getData() {
        return data;
    }

    public void setData(MsgData data) {
        this.data = data;
    }

    public int getfunID() {
        return funID;
    }

    public void setfunID(int funID) {
        this.funID = funID;
    }

    public int getSeqID() {
        return seqID;
    }

    public void setSeqID(int seqID) {
        this.seqID = seqID;
    }
}
