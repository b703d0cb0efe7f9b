/*
 * Turns one user's profile in an IM message, given as a JSON object, into public fields that
 * callers read directly or through getters. parseJson keeps the source object in the inherited
 * json field and reads each value through the inherited getString, getInt and getBoolean helpers;
 * lists and nested objects are handed to JsonUtil. It also fills in a nickname when none is sent,
 * rewrites the anchor level text, and merges the badge list into the decoration list. buildJson
 * goes the other way but writes only the user id, so a round trip keeps nothing else.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.CarPlateRuleVo;
import com.cn.melritia.entity.CarPlateVo;
import com.cn.melritia.entity.DogTagVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.TeamMedalVo;
import com.cn.bravatix.util.YValidateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Chat2User extends JsonParseInterface implements Serializable {


    public String userId;
    /**
     * Starts as an empty string, but parseJson always assigns it, either from "nickname", from
     * "uid" or from a generated guest name.
     */
    public String nickname = "";
    public String avatar;
    public String userLevel;
    public String anchorLevel;
    /**
     * 用户类型，默认为2
     */
    public int userType;
    /**
     * parseJson stores -1 when "carId" is absent, so -1 stands for no car rather than a real id.
     */
    public int carId = -1;
    // 用户的装扮
    public List<UserDecorate> userDecorateList;
    //守护信息
    public List<Chat2Guard> guardList;
    //贵族id
    public int identity;
    public boolean ifOfficialUser = false;
    /**
     * Read from the key "anchorLevelIcon", not from a key that matches the field name, and true
     * when that key is absent.
     */
    public boolean isShowAnchorLevelIcon = true;
    //财富值
    public int payCount;
    //座驾图片
    public String carImage;
    //车牌
    public CarPlateVo carPlateVo;
    //车牌规则
    public CarPlateRuleVo carPlateRuleVo;
    //狗牌
    public DogTagVo dogTagVo;
    //队徽
    public TeamMedalVo teamMedalVo;
    //后台控制当前用户是否进入房间显示蓝色的条
    public int isShowBlueBottom;
    //后台控制当前用户是否显示车子
    public int isShowCar;


    //靓号等级
    public int goodCodeLevel;
    //靓号等级图标
    public String goodCodeIconUrl;

    //粉丝等级图标

    public String fansLevelIcon;

    public String renqLevel;
    // 爵位图标的
    public String nobleIcon;
    // 粉丝亲密度人数
    public Chat2MFans chat2MFans;
    public int age;           // 年龄
    public int sex;           // 性别
    public List<Chat2Badge> badgeList;
    // 是否设置禁止单聊
    public int isNoSendSingleChat = 0;
    // 是否设置禁止单聊提示
    public boolean isShowSingleChatRemind = false;

    /**
     * parseJson and buildJson leave this flag alone; only setDeleteChatData changes it, so it is
     * local state and not part of the message.
     */
    private boolean isDeleteChatData = false;

    public void setDeleteChatData(boolean b) {
        this.isDeleteChatData = b;
    }

    public boolean isDeleteChatData() {
        return isDeleteChatData;
    }

    /**
     * Gives a number from 190000 to 190999 for guest names: nextInt(1000) lies in 0..999, so a
     * draw of 42 yields 190042.
     */
    private int getRandom() {
        Random random = new Random();
        int number = random.nextInt(1000) + 190000;
        return number;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) return;
        this.json = jsonObject;

        userId = getString("uid");
        nickname = getString("nickname");
        // An empty nickname falls back to the uid, and a uid containing "pesudo" is swapped for a
        // fixed guest prefix plus a random number, so a pseudo-user never shows its raw id.
        if (YValidateUtil.isEmpty(nickname)) {
            nickname = getString("uid");
            if (nickname.contains("pesudo")) {
                nickname = "蜜桃直播游客" + getRandom() + "号";
            }
        }
        avatar = getString("avatar");
        userLevel = getString("userLevel");
        anchorLevel = getString("anchorLevel");
        // userType is set before the level rewrite, so an exception from either line, including
        // one while rewriting anchorLevel, resets userType to 2 even when "type" itself parsed.
        try {
            // An empty or missing "type" gives 2 without calling getInt; otherwise getInt is
            // called with 2 as its default.
            userType = !YValidateUtil.isEmpty(getString("type")) ? getInt("type", 2) : 2;
            // Upper-cases the level and then swaps every V for S, so "v12" becomes "V12" and then
            // "S12".
            anchorLevel = anchorLevel.toUpperCase().replace("V", "S");
        } catch (Exception e) {
            e.printStackTrace();
            userType = 2;
        }
        carId = getInt("carId", -1);
        ifOfficialUser = getBoolean("ifOfficialUser", false);
        // The lists are parsed from the whole object's text and picked out by key, so each call
        // turns json back into a string first.
        userDecorateList = JsonUtil.parseJSonList(UserDecorate.class, json.toString(), "userDecorateList");
        guardList = JsonUtil.parseJSonList(Chat2Guard.class, json.toString(), "guardList");
        payCount = getInt("payCount", 0);
        isShowAnchorLevelIcon = getBoolean("anchorLevelIcon", true);
        goodCodeLevel = getInt("goodCodeLevel", 0);
        // The key is "goodCodeLevelUrl", not one that matches the field name.
        goodCodeIconUrl = getString("goodCodeLevelUrl");
        fansLevelIcon = getString("fansLevelIcon");
        renqLevel = getString("renqLevel");
        identity = getInt("identity", 0);
        // Badges come from the key "userBadgeList" and stay in badgeList as well as being copied
        // into userDecorateList below.
        badgeList = JsonUtil.parseJSonList(Chat2Badge.class, json.toString(), "userBadgeList");
        if (badgeList != null) {
            if (userDecorateList == null) {
                userDecorateList = new ArrayList<UserDecorate>();
            }
            for (int i = 0; i < badgeList.size(); i++) {
                // Each badge is inserted at index 0, so the badges end up in front of the
                // decorations in reverse order: badges [a, b] give [b, a, ...decorations]. A
                // missing userDecorateList starts as an empty list when userBadgeList is present.
                userDecorateList.add(0, new UserDecorate(badgeList.get(i).id, badgeList.get(i).imgUrl));
            }
        }
        carImage = getString("carImg");
        // Each nested object is read as the string value of its key and parsed without a short
        // name; the plate rule uses the key "plateData2".
        carPlateVo = JsonUtil.parseJSonObjectNotShortName(CarPlateVo.class, getString("carPlateVo"));
        carPlateRuleVo = JsonUtil.parseJSonObjectNotShortName(CarPlateRuleVo.class, getString("plateData2"));
        dogTagVo = JsonUtil.parseJSonObjectNotShortName(DogTagVo.class, getString("dogTagVo"));
        teamMedalVo = JsonUtil.parseJSonObjectNotShortName(TeamMedalVo.class, getString("teamMedalVo"));
        isShowBlueBottom = getInt("isShowBlueBottom", 0);
        isShowCar = getInt("isShowCar", 0);
        nobleIcon = getString("nobleIcon");
        // Parsed from the whole message text rather than from a nested key, so the fan fields sit
        // at the top level of the same object.
        chat2MFans = JsonUtil.parseJSonObject(Chat2MFans.class, json.toString());
    }

    /**
     * 组装数据
     */
    @Override
    public JSONObject buildJson() {
        try {
            json = new JSONObject();
            put("uid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getShortName() {
        return "";
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }


    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    /**
     * After parseJson this holds the badge-derived entries as well as the decorations sent in the
     * message.
     */
    public List<UserDecorate> getUserDecorateList() {
        return userDecorateList;
    }

    public boolean isIfOfficialUser() {
        return ifOfficialUser;
    }

    public void setIfOfficialUser(boolean ifOfficialUser) {
        this.ifOfficialUser = ifOfficialUser;
    }

    public int getGoodCodeLevel() {
        return goodCodeLevel;
    }

    public void setGoodCodeLevel(int goodCodeLevel) {
        this.goodCodeLevel = goodCodeLevel;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public String getCarImage() {
        return carImage;
    }

    public int getIsShowBlueBottom() {
        return isShowBlueBottom;
    }

    public void setIsShowBlueBottom(int isShowBlueBottom) {
        this.isShowBlueBottom = isShowBlueBottom;
    }

    public int getIsShowCar() {
        return isShowCar;
    }

    public void setIsShowCar(int isShowCar) {
        this.isShowCar = isShowCar;
    }

    public String getGoodCodeIconUrl() {
        return goodCodeIconUrl;
    }

    public void setGoodCodeIconUrl(String goodCodeIconUrl) {
        this.goodCodeIconUrl = goodCodeIconUrl;
    }

    public int getPayCount() {
        return payCount;
    }

    public boolean isShowAnchorLevelIcon() {
        return isShowAnchorLevelIcon;
    }

    public String getFansLevelIcon() {
        return fansLevelIcon;
    }

    public String getRenqLevel() {
        return renqLevel;
    }

    public List<Chat2Guard> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<Chat2Guard> guardList) {
        this.guardList = guardList;
    }

    public List<Chat2Badge> getBadgeList() {
        return badgeList;
    }

    public int getIdentity() {
        return identity;
    }

    public int getIsNoSendSingleChat() {
        return isNoSendSingleChat;
    }

    public void setIsNoSendSingleChat(int isNoSendSingleChat) {
        this.isNoSendSingleChat = isNoSendSingleChat;
    }


}
