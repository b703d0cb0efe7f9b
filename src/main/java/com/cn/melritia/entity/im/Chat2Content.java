/*
 * Bundles, as public fields, the many kinds of content defined alongside it (dice, lucky gifts,
 * custom and public messages, fan badges, recharge notices and more) together with loose ids,
 * counters and flags. It does no parsing itself: unlike the Chat2* types it holds, it doesn't
 * extend JsonParseInterface, so whatever builds it assigns the fields directly. Getters just
 * return the stored field, and anchorLuckDrawVo is the only field with a setter.
 */
package com.cn.melritia.entity.im;

import com.cn.melritia.entity.AnchorLuckDrawVo;
import com.cn.melritia.entity.AnchorPkVo;
import com.cn.melritia.entity.AwardAllVo;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.IMAllOverRedPacketVo;
import com.cn.melritia.entity.LiveRoomDialogHintVo;
import com.cn.melritia.entity.MedalHintVo;
import com.cn.melritia.entity.NewEnterRoomEffectVo;
import com.cn.melritia.entity.ScoreBoardVo;
import com.cn.melritia.entity.YearLevelUpVo;
import com.cn.melritia.zego.ZGLiveStatus;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID, so Java derives one from the class shape, and adding,
 * removing or retyping a field makes previously serialized instances fail to deserialize.
 * Serializing an instance also needs every non-null field value to be serializable; the Chat2*
 * payload classes such as Chat2Dice and Chat2LuckyGift implement Serializable.
 */
public class Chat2Content implements Serializable {
    public AnchorLuckDrawVo anchorLuckDrawVo;
    /**
     * Null until assigned; getAnchorPkVoList hands back this same list reference, so a caller that
     * modifies it changes this object's contents.
     */
    public List<AnchorPkVo> anchorPkVoList;
    public AwardAllVo awardAllVo;
    public CarPark carPark;
    public Chat2Act chat2Act;
    public Chat2Announcement chat2Announcement;
    public Chat2ChallengerAll chat2ChallengerAll;
    public Chat2Dice chat2Dice;
    public Chat2LuckyGift chat2LuckyGift;
    public Chat2MsgCustom chat2MsgCustom;
    /**
     * chat2MultipleAct, chat2PublicRoll and several later fields have no getter and are reached
     * through the public field.
     */
    public Chat2MultipleAct chat2MultipleAct;
    public Chat2PublicRoll chat2PublicRoll;
    public Chat2UserUpGrade chat2UserUpGrade;
    public Chat2Valentines chat2Valentines;
    public ChatHorn chatHorn;
    public TeaseAnchorVo teaseAnchorVo;
    public Chest chest;
    /**
     * countdownSecond, giveCarId, guardType, successCount and the other int fields read 0 until
     * assigned, which can't be told apart from an explicit zero.
     */
    public int countdownSecond;
    public String countdownType;
    public Gift gift;
    public int giveCarId;
    public String guardRoomId;
    public int guardType;
    public MedalLoveVo medalLoveVo;
    public String mtMatureRoomId;
    public List<OperateActInfo> operateActInfos;
    public String redPacketsId;
    public String roomBgUrl;
    public int successCount;
    public String toRoomId;
    public Chat2User userInfo;
    public MedalHintVo medalHintVo;
    public Chat2BetweenUserGiveGift chat2BetweenUserGiveGift;

    public String urlNoticeStr;

    public YearLevelUpVo yearLevelUpVo;

    public NewEnterRoomEffectVo newEnterRoomEffectVo;

    public ScoreBoardVo scoreBoardVo;

    public LiveRoomDialogHintVo liveRoomDialogHintVo;

    public Chat2Welcome chat2Welcome;

    public String giveCarImage;

    public ChatHeadLine chatHeadLine;

    public Chat2MFans chat2MFans;

    public IMAllOverRedPacketVo imAllOverRedPacketVo;

    public int equatorType=0;

    public int isAllStationRed;
    public String issuedGiftId;
    public int issuedGiftNum;
    public String issuedUserId;
    public int mtMaturePeachRipeLevel;
    public String mtMatureSuffixMsg;
    /**
     * The getter isShowSpecialEffect() has the same name as this field; both report false until
     * something sets the flag to true.
     */
    public boolean isShowSpecialEffect = false;
    public int peachType;
    public String peachContent;
    /**
     * A raw array with no getter, so callers read it, and can change its elements in place,
     * through the public field.
     */
    public String[] userIdList;
    public Chat2TreasureBox chat2TreasureBox;

    public ZGLiveStatus zgLiveStatus;

    /**
     * Starting at "" rather than null means string methods called on it before any assignment
     * don't throw NullPointerException.
     */
    public String callTogetherRedPackageTeamId = "";//记录一起拿短暂拿红包的房间

    public String callTogetherRedPackageTeamName= "";//记录一起拿短暂拿红包的房间名字

    public Chat2RechargeSuccess chat2RechargeSuccess;

    public AnchorLuckDrawVo getAnchorLuckDrawVo() {
        return anchorLuckDrawVo;
    }

    /**
     * The only setter in the class; every other field is assigned directly because all fields are
     * public.
     */
    public void setAnchorLuckDrawVo(AnchorLuckDrawVo anchorLuckDrawVo) {
        this.anchorLuckDrawVo = anchorLuckDrawVo;
    }

    public List<AnchorPkVo> getAnchorPkVoList() {
        return anchorPkVoList;
    }

    public AwardAllVo getAwardAllVo() {
        return awardAllVo;
    }

    public CarPark getCarPark() {
        return carPark;
    }

    public Chat2Act getChat2Act() {
        return chat2Act;
    }

    public Chat2Announcement getChat2Announcement() {
        return chat2Announcement;
    }

    public Chat2ChallengerAll getChat2ChallengerAll() {
        return chat2ChallengerAll;
    }

    public Chat2Dice getChat2Dice() {
        return chat2Dice;
    }

    public Chat2LuckyGift getChat2LuckyGift() {
        return chat2LuckyGift;
    }

    public Chat2MsgCustom getChat2MsgCustom() {
        return chat2MsgCustom;
    }

    public Chat2UserUpGrade getChat2UserUpGrade() {
        return chat2UserUpGrade;
    }

    public Chat2Valentines getChat2Valentines() {
        return chat2Valentines;
    }

    public ChatHorn getChatHorn() {
        return chatHorn;
    }

    public Chest getChest() {
        return chest;
    }

    public int getCountdownSecond() {
        return countdownSecond;
    }

    public String getCountdownType() {
        return countdownType;
    }

    public Gift getGift() {
        return gift;
    }

    public int getGiveCarId() {
        return giveCarId;
    }

    public String getGuardRoomId() {
        return guardRoomId;
    }

    public int getGuardType() {
        return guardType;
    }

    public MedalLoveVo getMedalLoveVo() {
        return medalLoveVo;
    }

    public String getMtMatureRoomId() {
        return mtMatureRoomId;
    }

    public List<OperateActInfo> getOperateActInfos() {
        return operateActInfos;
    }

    public String getRedPacketsId() {
        return redPacketsId;
    }

    public String getRoomBgUrl() {
        return roomBgUrl;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public String getToRoomId() {
        return toRoomId;
    }

    public Chat2User getUserInfo() {
        return userInfo;
    }

    public TeaseAnchorVo getTeaseAnchorVo() {
        return teaseAnchorVo;
    }

    public MedalHintVo getMedalHintVo() {
        return medalHintVo;
    }

    public String getUrlNoticeStr() {
        return urlNoticeStr;
    }

    public YearLevelUpVo getYearLevelUpVo() {
        return yearLevelUpVo;
    }

    public ScoreBoardVo getScoreBoardVo() {
        return scoreBoardVo;
    }

    public LiveRoomDialogHintVo getLiveRoomDialogHintVo() {
        return liveRoomDialogHintVo;
    }

    public IMAllOverRedPacketVo getImAllOverRedPacketVo() {
        return imAllOverRedPacketVo;
    }

    public int getIsAllStationRed() {
        return isAllStationRed;
    }

    public boolean isShowSpecialEffect() {
        return isShowSpecialEffect;
    }

}
