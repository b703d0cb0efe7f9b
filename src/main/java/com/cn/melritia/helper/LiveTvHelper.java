/*
 * Turns text into outgoing socket chat messages, stores a local copy of private messages the
 * current user sent, and filters incoming room messages by their numeric type. sendChatMessage
 * fills in the sender's identity and levels from MelritiaApplication and LocalUserInfo, then hands
 * the message to SocketManager. saveOwnPrivateMessage takes an echoed private message and rebuilds
 * it around the peer using a contact list the caller passes in. It updates the chat list through
 * ChatDateHelper and then saves the message with FriendsDao. shouldBlockMessage checks each
 * message against the current room id, stored preferences and AppControlUtils game-message rules.
 */
package com.cn.melritia.helper;

import android.content.Context;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.db.FriendsDao;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.SingleChatUserInfo;
import com.cn.melritia.entity.im.Chat2Announcement;
import com.cn.melritia.entity.im.Chat2BetweenUserGiveGift;
import com.cn.melritia.entity.im.Chat2MultipleAct;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.AllRoomGameMessageHelper;
import com.cn.melritia.util.AppControlUtils;
import com.cn.melritia.util.ChatDateHelper;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

public class LiveTvHelper {

    /**
     * An empty string sends nothing, and a null one throws NullPointerException at length().
     * Otherwise the message goes out with funID 11001, msgType 2 and type 1, and the whole
     * envelope is built fresh on each call.
     */
    public static void sendChatMessage(String strMsg, String targetId) {
        if (strMsg.length() > 0) {
            // 创建一个自定义消息对象
            ChatMessage message = new ChatMessage();
            // 消息类型：发送聊天消息
            message.funID = 11001;
            MsgData msgData = new MsgData();
            Chat2User user = new Chat2User();
            user.userId = MelritiaApplication.getInstance().getUid();
            user.avatar = MelritiaApplication.getInstance().getIcon();
            user.nickname = MelritiaApplication.getInstance().getNickname();
            // The token field carries the app device id, not the login token used by
            // SettingPushHelper.
            msgData.token = MelritiaApplication.getInstance().getAppDeviceId();
            msgData.targetId = targetId;
            msgData.msgType = 2;
            msgData.type = 1;
            msgData.content = strMsg;
            // Levels are sent as text with a letter prefix: a stored level of 12 becomes "V12" and
            // an anchor level of 3 becomes "S3".
            user.userLevel = "V" + LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getIntValue("level");
            user.anchorLevel = "S" + LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getIntValue("anchorLevel");
            user.userType = 2;
            msgData.user = user;
            message.data = msgData;
            SocketManager.getInstance().sendChatMessage(message);
        }
    }


    /**
     * 保存接收到的自己所发送的私聊信息
     */

    public static void saveOwnPrivateMessage(MsgData mMsgData, List<SingleChatUserInfo> mSingleUserList) {
        Chat2User tUser = mMsgData.getUser();
        // Only echoes of the current user's own messages are stored; a message with no user, or
        // one sent by someone else, returns without writing anything.
        if (tUser == null || !tUser.getUserId().equals(MelritiaApplication.getInstance().getUid())) {
            return;
        }
        String nickName = "";
        String icon = "";
        MsgData saveMsg = new MsgData();
        saveMsg.setIsRead(true);
        saveMsg.setIsSend(true);
        saveMsg.user = new Chat2User();
        // Finds the peer by targetId in the supplied list and copies its avatar and nickname. The
        // first match wins, and an empty nickname falls back to the peer id. With no match, both
        // stay at Chat2User's defaults.
        for (SingleChatUserInfo mUserInfo : mSingleUserList) {
            if (mMsgData.targetId.equals(mUserInfo.userId)) {
                nickName = mUserInfo.nickname;
                icon = mUserInfo.avatar;
                saveMsg.user.avatar = icon;
                saveMsg.user.nickname = YValidateUtil.isEmpty(nickName) ? mMsgData.targetId : nickName;
                break;
            }
        }
        // The stored copy gets a new random id from Utils.generateRandomMd5 instead of reusing the
        // incoming message's id.
        saveMsg.msgId = Utils.generateRandomMd5();
        saveMsg.targetId = mMsgData.targetId;
        saveMsg.msgType = 1;
        saveMsg.type = mMsgData.type;
        saveMsg.content = mMsgData.content;
        saveMsg.datetime = mMsgData.datetime;
        saveMsg.timestamp = mMsgData.timestamp;
        // The saved user is the peer, not the sender, so the record belongs to the conversation
        // with targetId. Its levels are fixed at "V0" and "S0" and it is marked as not official.
        saveMsg.user.userId = mMsgData.targetId;
        saveMsg.user.userLevel = "V0";
        saveMsg.user.anchorLevel = "S0";
        saveMsg.user.userType = 2;
        saveMsg.user.ifOfficialUser = false;
        NSLogUtils.INSTANCE.iTag("NSLogSocket", "自己发送(LiveTvHelper)--组织私聊--插入数据库", saveMsg);
        FriendsDao friendsDao = FriendsDao.getInstance();
        // The chat list is updated first and the message is then written through FriendsDao under
        // the current uid; both calls pass the same second argument, 1.
        ChatDateHelper.updateChatList(saveMsg, 1);
        friendsDao.saveMessage(saveMsg, 1, MelritiaApplication.getInstance().getUid());
    }

    // Chest gift types that are always filtered out
    public static boolean isSystemMessageType(int type) {
        // True for exactly five codes, 5, 8, 9, 10 and 42, and false for any other;
        // shouldBlockMessage applies it to a chest's giftType.
        if (type == 5 || type == 9 || type == 8 || type == 10 || type == 42) {
            return true;
        }
        return false;
    }

    // Returns true when the message should not be shown in the current room
    public static boolean shouldBlockMessage(Context context, MsgData message, Anchorinfo roomInfo, boolean isRoomVip) {
        // block starts false, and cases that break return it unchanged, so unknown types are
        // shown. The outer catch turns an exception, such as a missing user or chat2Content, into
        // a return of whatever block holds at that moment.
        boolean block = false;
        try {
            int type = message.type;
            switch (type) {
                case 3:
                case 4:
                    // Types 3 and 4 are hidden only when the sender is someone else and the sender
                    // id contains "pesudo". A sender id "pesudo_7" from another user is hidden,
                    // while the same id for the current user is shown.
                    if (message.getUser().getUserId().equals(MelritiaApplication.getInstance().getUid()) || !message.getUser().getUserId().contains("pesudo")) {
                        break;
                    }

                    return true;
                case 8: {
                    // A red-package message with a non-empty team id is hidden unless it matches
                    // the "userCoquettishTeamID" stored in LocalUserInfo; an empty team id shows
                    // to everyone.
                    String teamId = message.chat2Content.callTogetherRedPackageTeamId;
                    if (!YValidateUtil.isEmpty(teamId) && !teamId.equals(LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getStringValue("userCoquettishTeamID"))) {
                        return true;
                    }
                    break;
                }
                case 12: {
                    // A horn tied to a room follows the "isShowPortalHorn" preference, and one
                    // without a roomId follows "isShowCallHorn" whatever isLiveRoom holds. The
                    // message is hidden when the chosen preference is false.
                    boolean showHorn = !YValidateUtil.isEmpty(message.getChat2Content().getChatHorn().roomId)
                            ? SharePreferenceControlUtils.getBooleanDefaultTrue(context, "isShowPortalHorn")
                            : MelritiaApplication.getInstance().isLiveRoom
                            ? SharePreferenceControlUtils.getBooleanDefaultTrue(context, "isShowCallHorn")
                            : SharePreferenceControlUtils.getBooleanDefaultTrue(context, "isShowCallHorn");
                    return !showHorn;
                }
                case 14:
                    // A chest message is hidden when its giftType is one of isSystemMessageType's
                    // codes or when it belongs to another room, so giftType 9 in the current room
                    // is still hidden.
                    if (isSystemMessageType(message.getChat2Content().getChest().giftType)
                            || !roomInfo.getRoomId().equals(message.getChat2Content().getChest().roomId)) {
                        return true;
                    }
                    break;
                case 16:
                case 29: {
                    // Type 29 is checked against control type 6 and type 16 against 3, and block
                    // is the negation of isGameMessageBlocked.
                    int controlType = type == 29 ? 6 : 3;
                    boolean isAllRoomNotify = message.getChat2Content().chat2Act.isAllRoomNotify;
                    block = !AppControlUtils.isGameMessageBlocked(controlType, isAllRoomNotify,
                            message.getChat2Content().chat2Act.isDisplay == 1, isRoomVip);
                    // A message not flagged for all rooms is always hidden. For an all-room
                    // message in the current room, type 29 is hidden and type 16 falls back to
                    // block. From another room, it is hidden when all-room game messages are
                    // turned off; otherwise block decides.
                    if (!isAllRoomNotify || (roomInfo.getRoomId().equals(message.getChat2Content().chat2Act.roomId)
                            ? type == 29 : !AllRoomGameMessageHelper.isShowAllRoomGameMessage())) {
                        return true;
                    }
                    return block;
                }
                case 27: {
                    // Content containing this fixed phrase sets block when isGameMessageBlocked
                    // for control type 31 returns false.
                    if (message.content.contains("次快递，额外获得")
                            && !AppControlUtils.isGameMessageBlocked(31, true, false, isRoomVip)) {
                        block = true;
                    }
                    Chat2Announcement chat2Announcement = message.chat2Content.chat2Announcement;
                    // An event-1 announcement about the current user is hidden when
                    // Utils.isShowOwnAnnouncement is false, whatever block holds.
                    if (1 == chat2Announcement.event
                            && !YValidateUtil.isEmpty(chat2Announcement.userId)
                            && MelritiaApplication.getInstance().getUid().equals(chat2Announcement.userId)
                            && !Utils.isShowOwnAnnouncement()) {
                        return true;
                    }
                    return block;
                }
                case 28:
                    if (YValidateUtil.isEmpty(message.getContent())) {
                        return true;
                    }
                    break;
                case 30:
                    try {
                        Chat2BetweenUserGiveGift chat2BetweenUserGiveGift = message.getChat2Content().chat2BetweenUserGiveGift;
                        // Shown only when the gift's roomId equals the current room. If reading it
                        // throws, the error is logged and block, still false here, is returned, so
                        // the gift is shown.
                        return !roomInfo.getRoomId().equals(chat2BetweenUserGiveGift.getRoomId());
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.e(e.getMessage());
                    }
                    return block;
                case 31:
                    // A horn with uriType 1 is hidden; other uriType values are shown.
                    if (message.getChat2Content().getChatHorn().uriType == 1) {
                        return true;
                    }
                    break;
                case 46:
                case 62:
                case 65: {
                    Chat2MultipleAct mMultipleAct = message.getChat2Content().chat2MultipleAct;
                    boolean roomLimitFlag = false;
                    // roomLimitFlag is true for an act with no roomId or one in the current room,
                    // and its negation is passed as the all-room flag.
                    if (YValidateUtil.isEmpty(mMultipleAct.roomId) || roomInfo.getRoomId().equals(mMultipleAct.roomId)) {
                        roomLimitFlag = true;
                    }
                    int controlType;
                    // Type 62 maps to control type 45, 65 to 53 and 46 to 31. For example, a type
                    // 62 act with an empty roomId calls isGameMessageBlocked(45, false, isDisplay
                    // == 1, isRoomVip) and is hidden when that returns false.
                    if (type == 62) {
                        controlType = 45;
                    } else if (type == 65) {
                        controlType = 53;
                    } else {
                        controlType = 31;
                    }
                    return !AppControlUtils.isGameMessageBlocked(controlType, !roomLimitFlag, mMultipleAct.isDisplay == 1, isRoomVip);
                }
                case 47:
                    try {
                        Chat2MultipleAct multipleAct = message.getChat2Content().chat2MultipleAct;
                        boolean roomLimitFlag = false;
                        if (YValidateUtil.isEmpty(multipleAct.roomId) || roomInfo.getRoomId().equals(multipleAct.roomId)) {
                            roomLimitFlag = true;
                        }
                        // The control type is 31 when msg contains this fixed phrase and 45
                        // otherwise. Acts with no roomId or in the current room are then always
                        // hidden, and every type 47 act is hidden while all-room game messages are
                        // off. So one is shown only when that setting is on, it comes from another
                        // room and isGameMessageBlocked returns true.
                        block = !AppControlUtils.isGameMessageBlocked(multipleAct.msg.contains("拆快递") ? 31 : 45,
                                !roomLimitFlag, multipleAct.isDisplay == 1, isRoomVip);
                        if (roomLimitFlag) {
                            block = true;
                        }
                        if (!AllRoomGameMessageHelper.isShowAllRoomGameMessage()) {
                            return true;
                        }
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.e(e.getMessage());
                    }
                    return block;
                case 54:
                case 55: {
                    Chat2MultipleAct chat2MultipleAct = message.getChat2Content().chat2MultipleAct;
                    boolean roomLimitFlag = false;
                    if (YValidateUtil.isEmpty(chat2MultipleAct.roomId) || roomInfo.getRoomId().equals(chat2MultipleAct.roomId)) {
                        roomLimitFlag = true;
                    }
                    block = !AppControlUtils.isGameMessageBlocked(type == 55 ? 6 : 3, !roomLimitFlag,
                            chat2MultipleAct.isDisplay == 1, isRoomVip);
                    // An act from another room is hidden when all-room game messages are off; one
                    // with no roomId is not affected by this step.
                    if (!AllRoomGameMessageHelper.isShowAllRoomGameMessage()
                            && !YValidateUtil.isEmpty(chat2MultipleAct.roomId)
                            && !roomInfo.getRoomId().equals(chat2MultipleAct.roomId)) {
                        block = true;
                    }
                    // Type 54 in the current room or with no roomId is always hidden, while type
                    // 55 there goes by block.
                    if (type == 54 && roomLimitFlag) {
                        return true;
                    }
                    return block;
                }
                case 63:
                    // A welcome whose payload names another room is hidden; a message with no
                    // chat2Welcome is shown.
                    if (message.chat2Content.chat2Welcome != null
                            && !roomInfo.getRoomId().equals(message.chat2Content.chat2Welcome.roomId)) {
                        return true;
                    }
                    break;
                case 66:
                    try {
                        Chat2MultipleAct chat2MultipleAct = message.getChat2Content().chat2MultipleAct;
                        boolean roomLimitFlag = false;
                        if (YValidateUtil.isEmpty(chat2MultipleAct.roomId) || roomInfo.getRoomId().equals(chat2MultipleAct.roomId)) {
                            roomLimitFlag = true;
                        }
                        // Follows the same flow as type 47 with control type 53: room-local or
                        // roomless acts are hidden, and all of them are hidden while all-room game
                        // messages are off.
                        block = !AppControlUtils.isGameMessageBlocked(53, !roomLimitFlag, chat2MultipleAct.isDisplay == 1, isRoomVip);
                        if (roomLimitFlag) {
                            block = true;
                        }
                        if (!AllRoomGameMessageHelper.isShowAllRoomGameMessage()) {
                            return true;
                        }
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.e(e.getMessage());
                    }
                    return block;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return block;
    }


}
