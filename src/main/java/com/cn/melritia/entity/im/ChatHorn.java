/*
 * Reads a horn broadcast about an anchor, holding plain and link message text, colour, levels and
 * counts, into public fields. It applies the same anchor level rewrite as the user classes;
 * buildJson returns null.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatHorn extends JsonParseInterface implements Serializable {

    public String roomId;
    public String anchorId;
    public String nickname;
    public String userLevel;
    public String anchorLevel;
    /**
     * Read from the key "anchorLevelIcon" and true when that key is absent.
     */
    public boolean isShowAnchorLevelIcon = true;
    public String avatar;
    public String msg;//普通消息
    public String uriMsg;//url消息需要跳转 的消息
    public String msgColor;
    /**
     * Kept as the raw string from the message, not turned into a boolean.
     */
    public String isAutomatic;
    public int uriType;
    public int attentionCount;//关注数
    public int anchorType;

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.json = jsonObject;
        roomId = getString("roomId");
        anchorId = getString("anchorId");
        attentionCount = getInt("attentionCount", 0);
        nickname = getString("nickname");
        userLevel = getString("userLevel");
        anchorLevel = getString("anchorLevel");
        // Unlike Chat2User, this rewrite is not wrapped in a try, so any exception here leaves
        // parseJson early and the fields after it keep their old values.
        anchorLevel = anchorLevel.toUpperCase().replace("V", "S");
        avatar = getString("avatar");
        msg = getString("msg");
        msgColor = getString("msgColor");
        isShowAnchorLevelIcon = getBoolean("anchorLevelIcon", true);
        isAutomatic = getString("isAutomatic");
        uriMsg = getString("uriMsg");
        anchorType = getInt("anchorType", 0);
        // 0 when the key is absent.
        uriType = getInt("uriType", 0);
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    @Override
    public String getShortName() {
        return "";
    }



}
