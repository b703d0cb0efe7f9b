/*
 * Describes one user in a room's online list: display data such as avatar, nickname, level, badge
 * and good-code icons, gift figures and total gold, plus role flags. parseJson fills all sixteen
 * fields, while the five-argument constructor fills only uid, nickname, avatar, level and index
 * for entries built locally. buildJson sends only index, so after setIndex the new position can be
 * sent on its own.
 */
package com.cn.melritia.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Service entity "onlineuserinfo"; its keys are the field names.
 */
public class OnlineUserInfo extends JsonParseInterface {

    private String aceCoquettishColor;
    private String avatar;
    private String badgeIconUrl;
    private String freeGiftImage;
    private String freeGiftName;
    private String freeGiftUserSum;
    private String goodCodeIconUrl;
    private int groupRoleType;
    private int index;
    private String level;
    private String nickname;
    private String totalGold;
    private int type;
    private String uid;
    private String isForbidSpeak;
    private int isRobStarMan;

    public OnlineUserInfo() {
    }

    public OnlineUserInfo(String uid, String nickname, String avatar, String level, int index) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.level = level;
        this.index = index;
    }

    @Override
    public String getShortName() {
        return OnlineUserInfo.class.getSimpleName().toLowerCase(Locale.ROOT);
    }

    @Override
    public JSONObject buildJson() {
        try {
            // A fresh object each time: the parsed data held in json is dropped and only index
            // goes out.
            json = new JSONObject();
            put("index", index);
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
        aceCoquettishColor = getString("aceCoquettishColor");
        avatar = getString("avatar");
        badgeIconUrl = getString("badgeIconUrl");
        freeGiftImage = getString("freeGiftImage");
        freeGiftName = getString("freeGiftName");
        freeGiftUserSum = getString("freeGiftUserSum");
        goodCodeIconUrl = getString("goodCodeIconUrl");
        groupRoleType = getInt("groupRoleType", 0);
        index = getInt("index", 0);
        // level and totalGold, like freeGiftUserSum, are kept as the text received, so callers
        // that compare or add them must parse them first.
        level = getString("level");
        nickname = getString("nickname");
        totalGold = getString("totalGold");
        type = getInt("type", 0);
        uid = getString("uid");
        // isForbidSpeak is kept as text, while isRobStarMan below is an int with 0 as its default;
        // the two flags differ in type.
        isForbidSpeak = getString("isForbidSpeak");
        isRobStarMan = getInt("isRobStarMan", 0);
    }

    public String getAceCoquettishColor() {
        return aceCoquettishColor;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBadgeIconUrl() {
        return badgeIconUrl;
    }

    public String getFreeGiftImage() {
        return freeGiftImage;
    }

    public String getFreeGiftName() {
        return freeGiftName;
    }

    public String getFreeGiftUserSum() {
        return freeGiftUserSum;
    }

    public String getGoodCodeIconUrl() {
        return goodCodeIconUrl;
    }

    public int getGroupRoleType() {
        return groupRoleType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        // Changes only the field; json still holds the name received until parseJson or buildJson
        // replaces it.
        this.nickname = nickname;
    }

    public String getTotalGold() {
        return totalGold;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getIsForbidSpeak() {
        return isForbidSpeak;
    }

    public int getIsRobStarMan() {
        return isRobStarMan;
    }

}
