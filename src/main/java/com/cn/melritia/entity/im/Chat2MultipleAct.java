/*
 * Parses an activity broadcast from JSON into public fields: user nickname and level, anchor id
 * and level, room id, avatar, three message parts, a list of Chat2GiftInfo gifts and a display
 * flag.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Chat2MultipleAct extends JsonParseInterface implements Serializable {
    public String nickname;
    public String userLevel;
    public String roomId;
    public String anchorId;
    public String avatar;
    public String msg;
    public String linkMsg;
    public String sufMsg;
    public List<Chat2GiftInfo> giftArray;
    public int isDisplay = 0;
    public String anchorLevel;

    @Override
    public void parseJson(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.json = obj;
        // Several JSON keys differ from the field names: nickname comes from "nickName" and avatar
        // from "icon".
        this.nickname = getString("nickName");
        this.userLevel = getString("userLevel");
        this.anchorLevel = getString("anchorLevel");
        this.roomId = getString("roomId");
        this.anchorId = getString("anchorId");
        this.avatar = getString("icon");
        this.msg = getString("msg");
        this.linkMsg = getString("linkMsg");
        this.sufMsg = getString("sufMsg");
        // Each giftArray element is parsed as Chat2GiftInfo; the unchecked raw-List cast defers
        // any element type mismatch until an element is first used.
        this.giftArray = (List<Chat2GiftInfo>) (List) JsonUtil.parseJSonList(Chat2GiftInfo.class, obj.toString(), "giftArray");
        this.isDisplay = getInt("isDisplay", 0);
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
