/*
 * Turns one socket message envelope into a flat message object, and can write part of it back out.
 * parseJson reads a wrapper holding a funID and a data string, copies the shared header fields out
 * of data, and then calls parseJson2SysMsg when funID is 21007 or parseJson2CommonMsg otherwise.
 * Both helpers first rewrite type from the server's code to a local code. They then branch on that
 * local code to decode the content string into a typed payload inside chat2Content, or to keep it
 * as plain text. buildJson writes header fields back under the same lowercase keys, and the
 * remaining members are accessors plus client-side state such as read flags and unread counts.
 */
package com.cn.melritia.entity.im.forsocket;

import com.cn.melritia.entity.AnchorLuckDrawVo;
import com.cn.melritia.entity.AnchorPkVo;
import com.cn.melritia.entity.AwardAllVo;
import com.cn.melritia.entity.Gift;
import com.cn.melritia.entity.GiftPackageVo;
import com.cn.melritia.entity.IMAllOverRedPacketVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.LiveRoomDialogHintVo;
import com.cn.melritia.entity.MedalHintVo;
import com.cn.melritia.entity.NewEnterRoomEffectVo;
import com.cn.melritia.entity.ParticipantVo;
import com.cn.melritia.entity.ScoreBoardVo;
import com.cn.melritia.entity.YearLevelUpVo;
import com.cn.melritia.entity.im.CarPark;
import com.cn.melritia.entity.im.Chat2Act;
import com.cn.melritia.entity.im.Chat2Announcement;
import com.cn.melritia.entity.im.Chat2BetweenUserGiveGift;
import com.cn.melritia.entity.im.Chat2ChallengerAll;
import com.cn.melritia.entity.im.Chat2Content;
import com.cn.melritia.entity.im.Chat2Dice;
import com.cn.melritia.entity.im.Chat2LuckyGift;
import com.cn.melritia.entity.im.Chat2MFans;
import com.cn.melritia.entity.im.Chat2MsgCustom;
import com.cn.melritia.entity.im.Chat2MultipleAct;
import com.cn.melritia.entity.im.Chat2PeachInfo;
import com.cn.melritia.entity.im.Chat2PublicRoll;
import com.cn.melritia.entity.im.Chat2RechargeSuccess;
import com.cn.melritia.entity.im.Chat2TreasureBox;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.Chat2UserUpGrade;
import com.cn.melritia.entity.im.Chat2Valentines;
import com.cn.melritia.entity.im.Chat2Welcome;
import com.cn.melritia.entity.im.ChatHeadLine;
import com.cn.melritia.entity.im.ChatHorn;
import com.cn.melritia.entity.im.Chest;
import com.cn.melritia.entity.im.MedalLoveVo;
import com.cn.melritia.entity.im.OperateActInfo;
import com.cn.melritia.entity.im.TeaseAnchorVo;
import com.cn.melritia.zego.ZGLiveStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The getString, getInt, getLong and put helpers come from JsonParseInterface. parseJson stops
 * before calling any of them while the inherited json field is null, and buildJson swaps in a new
 * json object before writing.
 */
public class MsgData extends JsonParseInterface implements Serializable {
    /**
     * Read from and written back under the same "attachment" key, with no other processing.
     */
    public String attachment;
    /**
     * The typed payload, filled only by the branch that matches the local type. It stays as it was
     * (null on a new object) for local codes that have no decoding branch, such as 8993, 8988 and
     * 8979, and for types kept as plain text, so callers must null-check it.
     */
    public Chat2Content chat2Content;
    /**
     * Read with 0 as the fallback argument and written back unchanged by buildJson.
     */
    public long datetime;
    public String decr;
    /**
     * effectLevel and effectsId are set by parseJson only for local type 9992, copied from the
     * entry-effect payload when that payload decodes to a non-null object.
     */
    public int effectLevel;// 特效等级
    public int effectsId;// 特效id
    public String fontColor;
    public String msgId;// 消息ID,唯一标志
    /**
     * Read with 2 as the fallback argument, and forced to 2 for local type 63 whatever the
     * envelope said.
     */
    public int msgType;//1:单聊+2:群聊
    public int origin;
    public int status;
    /**
     * Decoded from the "to" key as a Chat2User; buildJson does not write it back.
     */
    public Chat2User to;
    public String token;
    /**
     * Decoded from the "user" key before the type is remapped, because the final step of parseJson
     * reads user.carId to turn local type 3 into 4.
     */
    public Chat2User user;
    public String targetId;
    /**
     * Holds either the raw content string or only its "msg" value, depending on the local type;
     * types that decode into chat2Content often leave it untouched.
     */
    public String content;
    /**
     * isSend, isRead, unReadCount, timestamp, isChatShowDate and itemType are never read by
     * parseJson or written by buildJson; they only carry client-side state set through the
     * constructors and setters.
     */
    public boolean isSend;
    public boolean isRead;
    public long unReadCount;
    public String timestamp;
    public boolean isChatShowDate;
    public int itemType;
    /**
     * Holds the server's code right after parseJson reads the envelope, and the local code once a
     * parse helper has run; the same number can mean different messages in the two stages.
     */
    public int type;

    /**
     * Strings used in list display start as "" instead of null, while msgId, token, user, to and
     * chat2Content stay null and type stays 0 until set.
     */
    public MsgData() {
        this.targetId = "";
        this.content = "";
        this.isSend = false;
        this.isRead = false;
        this.unReadCount = 0;
        this.timestamp = "";
        this.isChatShowDate = false;
        this.itemType = 0;
    }

    /**
     * Same defaults as the no-arg constructor plus an initial type; parseJson overwrites type from
     * the envelope, so this value only matters for messages built locally.
     */
    public MsgData(int type) {
        this.targetId = "";
        this.content = "";
        this.isSend = false;
        this.isRead = false;
        this.unReadCount = 0;
        this.timestamp = "";
        this.isChatShowDate = false;
        this.itemType = 0;
        this.type = type;
    }

    /**
     * Splits the value under key on commas. If anything throws, including split on a null value,
     * the error is printed and an empty array is returned instead. For example, "a,b" gives two
     * elements, and a missing key gives zero.
     */
    private String[] doSplit(String key) {
        String[] result = new String[0];
        try {
            return getString(key).split(",");
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Runs in two stages: the switch maps this.type from the server code to a local code, and the
     * if-chain then decodes the content key according to that local code. Because the mapping
     * happens first, a JSONException thrown while decoding leaves type already remapped and
     * chat2Content possibly set to a new, empty object; the exception goes up to parseJson.
     */
    private void parseJson2CommonMsg() throws JSONException {
        // 将服务端消息类型转换为本地消息类型
        switch (this.type) {
            // Codes up to 12 mostly keep their value, except that 2, 3 and 4 all collapse to 1.
            // From 13 on, codes are shifted or moved into the 89xx and 99xx ranges. For example,
            // server 13 becomes 14 and server 14 becomes 15, so a branch below must test the local
            // number, not the server one.
            case 1:
                this.type = 1;
                break;
            case 2:
            case 3:
            case 4:
                this.type = 1;
                break;
            case 5://赠送礼物
                this.type = 5;
                break;
            case 6://文字喇叭
                this.type = 6;
                break;
            case 7:
                this.type = 7;
                break;
            case 8://红包
                this.type = 8;
                break;
            case 10:
                this.type = 10;
                break;
            case 11://停车入位
                this.type = 11;
                break;
            case 12:
                this.type = 12;
                break;
            case 13://土豪宝箱
                this.type = 14;
                break;
            case 14:
                this.type = 15;
                break;
            case 15:
                this.type = 16;
                break;
            case 16:
                this.type = 17;
                break;
            case 17:
                this.type = 18;
                break;
            case 18:
                this.type = 19;
                break;
            case 19:
                this.type = 20;
                break;
            case 20:
                this.type = 22;
                break;
            case 21:
                this.type = 9998;
                break;
            case 22:
                this.type = 23;
                break;
            case 24:
                this.type = 25;
                break;
            case 25:
                this.type = 26;
                break;
            case 26://主播升级公告消息
                this.type = 27;
                break;
            case 27:
                this.type = 9997;
                break;
            case 29:
                this.type = 9996;
                break;
            case 30:
                this.type = 9995;
                break;
            case 31:
                this.type = 9994;
                break;
            case 32:
                this.type = 9993;
                break;
            case 33:
                this.type = 28;
                break;
            case 34:
                this.type = 9992;
                break;
            case 35:
                this.type = 9991;
                break;
            case 36:
                this.type = 9990;
                break;
            case 40:
                this.type = 8999;//所有直播间上线强公告
                break;
            case 41:
                this.type = 8998;//所有主播开始广告
                break;
            case 42:
                this.type = 8997;//所有直播结束排行榜
                break;
            case 43:
                this.type = 8996;//所有直播间公示榜
                break;
            case 45:
                this.type = 8995;//主播开播提醒
                break;
            case 46://预约开播提醒
                this.type = 29;
                break;
            case 47:
                this.type = 30;
                break;
            case 48://主播开播调用全站公告
                this.type = 8981;
                break;
            case 49:
                this.type = 8994;//开启宝箱
                break;
            case 50://天降红包
                this.type = 31;
                break;
            case 51://扭蛋
                this.type = 8993;//扭蛋中奖
                break;
            case 53:
                this.type = 32;//邀请适逗主播加入pk
                break;
            case 57:
                this.type = 8992;
                break;
            case 58:
                this.type = 8990;
                break;
            case 59:
                this.type = 8991;//活动发起
                break;
            case 60:
                this.type = 8989;
                break;
            case 61:
                this.type = 39;//欢迎新靓仔
                break;
            case 62:
                this.type = 8988;//增加观众礼包使用按钮
                break;
            case 64:
                this.type = 8987;
                break;
            case 65:
                this.type = 8985;
                break;
            case 66:
                this.type = 8986;
                break;
            case 67:
                this.type = 8984;
                break;
            case 68:
                this.type = 8983;
                break;
            case 69:
                this.type = 8982;//勋章提示
                break;
            case 70:
                this.type = 8980;//更新幸运大爆炸池的奖池数字
                break;
            case 71:
                this.type = 8979;//幸运扭蛋提示语每日发放次数
                break;
            case 72:
                this.type = 8978;//主播等级升级提示语
                break;
            case 74:
                this.type = 43;//半年榜
                break;
            case 75:
                this.type = 44;//绑定幸运礼物
                break;
            case 76:
                this.type = 8977;//房管升级提示
                break;
            case 77:
                this.type = 45;//vip通知下播
                break;
            case 78:
                this.type = 8976;
                break;
            case 80:
                this.type = 46;
                break;
            case 81:
                this.type = 47;
                break;
            case 82:
                this.type = 48;
                break;
            case 83:
                this.type = 50;
                break;
            case 87:
                this.type = 53;//成为vip的用户在主播进入房间后，发送文字和礼物给用户互动增加粉丝
                break;
            case 88:
                this.type = 54;
                break;
            case 89:
                this.type = 55;
                break;
            case 90:
                this.type = 8975;//发起宝箱抽奖
                break;
            case 93:
                this.type = 58;
                break;
            case 94:
                this.type = 59;//用户充值成功
                break;
            case 95:
                this.type = 60;//用户进入房间确认对方用户或者主播有登陆核保账号。若没登陆核保发送申请加入核保的信息
                break;
            case 96:
                this.type = 62;
                break;
            case 97:
                this.type = 63;//欢迎语,某某加入直播间
                break;
            case 98:
                this.type = 8974;//用于用户断网重连后,隐藏房间和添加电影房，现在只做关闭房间的信息推送
                break;
            case 99:
                this.type = 65;
                break;
            case 100:
                this.type = 66;
                break;
            // Any server code not listed, such as 9, 23 or 28, becomes 10000. That value matches
            // no decoding branch and ends in the plain-text fallback at the end of the chain.
            default:
                this.type = 10000;
                break;
        }

        // The content string must parse as a JSON object, or the constructor throws. Each gift key
        // is copied only when present, so absent keys leave the Gift's own defaults in place.
        if (this.type == 5) {
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            Gift gift = new Gift();
            if (jsonObject.has("id")) {
                gift.setGiftId(jsonObject.getString("id"));
            }
            if (jsonObject.has("num")) {
                gift.setNum(jsonObject.getInt("num"));
            }
            if (jsonObject.has("type")) {
                gift.setChargeType(jsonObject.getInt("type"));
            }
            if (jsonObject.has("sumGolds")) {
                gift.setPrice(jsonObject.getInt("sumGolds"));
            }
            if (jsonObject.has("giftType")) {
                gift.setGiftType(jsonObject.getInt("giftType"));
            }
            if (jsonObject.has("giftName")) {
                gift.setName(jsonObject.getString("giftName"));
            }
            if (jsonObject.has("giftImg")) {
                gift.setImage(jsonObject.getString("giftImg"));
            }
            if (jsonObject.has("experience")) {
                gift.setExperience(jsonObject.getInt("experience"));
            }
            if (jsonObject.has("knowStartTime")) {
                gift.setSpecialCakeTime(jsonObject.getLong("knowStartTime"));
            }
            if (jsonObject.has("userImage")) {
                gift.setUserAvatar(jsonObject.getString("userImage"));
            }
            if (jsonObject.has("anchorImage")) {
                gift.setAnchorAvatar(jsonObject.getString("anchorImage"));
            }
            if (jsonObject.has("userName")) {
                gift.setUserName(jsonObject.getString("userName"));
            }
            if (jsonObject.has("anchorName")) {
                gift.setAnchorName(jsonObject.getString("anchorName"));
            }

            if (jsonObject.has("exchangeFlag")) {
                gift.setExchangeFlag(jsonObject.getInt("exchangeFlag"));
            }
            if (jsonObject.has("exchangeValue")) {
                gift.setExchangeValue(jsonObject.getInt("exchangeValue"));
            }
            if (jsonObject.has("isBag")) {
                gift.setIsBag(jsonObject.getInt("isBag"));
            }
            if (jsonObject.has("giftList")) {
                // giftList and peach are handed to JsonUtil as the whole content object,
                // serialized again, plus the key name, not as the nested value itself.
                gift.setGiftList((List) JsonUtil.parseJSonList(GiftPackageVo.class, jsonObject.toString(), "giftList"));
            }
            if (jsonObject.has("effectId")) {
                gift.setEffectId(jsonObject.getInt("effectId"));
            }
            if (jsonObject.has("totalGolds")) {
                gift.setTotalGolds(jsonObject.getLong("totalGolds"));
            }
            if (jsonObject.has("payGiftOutId")) {
                gift.setPayGiftOutId(jsonObject.getLong("payGiftOutId"));
            }
            if (jsonObject.has("peach")) {
                gift.setChat2PeachInfo(JsonUtil.parseJSonObjectNoShortName(Chat2PeachInfo.class, jsonObject.toString(), "peach"));
            }
            this.chat2Content.gift = gift;
        } else if (this.type == 8) {//发送红包
            // Red-packet fields are read with has() guards and opt getters, so a missing key
            // leaves the matching Chat2Content field at its default.
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            if (jsonObject.has("id")) {
                this.chat2Content.redPacketsId = jsonObject.optString("id");
            }
            if (jsonObject.has("isShowSpecialEffect")) {
                this.chat2Content.isShowSpecialEffect = jsonObject.optBoolean("isShowSpecialEffect");
            }

            if (jsonObject.has("isOpen")) {
                // isOpen falls back to 0 when present but not an integer.
                this.chat2Content.isAllStationRed = jsonObject.optInt("isOpen", 0);
            }

            // A teamId of 0 becomes an empty string and any other value becomes its decimal text;
            // for example, 305 gives "305". With no teamId key, the field is left alone.
            if (jsonObject.has("teamId")) {
                int teamId = jsonObject.optInt("teamId");
                this.chat2Content.callTogetherRedPackageTeamId = teamId == 0 ? "" : String.valueOf(teamId);
            }

            if (jsonObject.has("teamName")) {
                this.chat2Content.callTogetherRedPackageTeamName = jsonObject.optString("teamName");
            }
        } else if (this.type == 9) {//赠送车
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            if (jsonObject.has("id")) {
                this.chat2Content.giveCarId = jsonObject.optInt("id");
            }
        } else if (this.type == 11) {
            this.chat2Content = new Chat2Content();
            // The whole content string is decoded into the single payload class chosen by the
            // local type; this pattern repeats through the chain.
            this.chat2Content.carPark = JsonUtil.parseJSonObjectNotShortName(CarPark.class, getString("content"));
        } else if (this.type == 12 || this.type == 31) {//喇叭, 天降红包
            this.chat2Content = new Chat2Content();
            // Local 12 comes from server 12 and local 31 from server 50; both decode the same
            // ChatHorn shape into chatHorn.
            this.chat2Content.chatHorn = JsonUtil.parseJSonObjectNotShortName(ChatHorn.class, getString("content"));
        } else if (this.type == 14) {
            this.chat2Content = new Chat2Content();
            this.chat2Content.chest = JsonUtil.parseJSonObjectNotShortName(Chest.class, getString("content"));
        } else if (this.type == 16) {
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2Act = JsonUtil.parseJSonObjectNotShortName(Chat2Act.class, getString("content"));
        } else if (this.type == 17) {
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2Valentines = JsonUtil.parseJSonObjectNotShortName(Chat2Valentines.class, getString("content"));
        } else if (this.type == 18) {
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            if (jsonObject.has("anchor")) {
                this.chat2Content.userInfo = JsonUtil.parseJSonObjectNotShortName(Chat2User.class, jsonObject.getString("anchor"));
            }

            if (jsonObject.has("roomId")) {
                this.chat2Content.mtMatureRoomId = jsonObject.optString("roomId");
            }

            if (jsonObject.has("suffixMsg")) {
                this.chat2Content.mtMatureSuffixMsg = jsonObject.optString("suffixMsg");
            }

            if (jsonObject.has("peachRipeLevel")) {
                this.chat2Content.mtMaturePeachRipeLevel = jsonObject.optInt("peachRipeLevel");
            }
        } else if (this.type == 19) {
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            MedalLoveVo medalLoveVo = new MedalLoveVo();
            medalLoveVo.parseJson(jsonObject);
            this.chat2Content.medalLoveVo = medalLoveVo;
            // When both "anchor" and "user" are present, "anchor" wins; when neither is present,
            // userInfo is not set.
            if (jsonObject.has("anchor") || jsonObject.has("user")) {
                if (jsonObject.has("anchor")) {
                    this.chat2Content.userInfo = JsonUtil.parseJSonObjectNotShortName(Chat2User.class, jsonObject.getString("anchor"));
                } else {
                    this.chat2Content.userInfo = JsonUtil.parseJSonObjectNotShortName(Chat2User.class, jsonObject.getString("user"));
                }
            }
        } else if (this.type == 20) {
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            // The image list is read from the "imgUrlList" key of the content object.
            this.chat2Content.operateActInfos = (List<OperateActInfo>) (List) JsonUtil.parseJSonList(OperateActInfo.class, jsonObject.toString(), "imgUrlList");
            // getString("user") throws when "user" is absent, so the branch fails after
            // operateActInfos is already set.
            this.chat2Content.userInfo = JsonUtil.parseJSonObjectNotShortName(Chat2User.class, jsonObject.getString("user"));
        } else if (this.type == 9998) {
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2MsgCustom = JsonUtil.parseJSonObjectNotShortName(Chat2MsgCustom.class, getString("content"));
        } else if (this.type == 23) {//守护在房间里开启特殊灵兽时通知全站
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            // "msg" is required here and a missing key throws, while guardType and roomId use opt
            // getters and fall back to 0 and "".
            this.content = jsonObject.getString("msg");
            this.chat2Content.guardType = jsonObject.optInt("guardType");
            this.chat2Content.guardRoomId = jsonObject.optString("roomId");
        } else if (this.type == 25) {
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2LuckyGift = JsonUtil.parseJSonObjectNotShortName(Chat2LuckyGift.class, getString("content"));
        } else if (this.type == 26) {//直播间内用户升级提示
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2UserUpGrade = JsonUtil.parseJSonObjectNotShortName(Chat2UserUpGrade.class, getString("content"));
        } else if (this.type == 27) {//主播升级公告
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2Announcement = JsonUtil.parseJSonObjectNotShortName(Chat2Announcement.class, getString("content"));
            // Content is parsed twice: once into Chat2Announcement and once again to pull "msg". A
            // missing "msg" throws after chat2Announcement has been stored.
            this.content = new JSONObject(getString("content")).getString("msg");
        } else if (this.type == 9997) {//抽奖倒计时
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            // Both keys use strict getters, so a countdown message without "countdownSecond" or
            // "type" throws.
            this.chat2Content.countdownSecond = jsonObject.getInt("countdownSecond");
            this.chat2Content.countdownType = jsonObject.getString("type");
        } else if (this.type == 9996) {//预览背景
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            // url and roomId are both required; either one missing throws.
            this.chat2Content.roomBgUrl = jsonObject.getString("url");
            this.chat2Content.toRoomId = jsonObject.getString("roomId");
        } else if (this.type == 9995) {//改变主播前台界面
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            this.chat2Content.toRoomId = jsonObject.getString("roomId");
            // The count comes from the "successTime" key, stored under a different field name.
            this.chat2Content.successCount = jsonObject.getInt("successTime");
        } else if (this.type == 28) {//直播蜜桃成熟
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            this.content = jsonObject.getString("msg");
            this.chat2Content.peachType = jsonObject.getInt("type");
        } else if (this.type == 9992) {//播放进入房间特效
            this.chat2Content = new Chat2Content();
            // optString means a missing "msg" yields "" rather than an exception, unlike the types
            // that use getString.
            this.content = new JSONObject(getString("content")).optString("msg");
            this.chat2Content.newEnterRoomEffectVo = JsonUtil.parseJSonObjectNotShortName(NewEnterRoomEffectVo.class, getString("content"));
            // Copies the effect id and level up to the top-level fields only when decoding
            // produced an object, so they keep their previous values otherwise.
            if (this.chat2Content.newEnterRoomEffectVo != null) {
                this.effectsId = this.chat2Content.newEnterRoomEffectVo.effectsId;
                this.effectLevel = this.chat2Content.newEnterRoomEffectVo.effectLevel;
            }
        } else if (this.type == 9991) {//赤道礼物
            JSONObject jsonObject = new JSONObject(getString("content"));
            this.chat2Content = new Chat2Content();
            this.chat2Content.toRoomId = jsonObject.optString("roomId");
            String msgFor = jsonObject.optString("msgFor");
            int taskGold = jsonObject.optInt("anchorFinishLevelTaskGold");

            // The msgFor check runs first and wins over any gold value; only other messages look
            // at anchorFinishLevelTaskGold.
            if ("startUpPresentationGold".equals(msgFor)) {
                this.chat2Content.equatorType = 5;
            } else {
                // optInt gives 0 when the key is absent, which falls to the default of 5. Only the
                // four exact listed values give 1 to 4; for example, 19999999 gives 3, while
                // 20000000 gives 5.
                switch (taskGold) {
                    case 2999999:
                        this.chat2Content.equatorType = 1;
                        break;
                    case 8999999:
                        this.chat2Content.equatorType = 2;
                        break;
                    case 19999999:
                        this.chat2Content.equatorType = 3;
                        break;
                    case 40000000:
                        this.chat2Content.equatorType = 4;
                        break;
                    default:
                        this.chat2Content.equatorType = 5;
                        break;
                }
            }

        } else if (this.type == 9990) {//跨房间发放礼物
            JSONObject jsonObject = new JSONObject(getString("content"));
            this.chat2Content = new Chat2Content();
            this.chat2Content.issuedUserId = jsonObject.optString("userId");
            this.chat2Content.issuedGiftId = jsonObject.optString("giftId");
            // The count is read from the "changeNum" key; all three values use opt getters, so
            // missing keys give "" or 0.
            this.chat2Content.issuedGiftNum = jsonObject.optInt("changeNum");
        } else if (this.type == 8999 || this.type == 8998 || this.type == 8997) {
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2ChallengerAll = JsonUtil.parseJSonObjectNotShortName(Chat2ChallengerAll.class, getString("content"));
        } else if (this.type == 8996) {
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2PublicRoll = JsonUtil.parseJSonObjectNotShortName(Chat2PublicRoll.class, getString("content"));
        } else if (this.type == 29) {
            // Local 29, from server 46, reuses the same Chat2Act payload as local 16.
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2Act = JsonUtil.parseJSonObjectNotShortName(Chat2Act.class, getString("content"));
        } else if (this.type == 30) {
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2BetweenUserGiveGift = JsonUtil.parseJSonObjectNotShortName(Chat2BetweenUserGiveGift.class, getString("content"));
        } else if (this.type == 8994) {
            this.chat2Content = new Chat2Content();
            this.chat2Content.chat2TreasureBox = JsonUtil.parseJSonObjectNotShortName(Chat2TreasureBox.class, getString("content"));
        } else if (this.type != 8993) {
            if (this.type == 32) {
                // Only the "msg" text is kept; chat2Content is not touched for this type.
                this.content = new JSONObject(getString("content")).getString("msg");
            } else if (this.type == 8992 || this.type == 8991 || this.type == 8990) {
                this.chat2Content = new Chat2Content();
                this.chat2Content.scoreBoardVo = new ScoreBoardVo();
                JSONObject jsonObject = new JSONObject(getString("content"));
                // All three scoreboard codes store only the "participant" list, wrapped in a new
                // ScoreBoardVo.
                this.chat2Content.scoreBoardVo.setParticipantVoList((List) JsonUtil.parseJSonList(ParticipantVo.class, jsonObject.toString(), "participant"));
            } else if (this.type == 8989) {
                this.chat2Content = new Chat2Content();
                this.chat2Content.chat2Dice = JsonUtil.parseJSonObjectNotShortName(Chat2Dice.class, getString("content"));
            } else if (this.type == 39) {
                this.content = new JSONObject(getString("content")).getString("msg");
            } else if (this.type != 8988) {
                if (this.type == 8987 || this.type == 8986 || this.type == 8985 || this.type == 8976) {
                    this.chat2Content = new Chat2Content();
                    this.chat2Content.anchorPkVoList = new ArrayList<>();
                    // For these four codes the content must be a JSON array, not an object. Each
                    // element is converted by AnchorPkVo.parseJson2, and an empty array gives an
                    // empty list.
                    JSONArray jsonArray = new JSONArray(getString("content"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        this.chat2Content.anchorPkVoList.add(AnchorPkVo.parseJson2(jsonArray.getJSONObject(i)));
                    }
                } else if (this.type == 8984) {
                    this.chat2Content = new Chat2Content();
                    this.chat2Content.teaseAnchorVo = JsonUtil.parseJSonObjectNotShortName(TeaseAnchorVo.class, getString("content"));
                } else if (this.type == 8983) {//用户拼手气红包
                    this.chat2Content = new Chat2Content();
                    // The "ids" value is split on commas. The getString("ids") call throws
                    // when "ids" is absent.
                    this.chat2Content.userIdList = new JSONObject(getString("content")).getString("ids").split(",");
                } else if (this.type == 8982) {//房管提醒用户点亮勋章
                    this.chat2Content = new Chat2Content();
                    this.chat2Content.medalHintVo = JsonUtil.parseJSonObjectNotShortName(MedalHintVo.class, getString("content"));
                } else if (this.type == 8981) {
                    this.chat2Content = new Chat2Content();
                    this.chat2Content.chatHeadLine = JsonUtil.parseJSonObjectNotShortName(ChatHeadLine.class, getString("content"));
                } else if (this.type == 8980) {
                    this.chat2Content = new Chat2Content();
                    // This type uses AnchorLuckDrawVo's own parser on a JSON object rather than
                    // JsonUtil.
                    this.chat2Content.anchorLuckDrawVo = AnchorLuckDrawVo.pareJsonIM(new JSONObject(getString("content")));
                } else if (this.type == 8979) {//幸运扭蛋提示语
                } else if (this.type == 8978) {//主播等级升级提示
                    this.chat2Content = new Chat2Content();
                    this.chat2Content.yearLevelUpVo = JsonUtil.parseJSonObjectNotShortName(YearLevelUpVo.class, getString("content"));
                } else if (this.type == 43) {//半年榜广播
                    this.chat2Content = new Chat2Content();
                    this.chat2Content.awardAllVo = JsonUtil.parseJSonObjectNotShortName(AwardAllVo.class, getString("content"));
                } else if (this.type == 8977) {//房管成就消息
                    this.chat2Content = new Chat2Content();
                    this.chat2Content.liveRoomDialogHintVo = JsonUtil.parseJSonObjectNotShortName(LiveRoomDialogHintVo.class, getString("content"));
                } else if (this.type == 50) {
                    this.chat2Content = new Chat2Content();
                    this.chat2Content.imAllOverRedPacketVo = JsonUtil.parseJSonObjectNotShortName(IMAllOverRedPacketVo.class, getString("content"));
                } else if (this.type == 53) {//向指定的用户发送文字和礼物，通知用户Tease主播
                    this.chat2Content = new Chat2Content();
                    this.chat2Content.teaseAnchorVo = JsonUtil.parseJSonObjectNotShortName(TeaseAnchorVo.class, getString("content"));
                } else if (this.type != 46
                        && this.type != 47
                        && this.type != 48
                        && this.type != 54
                        && this.type != 55
                        && this.type != 62
                        && this.type != 65
                        && this.type != 66) {
                    // Reached only by local codes that none of the branches above matched and that
                    // are outside the eight codes sent to the Chat2MultipleAct branch further
                    // down.
                    if (this.type == 58) {
                        this.chat2Content = new Chat2Content();
                        this.chat2Content.chat2MFans = JsonUtil.parseJSonObjectNotShortName(Chat2MFans.class, getString("content"));
                    } else if (this.type == 59) {
                        this.chat2Content = new Chat2Content();
                        this.chat2Content.chat2RechargeSuccess = JsonUtil.parseJSonObjectNotShortName(Chat2RechargeSuccess.class,
                                getString("content"));
                    } else if (this.type == 63) {
                        this.chat2Content = new Chat2Content();
                        this.chat2Content.chat2Welcome = JsonUtil.parseJSonObjectNotShortName(Chat2Welcome.class,
                                getString("content"));
                        // Welcome messages always end with msgType 2, replacing what the envelope
                        // carried.
                        this.msgType = 2;
                    } else if (this.type == 8974) {
                        this.chat2Content = new Chat2Content();
                        this.chat2Content.zgLiveStatus = JsonUtil.parseJSonObjectNotShortName(ZGLiveStatus.class,
                                getString("content"));
                    } else {
                        // The fallback for every remaining local code, including 10000 for unknown
                        // server codes: the content string is kept exactly as received.
                        this.content = getString("content");
                    }
                } else {
                    // The eight local codes 46, 47, 48, 54, 55, 62, 65 and 66 land here and decode
                    // into Chat2MultipleAct.
                    this.chat2Content = new Chat2Content();
                    Chat2MultipleAct act = JsonUtil.parseJSonObjectNotShortName(Chat2MultipleAct.class, this.getString("content"));
                    if (act != null) {
                        // Six identity fields are copied from the act into a new ChatHorn, so
                        // chatHorn is filled here too, as it is for local types 12 and 31.
                        ChatHorn chatHorn = new ChatHorn();
                        chatHorn.roomId = act.roomId;
                        chatHorn.anchorId = act.anchorId;
                        chatHorn.nickname = act.nickname;
                        chatHorn.avatar = act.avatar;
                        chatHorn.userLevel = act.userLevel;
                        chatHorn.anchorLevel = act.anchorLevel;
                        this.chat2Content.chatHorn = chatHorn;
                        // Replaces every occurrence of one fixed substring in msg with another;
                        // the contains check only avoids calling replace when there is nothing to
                        // change.
                        if (act.msg.contains("\u635e\u9c7c")) {
                            act.msg = act.msg.replace("\u635e\u9c7c", "\u5bfb\u5b9d");
                        }
                    }
                    // Stored even when decoding returned null; in that case chatHorn is not set.
                    this.chat2Content.chat2MultipleAct = act;
                }
            }
        }
    }

    /**
     * Has the same two stages as the common path but its own table: server codes 0 to 7 map to
     * local codes and anything else becomes 10000. Local 3, from server 1, may later become 4 in
     * parseJson.
     */
    private void parseJson2SysMsg() throws JSONException {
        switch (this.type) {
            case 0://登陆成功
                this.type = 0;
                break;
            case 1:
                this.type = 3;//用户离开直播间
                break;
            case 2:
                this.type = 1000;//重复登陆踢下线
                break;
            case 3:
                this.type = 1001;//通道关闭被踢下线
                break;
            case 4:
                this.type = 1002;//切换通道被踢下线
                break;
            case 5:
                this.type = 13;//关播时，所有直播间结束
                break;
            case 6:
                this.type = 9999;//请求刷新房间荣誉榜的变动
                break;
            case 7:
                this.type = 37;//官方消息提示
                break;
            default:
                this.type = 10000;
                break;
        }
        // Only these two local types decode a JSON object: "url" and "msg" are both optional. If
        // "msg" is missing, content keeps whatever value it held before.
        if (this.type == 13 || this.type == 37) {
            this.chat2Content = new Chat2Content();
            JSONObject jsonObject = new JSONObject(getString("content"));
            if (jsonObject.has("url")) {
                this.chat2Content.urlNoticeStr = jsonObject.optString("url");
            }
            if (jsonObject.has("msg")) {
                this.content = jsonObject.optString("msg");
            }
        } else {
            // Every other system type keeps the raw content string.
            this.content = getString("content");
        }
    }

    @Override
    public JSONObject buildJson() {
        try {
            this.json = new JSONObject();
            put("msgid", this.msgId);//消息ID,唯一标志
            put("msgtype", this.msgType);//1:单聊+2:群聊
            put("targetid", this.targetId);
            put("type", this.type);

            put("datetime", this.datetime);
            put("content", this.content);
            put("attachment", this.attachment);
            put("token", this.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.json;
    }

    public String getAttachment() {
        return this.attachment;
    }

    public Chat2Content getChat2Content() {
        return this.chat2Content;
    }

    public String getContent() {
        return this.content;
    }

    public long getDatetime() {
        return this.datetime;
    }

    public String getDecr() {
        return this.decr;
    }

    public int getEffectLevel() {
        return this.effectLevel;
    }

    public String getFontColor() {
        return this.fontColor;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public int getMsgType() {
        return this.msgType;
    }

    public int getOrigin() {
        return this.origin;
    }

    @Override
    public String getShortName() {
        return null;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public Chat2User getTo() {
        return this.to;
    }

    public String getToken() {
        return this.token;
    }

    public int getType() {
        return this.type;
    }

    public long getUnReadCount() {
        return this.unReadCount;
    }

    public Chat2User getUser() {
        return this.user;
    }

    public boolean isRead() {
        return this.isRead;
    }

    public boolean isSend() {
        return this.isSend;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Stays 0 if "funID" is missing or not an integer; that exception is caught, so such
        // messages take the common path.
        int funId = 0;
        try {
            funId = jsonObject.getInt("funID");
            // "data" holds JSON as a string, so it is read as text and parsed a second time into
            // json.
            if (jsonObject.has("data")) {
                this.json = new JSONObject(jsonObject.getString("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When "data" is absent or does not parse, json keeps its earlier value. Only a null json
        // stops here, and then every field is left untouched.
        if (this.json == null) {
            return;
        }
        this.msgId = getString("msgid");
        this.msgType = getInt("msgtype", 2);
        this.targetId = getString("targetid");
        // Read with 0 as the fallback argument; the parse helpers below overwrite this value with
        // the local code.
        this.type = getInt("type", 0);
        this.attachment = getString("attachment");

        this.token = getString("token");
        this.status = getInt("status", 0);
        this.decr = getString("decr");
        this.datetime = getLong("datetime", 0);

        this.user = JsonUtil.parseJSonObjectNotShortName(Chat2User.class, getString("user"));
        this.to = JsonUtil.parseJSonObjectNotShortName(Chat2User.class, getString("to"));
        this.fontColor = getString("fontColor");//输入文字颜色
        this.origin = getInt("origin", 0);//来源
        // Exceptions from either helper are printed and swallowed, so the header fields set above
        // survive even when content decoding fails partway.
        try {
            // 21007 为系统消息通道
            if (21007 == funId) {
                parseJson2SysMsg();
            } else {
                parseJson2CommonMsg();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a caught decoding error. For example, system code 1 maps to local 3, and
        // if the sender's carId is 7 the type becomes 4; with carId 0 or no user, it stays 3.
        if (this.type == 3) {
            if (this.user != null && this.user.carId > 0)//网发车
            {
                this.type = 4;
            }
        }
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * isRead and unReadCount are plain client-side state; no parse or build step reads or changes
     * them.
     */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setIsSend(boolean isSend) {
        this.isSend = isSend;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * A value set here is what buildJson writes under "msgtype"; parseJson overwrites it on the
     * next parse.
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Stores the value as given, with no server-to-local mapping, so code building a message
     * locally must pass a local code.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUnReadCount(long unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public String toString() {
        // Prints user, to and chat2Content through their own toString methods. effectsId,
        // effectLevel, itemType and isChatShowDate are not included.
        StringBuilder sb = new StringBuilder();
        sb.append("MsgData{isSend=");
        sb.append(this.isSend);
        sb.append(", msgId='");
        sb.append(this.msgId);
        sb.append('\'');
        sb.append(", msgType=");
        sb.append(this.msgType);
        sb.append(", targetId='");
        sb.append(this.targetId);
        sb.append('\'');
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", datetime=");
        sb.append(this.datetime);
        sb.append(", attachment='");
        sb.append(this.attachment);
        sb.append('\'');
        sb.append(", content='");
        sb.append(this.content);
        sb.append('\'');
        sb.append(", token='");
        sb.append(this.token);
        sb.append('\'');
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", decr='");
        sb.append(this.decr);
        sb.append('\'');
        sb.append(", fontColor='");
        sb.append(this.fontColor);
        sb.append('\'');
        sb.append(", isRead=");
        sb.append(this.isRead);
        sb.append(", unReadCount=");
        sb.append(this.unReadCount);
        sb.append(", timestamp='");
        sb.append(this.timestamp);
        sb.append('\'');
        sb.append(", user=");
        sb.append(this.user);
        sb.append(", to=");
        sb.append(this.to);

        sb.append(", chat2Content=");
        sb.append(this.chat2Content);

        sb.append(", origin=");
        sb.append(this.origin);
        sb.append('}');
        return sb.toString();
    }
}
