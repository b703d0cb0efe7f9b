/*
 * Holds one chat-room activity message, covering both gift sends and game prize notices, parsed
 * from plain JSON keys into public fields. parseJson also normalizes the anchor level text and
 * falls back to user type 2 when the type string is empty. It also builds a UserDecorate list from
 * the key userDecorateList. buildJson returns null.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.bravatix.util.YValidateUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Chat2Act extends JsonParseInterface implements Serializable {
    //1是刷屏 2是不刷屏, 3推送到我的关注
    public int giftType;

    public String giftId;

    public int giftNum;

    public String msg;
    public String prizeImageUrl;

    public String userLevel;
    public String userName;
    public String anchorLevel;
    //是否全区通知
    public boolean isAllRoomNotify;
    //是否官方用户
    public boolean ifOfficialUser = false;

    //游戏消息
    public String prizeName;
    public int userType;
    public String roomId;

    //游戏类型
    public int gameType;
    //游戏消息展示位置
    public int isDisplay = 0;

    public List<UserDecorate> userDecorateList;

    //主播等级图标
    public boolean isShowAnchorLevelIcon = true;

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;
        giftType = getInt("giftType", 0);
        giftId = getString("giftId");
        giftNum = getInt("giftNum", 0);

        msg = getString("msg");
        prizeImageUrl = getString("prizeImageUrl");
        userLevel = getString("userLevel");
        userName = getString("userName");
        anchorLevel = getString("anchorLevel");
        // The level is uppercased and every V becomes S, so "v12" is stored as "S12".
        anchorLevel = anchorLevel.toUpperCase().replace("V", "S");
        isAllRoomNotify = getBoolean("isAllRoomNotify", false);
        // The type string is checked first. If YValidateUtil.isEmpty reports it empty, userType is
        // set to 2 without calling getInt; otherwise getInt reads it with 2 as the fallback.
        userType = !YValidateUtil.isEmpty(getString("type")) ? getInt("type", 2) : 2;
        ifOfficialUser = getBoolean("ifOfficialUser", false);

        userDecorateList = (List<UserDecorate>) (List) JsonUtil.parseJSonList(UserDecorate.class, json.toString(), "userDecorateList");

        roomId = getString("roomId");
        // The JSON key anchorLevelIcon feeds this field and defaults to true, which matches the
        // field's initial value.
        isShowAnchorLevelIcon = getBoolean("anchorLevelIcon", true);

        gameType = getInt("gameType", 0);
        //游戏消息名称
        prizeName = getString("prizeName");
        isDisplay = getInt("isDisplay", 0);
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
