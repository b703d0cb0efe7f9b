package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service entity "roomchatmsgvo"; its keys are the field names.
 */
public class RoomChatMsgVo extends JsonParseInterface {

    private String id;
    private String defaultMsg;
    private String ifNeedLogin;

    @Override
    public String getShortName() {
        return RoomChatMsgVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null)
            return;
        json = jsonObject;
        id = getString("id");
        defaultMsg = getString("defaultMsg");
        ifNeedLogin = getString("ifNeedLogin");
    }

    public String getId() {
        return id;
    }

    public String getDefaultMsg() {
        return defaultMsg;
    }

    public String getIfNeedLogin() {
        return ifNeedLogin;
    }

}
