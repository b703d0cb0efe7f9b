/*
 * Holds a gift sent from one user to another in a private chat: the runway flag, gift details,
 * total gold and sender info. parseJson fills the private fields from JSON keys, some of which
 * differ from the field names, and getters expose them. The class has no setters, so within it
 * parsing is the only way to fill them. buildJson writes just the runway flag, so a built object
 * does not carry the rest.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.JsonParseInterface;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私聊赠送礼物
 **/
public class Chat2BetweenUserGiveGift extends JsonParseInterface implements Serializable {

    /**
     * isRunway : true,
     * giftType : xxx,
     * giftImg : xxx,
     * sumGolds :1000,
     * userName : xxx,
     * userLevel: C1,
     * goodCodeUrl:xxx,
     * roomId : 1111111,
     * renqLevel : s1
     * giftName:xxx
     * num:xxx
     */

    private int flashId;
    private String giftId;//礼物Id
    private boolean isRunway;//是否跑道消息
    private int giftType;//礼物类型
    private int num;
    private String giftImage;//礼物图片
    private long sumGolds;//礼物总金币
    private String userName;//发送者名字
    private String roomId;//房间号
    private String userLevel;//等级
    private String goodCodeIconUrl;//靓号图片
    private String renqiLevel;
    private String giftName;

    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            // Only isRunway is written; every other field is left out of the built object.
            put("isRunway", isRunway);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int getFlashId() {
        return flashId;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getGoodCodeIconUrl() {
        return goodCodeIconUrl;
    }

    public int getNum() {
        return num;
    }

    public String getRenqiLevel() {
        return renqiLevel;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getSumGolds() {
        return sumGolds;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isRunway() {
        return isRunway;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        this.json = json;

        // Defaults are false for isRunway and 0 for the numeric fields.
        isRunway = getBoolean("isRunway", false);
        giftType = getInt("giftType", 0);
        giftId = getString("giftId");
        num = getInt("num", 0);
        // Three keys differ from their fields: giftImg fills giftImage, goodCodeUrl fills
        // goodCodeIconUrl, and renqLevel fills renqiLevel.
        giftImage = getString("giftImg");
        // sumGolds is read as a long, so a total above the int range, such as 3000000000, still
        // fits.
        sumGolds = getLong("sumGolds", 0L);
        flashId = getInt("flashId", 0);
        userName = getString("userName");
        userLevel = getString("userLevel");
        goodCodeIconUrl = getString("goodCodeUrl");
        renqiLevel = getString("renqLevel");
        roomId = getString("roomId");
        giftName = getString("giftName");
    }



    @Override
    public String getShortName() {
        return "";
    }
}
