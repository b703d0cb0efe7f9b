/*
 * Models one gift with its price, images, marks and sender and receiver details. buildJson writes
 * 31 scalar fields into a new JSONObject stored in the inherited json, and parseJson reads the
 * same 31 keys from a reply. chat2PeachInfo and giftList are outside both methods and are held
 * only through their accessors. Integer and long fields are read with 0 passed as the default, and
 * text fields with getString.
 */
package com.cn.melritia.entity;

import com.cn.melritia.entity.im.Chat2PeachInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Service entity "gift"; its keys are the field names.
 */
public class Gift extends JsonParseInterface {

    /**
     * anchorPoint, goddessValue, renqi and userPoint are declared long, so they can hold values
     * past Integer.MAX_VALUE, such as 3000000000.
     */
    private long anchorPoint;
    private int chargeType;
    private int diamond;
    private String giftId;
    private int giftType;
    private long goddessValue;
    private String image;
    private String info;
    private String isAnnual;
    private int isShowGift;
    private int isShowMark;
    private String markImg;
    private int markType;
    private String name;
    private int num;
    private int price;
    private long price2RMB;
    private long renqi;
    private long specialCakeTime;
    private String userAvatar;
    private long userPoint;
    private String anchorAvatar;
    private String anchorName;
    /**
     * Neither written by buildJson nor read by parseJson; it is kept only through
     * getChat2PeachInfo and setChat2PeachInfo.
     */
    private Chat2PeachInfo chat2PeachInfo;
    private int effectId;
    private int exchangeFlag;
    private int exchangeValue;
    private int experience;
    /**
     * Held only through setGiftList, which stores the caller's list reference itself; nothing in
     * this class reads it.
     */
    private List<GiftPackageVo> giftList;
    private int isBag;
    private long payGiftOutId;
    private long totalGolds;
    private String userName;

    /**
     * Leaves every number at 0 and every reference at null until a setter or parseJson fills it.
     */
    public Gift() {
    }

    /**
     * Fills only giftId; every other field keeps its Java default, so the numbers buildJson writes
     * for such an object are 0.
     */
    public Gift(String giftId) {
        this.giftId = giftId;
    }

    @Override
    public String getShortName() {
        return Gift.class.getSimpleName().toLowerCase();
    }

    @Override
    public JSONObject buildJson() {
        try {
            // Starts a new object on each call, replacing any object parseJson kept in json. The
            // keys listed here match parseJson one for one, so a new field needs a line in both
            // methods to survive a build followed by a parse.
            json = new JSONObject();
            put("anchorPoint", anchorPoint);
            put("chargeType", chargeType);
            put("diamond", diamond);
            put("giftId", giftId);
            put("giftType", giftType);
            put("goddessValue", goddessValue);
            put("image", image);
            put("info", info);
            put("isAnnual", isAnnual);
            put("isShowGift", isShowGift);
            put("isShowMark", isShowMark);
            put("markImg", markImg);
            put("markType", markType);
            put("name", name);
            put("num", num);
            put("price", price);
            put("price2RMB", price2RMB);
            put("renqi", renqi);
            put("specialCakeTime", specialCakeTime);
            put("userAvatar", userAvatar);
            put("userPoint", userPoint);
            put("anchorAvatar", anchorAvatar);
            put("anchorName", anchorName);
            put("effectId", effectId);
            put("exchangeFlag", exchangeFlag);
            put("exchangeValue", exchangeValue);
            put("experience", experience);
            put("isBag", isBag);
            put("payGiftOutId", payGiftOutId);
            put("totalGolds", totalGolds);
            put("userName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        // A null reply leaves the previous json and all fields untouched, so an object reused for
        // a second, null reply keeps the first reply's values.
        if (jsonObject == null)
            return;
        // json now refers to the caller's object itself, so later changes to that object show
        // through json.
        json = jsonObject;
        // Long fields use getLong and int fields getInt, with 0 passed as the default each time.
        anchorPoint = getLong("anchorPoint", 0);
        chargeType = getInt("chargeType", 0);
        diamond = getInt("diamond", 0);
        // giftId, image, info, isAnnual, markImg, name, userAvatar, anchorAvatar, anchorName and
        // userName are the text fields, read with getString and no default.
        giftId = getString("giftId");
        giftType = getInt("giftType", 0);
        goddessValue = getLong("goddessValue", 0);
        image = getString("image");
        info = getString("info");
        // isAnnual is kept as text, while the other is-flags, isShowGift and isShowMark, are ints.
        isAnnual = getString("isAnnual");
        isShowGift = getInt("isShowGift", 0);
        isShowMark = getInt("isShowMark", 0);
        markImg = getString("markImg");
        markType = getInt("markType", 0);
        name = getString("name");
        num = getInt("num", 0);
        price = getInt("price", 0);
        price2RMB = getLong("price2RMB", 0);
        renqi = getLong("renqi", 0);
        specialCakeTime = getLong("specialCakeTime", 0);
        userAvatar = getString("userAvatar");
        userPoint = getLong("userPoint", 0);
        anchorAvatar = getString("anchorAvatar");
        anchorName = getString("anchorName");
        effectId = getInt("effectId", 0);
        exchangeFlag = getInt("exchangeFlag", 0);
        exchangeValue = getInt("exchangeValue", 0);
        experience = getInt("experience", 0);
        isBag = getInt("isBag", 0);
        payGiftOutId = getLong("payGiftOutId", 0);
        totalGolds = getLong("totalGolds", 0);
        userName = getString("userName");
    }

    public long getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(long anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public long getGoddessValue() {
        return goddessValue;
    }

    public void setGoddessValue(long goddessValue) {
        this.goddessValue = goddessValue;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIsAnnual() {
        return isAnnual;
    }

    public void setIsAnnual(String isAnnual) {
        this.isAnnual = isAnnual;
    }

    public int getIsShowGift() {
        return isShowGift;
    }

    public void setIsShowGift(int isShowGift) {
        this.isShowGift = isShowGift;
    }

    public int getIsShowMark() {
        return isShowMark;
    }

    public void setIsShowMark(int isShowMark) {
        this.isShowMark = isShowMark;
    }

    public String getMarkImg() {
        return markImg;
    }

    public void setMarkImg(String markImg) {
        this.markImg = markImg;
    }

    public int getMarkType() {
        return markType;
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    /**
     * num is an int count written under the key "num"; nothing here multiplies it by price or
     * derives totalGolds from it.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getPrice2RMB() {
        return price2RMB;
    }

    public void setPrice2RMB(long price2RMB) {
        this.price2RMB = price2RMB;
    }

    public long getRenqi() {
        return renqi;
    }

    public void setRenqi(long renqi) {
        this.renqi = renqi;
    }

    public long getSpecialCakeTime() {
        return specialCakeTime;
    }

    public void setSpecialCakeTime(long specialCakeTime) {
        this.specialCakeTime = specialCakeTime;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public long getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(long userPoint) {
        this.userPoint = userPoint;
    }

    /**
     * anchorAvatar, anchorName, effectId, experience, isBag, payGiftOutId, totalGolds and userName
     * have setters but no getters. Outside code sees their parsed values only through json, yet
     * buildJson still writes them.
     */
    public void setAnchorAvatar(String anchorAvatar) {
        this.anchorAvatar = anchorAvatar;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public Chat2PeachInfo getChat2PeachInfo() {
        return chat2PeachInfo;
    }

    public void setChat2PeachInfo(Chat2PeachInfo chat2PeachInfo) {
        this.chat2PeachInfo = chat2PeachInfo;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public void setExchangeFlag(int exchangeFlag) {
        this.exchangeFlag = exchangeFlag;
    }

    public void setExchangeValue(int exchangeValue) {
        this.exchangeValue = exchangeValue;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setGiftList(List<GiftPackageVo> giftList) {
        this.giftList = giftList;
    }

    public void setIsBag(int isBag) {
        this.isBag = isBag;
    }

    public void setPayGiftOutId(long payGiftOutId) {
        this.payGiftOutId = payGiftOutId;
    }

    public void setTotalGolds(long totalGolds) {
        this.totalGolds = totalGolds;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getExchangeFlag() {
        return exchangeFlag;
    }

    public int getExchangeValue() {
        return exchangeValue;
    }

}
