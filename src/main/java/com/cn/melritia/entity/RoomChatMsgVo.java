/*
 * Reads one preset room chat message from service JSON into three public string fields: an id, a
 * login flag and the default text. There is no build method, so the object is receive-only.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "roomchatmsgvo"; its keys are the field names.
 */
public class RoomChatMsgVo extends JsonParseInterface {

    public String id;
    /** "y": shown only to a logged-in user; "n": shown to visitors too. */
    public String ifNeedLogin;
    public String defaultMsg;


    @Override
    public String getShortName() {
        return RoomChatMsgVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null object is ignored, keeping earlier values.
        if (jsonObject == null)
            return;
        json = jsonObject;
        id = getString("id");
        ifNeedLogin = getString("ifNeedLogin");
        defaultMsg = getString("defaultMsg");
    }

}
