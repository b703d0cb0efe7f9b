/*
 * Holds one private-chat prompt from a streamer, filled from JSON by parseJson; nothing is sent
 * back, since buildJson returns null and getShortName returns an empty string.
 */
package com.cn.melritia.entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 主播引导私聊vo
 */
public class AnchorChatGuideVo extends JsonParseInterface {
    public String userId;
    public String nickName;      // 昵称
    public String icon;     // 头像地址
    public String userLevel;    // 用户等级
    public String anchorLevel;      // 主播等级
    public long createTime;

    public List<RoomChatMsgVo> chatMsgList;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }

        this.json = json;

        userId = getString("userId");
        nickName = getString("nickName");
        icon = getString("icon");
        userLevel = getString("userLevel");
        anchorLevel = getString("anchorLevel");
        // If the JSON has no createTime, the current clock time in milliseconds is passed as the
        // fallback value.
        createTime = getLong("createTime", System.currentTimeMillis());
        // The message list is parsed from the whole JSON text under the "chatmsg" key; the double
        // cast through the raw List type only satisfies the generic type check.
        chatMsgList = (List<RoomChatMsgVo>) (List) JsonUtil.parseJSonList(RoomChatMsgVo.class, json.toString(), "chatmsg");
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
