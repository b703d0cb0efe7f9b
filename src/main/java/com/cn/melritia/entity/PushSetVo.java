/*
 * Describes a push setting for one anchorId, with a flag and a type, and may hold a nested list of
 * the same type under pushSetVoList. Requests send only anchorId, flag and type. icon, nickname
 * and the list come only from answers through parseJson.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Service entity "pushsetvo"; its keys are the field names.
 */
public class PushSetVo extends JsonParseInterface {

    private String anchorId;
    private int flag;
    private String icon;
    private String nickname;
    private List<PushSetVo> pushSetVoList;
    private int type;

    @Override
    public String getShortName() {
        return PushSetVo.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("anchorId", anchorId);
            put("flag", flag);
            put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the same three keys as buildJson, so both methods give equal content.
     */
    public JSONObject buildJson2Type() {
        try {
            json = new JSONObject();
            put("anchorId", anchorId);
            put("flag", flag);
            put("type", type);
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
        anchorId = getString("anchorId");
        flag = getInt("flag", 0);
        icon = getString("icon");
        nickname = getString("nickname");
        // The whole stored object is turned back into text and handed to JsonUtil with the list's
        // key. Each element is parsed as a PushSetVo. This line reads json rather than jsonObject,
        // which works only because json was assigned above.
        pushSetVoList = JsonUtil.parseJSonList(PushSetVo.class, json.toString(), "pushSetVoList");
        type = getInt("type", 0);
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public List<PushSetVo> getPushSetVoList() {
        return pushSetVoList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
