/*
 * Builds MsgData chat entries for a live room from the current anchor and the logged-in user, and
 * schedules delayed online messages through the supplied Handler. The builders differ mainly in
 * msgType (1 or 2), type code, sender fields and font colour. anchorInfo is shared state read on
 * each call and can be swapped with setAnchorInfo. New-user hints depend on per-user flags in
 * SharePreferenceConfigUtils, keyed by uid plus a pChatGuideHead suffix, and on
 * isNewUser_OnlyForUser and registerDays in LocalUserInfo. Only scheduleOnlineMessages posts
 * anything; the other methods just return messages for the caller to add.
 */
package com.cn.melritia.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.RoomOnlineInfo;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveTvChatHelper {

    private Context context;
    private Anchorinfo anchorInfo;
    private Handler handler;

    /**
     * handler receives the delayed messages from scheduleOnlineMessages. anchorInfo must be
     * non-null before any builder that reads it is called.
     */
    public LiveTvChatHelper(Context context, Anchorinfo anchorInfo, Handler handler) {
        this.context = context;
        this.anchorInfo = anchorInfo;
        this.handler = handler;
    }

    public void setAnchorInfo(Anchorinfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    /**
     * Anchor-styled message with msgType 1. Missing levels fall back to V1 and S0, and the sender
     * id is the room id rather than the user id. Each call gets a fresh random MD5 id.
     */
    public MsgData buildAnchorMessage(String content, int msgType, String fontColor) {
        MsgData msgData = new MsgData();
        msgData.setMsgId(Utils.generateRandomMd5());
        Chat2User chat2User = new Chat2User();
        msgData.user = chat2User;
        msgData.setContent(content);
        chat2User.setUserLevel(YValidateUtil.isEmpty(anchorInfo.getUserLevel()) ? "V1" : anchorInfo.getUserLevel());
        chat2User.setAnchorLevel(YValidateUtil.isEmpty(anchorInfo.getAnchorLevel()) ? "S0" : anchorInfo.getAnchorLevel());
        chat2User.setUserId(anchorInfo.getRoomId());
        chat2User.setNickname(anchorInfo.getNickName());
        msgData.setMsgType(1);
        msgData.setType(msgType);
        msgData.setFontColor(fontColor);
        chat2User.setUserType(1);
        return msgData;
    }

    /**
     * Notice with msgType 2 and type 64, sent under the anchor's user id. Levels are copied as
     * they are, with no defaults.
     */
    public MsgData buildNoticeMessage(String content) {
        MsgData msgData = new MsgData();
        Chat2User chat2User = new Chat2User();
        msgData.user = chat2User;
        chat2User.userType = 1;
        chat2User.userId = anchorInfo.getUserId();
        chat2User.nickname = anchorInfo.getNickName();
        chat2User.userLevel = anchorInfo.getUserLevel();
        chat2User.anchorLevel = anchorInfo.getAnchorLevel();
        msgData.content = content;
        msgData.setMsgType(2);
        msgData.setType(64);
        msgData.msgId = Utils.generateRandomMd5();
        return msgData;
    }

    /**
     * Returns a type 40 guide entry only when all of these hold: the message is the current user's
     * own, the user is new, registered fewer than 8 days ago (0 to 7), and the pChatGuideHead6
     * flag is unset. Any other case, or an exception such as a null sender, yields null.
     */
    public MsgData buildNewUserGuideMessage(MsgData chatMsg) {
        try {
            String currentUserId = MelritiaApplication.getInstance().getUid();
            Chat2User sender = chatMsg.getUser();
            // Because currentUserId is the receiver of equals, a null sender id gives false
            // instead of throwing.
            if (!currentUserId.equals(sender.getUserId())) {
                return null;
            }
            boolean isNewUser = LocalUserInfo.getInstance(context).getBooleanValue("isNewUser_OnlyForUser");
            int registerDays = LocalUserInfo.getInstance(context).getIntValue("registerDays");
            boolean hasShownGuide = SharePreferenceConfigUtils.getInstance(context).getBooleanDefaultFalse(currentUserId + "pChatGuideHead6");
            if (hasShownGuide) {
                return null;
            }
            if (isNewUser && registerDays < 8) {
                MsgData msgData = new MsgData();
                msgData.setMsgId(Utils.generateRandomMd5());
                // The sender object is shared with the original message, not copied.
                msgData.user = sender;
                msgData.setMsgType(2);
                msgData.setType(40);
                msgData.setFontColor("#ffffff");
                return msgData;
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
        return null;
    }

    /**
     * Tip entry of type 41 from the anchor's user id; no nickname or colour is set.
     */
    public MsgData buildTipMessage(String content) {
        MsgData msgData = new MsgData();
        Chat2User chat2User = new Chat2User();
        msgData.user = chat2User;
        msgData.setContent(content);
        chat2User.setUserId(anchorInfo.getUserId());
        msgData.setMsgType(2);
        msgData.setType(41);
        chat2User.setUserType(1);
        return msgData;
    }

    /**
     * Entry message of type 27 for the current user. The profile comes from MelritiaApplication,
     * token holds the device id, and targetId holds the room. Levels are rebuilt from
     * LocalUserInfo ints, so level 5 and anchorLevel 0 give V5 and S0. userType is 2 here, while
     * the other builders use 1.
     */
    public MsgData buildEnterMessage() {
        MsgData msgData = new MsgData();
        Chat2User chat2User = new Chat2User();
        msgData.user = chat2User;
        msgData.setMsgId(Utils.generateRandomMd5());
        chat2User.userId = MelritiaApplication.getInstance().getUid();
        chat2User.avatar = MelritiaApplication.getInstance().getIcon();
        chat2User.nickname = MelritiaApplication.getInstance().getNickname();
        msgData.token = MelritiaApplication.getInstance().getAppDeviceId();
        msgData.targetId = anchorInfo.getRoomId();
        msgData.msgType = 2;
        msgData.type = 27;
        chat2User.carId = 0;
        chat2User.userLevel = "V" + LocalUserInfo.getInstance(context).getIntValue("level");
        chat2User.anchorLevel = "S" + LocalUserInfo.getInstance(context).getIntValue("anchorLevel");
        chat2User.userType = 2;
        msgData.content = "您当前昵称：" + MelritiaApplication.getInstance().getNickname();
        return msgData;
    }

    /**
     * When every relevant pChatGuideHead flag is set, returns at most the recharge message.
     * Otherwise returns one type 36 message listing the unshown guides, possibly followed by that
     * recharge message. An exception yields the list built so far, which may be empty.
     */
    public List<MsgData> buildNewUserHints(int messageType, boolean isMessageChat) {
        List<MsgData> messages = new ArrayList<>();
        try {
            String currentUserId = MelritiaApplication.getInstance().getUid();
            // Run of tab characters placed before the combined guide text.
            String prefix = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";
            boolean showKnapsack = false;
            boolean showRecharge = false;
            // In message chat, the knapsack and recharge guides count as already shown.
            if (isMessageChat) {
                showKnapsack = true;
                showRecharge = true;
            } else {
                showKnapsack = SharePreferenceConfigUtils.getInstance(context).getBooleanDefaultFalse(currentUserId + "pChatGuideHead1");
                showRecharge = SharePreferenceConfigUtils.getInstance(context).getBooleanDefaultFalse(currentUserId + "pChatGuideHead4");
            }
            boolean showCar = SharePreferenceConfigUtils.getInstance(context).getBooleanDefaultFalse(currentUserId + "pChatGuideHead2");
            boolean showAttention = SharePreferenceConfigUtils.getInstance(context).getBooleanDefaultFalse(currentUserId + "pChatGuideHead3");
            boolean showFollow = SharePreferenceConfigUtils.getInstance(context).getBooleanDefaultFalse(currentUserId + "pChatGuideHead5");
            boolean isRecharged = LocalUserInfo.getInstance(context).getBooleanValue("isRecharge");
            String rechargeText = LocalUserInfo.getInstance(context).getStringValue("newUser_completedRecharge");
            // messageType 1 skips the recharge flag. For example, with flags 1, 2 and 3 set and
            // flag 4 unset, messageType 1 returns here, while messageType 0 goes on to build the
            // guide.
            if (showKnapsack && showCar && showAttention && (showRecharge || messageType == 1)) {
                // Added only when pChatGuideHead5 is unset, the user has recharged, and the stored
                // text is non-empty.
                if (!showFollow && isRecharged && !YValidateUtil.isEmpty(rechargeText)) {
                    messages.add(buildAnchorMessage(rechargeText, 38, "#feebff"));
                }
                return messages;
            }
            // Each unshown part is appended after the prefix, with a newline before it when an
            // earlier part was appended. An unset pChatGuideHead2 adds
            // pChat_guide_newUser_recharge, exactly as the branch below names it.
            StringBuilder guideContent = new StringBuilder();
            guideContent.append(prefix);
            if (!showKnapsack) {
                guideContent.append(context.getString(R.string.pChat_guide_newUser_knapsack));
            }
            if (!showCar) {
                if (!showKnapsack) {
                    guideContent.append("\n");
                }
                guideContent.append(context.getString(R.string.pChat_guide_newUser_recharge));
            }
            // For example, with the knapsack flag set and the car flag unset, the text reads
            // prefix, the recharge string, a newline, then the car string.
            if (!showAttention) {
                if (!showKnapsack || !showCar) {
                    guideContent.append("\n");
                }
                guideContent.append(context.getString(R.string.pChat_guide_newUser_car));
            }
            // The fourth part can appear only when messageType is 0.
            if (messageType == 0 && !showRecharge) {
                if (!showKnapsack || !showCar || !showAttention) {
                    guideContent.append("\n");
                }
                guideContent.append(context.getString(R.string.pChat_guide_newUser_attention));
            }
            // Always added once this point is reached, even if it holds only the prefix.
            messages.add(buildAnchorMessage(guideContent.toString(), 36, "#feebff"));
            if (!showFollow && isRecharged && !YValidateUtil.isEmpty(rechargeText)) {
                messages.add(buildAnchorMessage(rechargeText, 38, "#feebff"));
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e("addPChatNewUserHint", e.getMessage());
        }
        return messages;
    }

    /**
     * Room entry with msgType 2 and a type chosen by the caller, attributed to the room id like
     * buildAnchorMessage.
     */
    public MsgData buildRoomMessage(String content, int type, String fontColor) {
        MsgData msgData = new MsgData();
        msgData.setMsgId(Utils.generateRandomMd5());
        Chat2User chat2User = new Chat2User();
        msgData.user = chat2User;
        msgData.setContent(content);
        chat2User.setUserId(anchorInfo.getRoomId());
        msgData.setMsgType(2);
        msgData.setType(type);
        chat2User.setUserType(1);
        msgData.setFontColor(fontColor);
        return msgData;
    }

    /**
     * System entry from fixed sender 100000 with levels V0 and S0, msgType 1, stamped with the
     * current time.
     */
    public MsgData buildSystemMessage(int type, String content) {
        MsgData msgData = new MsgData();
        msgData.setMsgId(Utils.generateRandomMd5());
        Chat2User chat2User = new Chat2User();
        msgData.user = chat2User;
        msgData.setContent(content);
        chat2User.setUserLevel("V0");
        chat2User.setAnchorLevel("S0");
        chat2User.setUserId("100000");
        chat2User.setNickname("系统消息");
        msgData.setMsgType(1);
        msgData.setType(type);
        chat2User.setUserType(1);
        msgData.datetime = System.currentTimeMillis();
        return msgData;
    }

    /**
     * Returns the anchor's chat line (type 27, msgType 1, with avatar and time), sent under the
     * user id rather than the room id. For a new user registered fewer than 8 days ago in
     * userRoomType 1, it adds a second type 35 reminder built from new_user_chat_hint_remindMe
     * with the anchor's nickname and the content.
     */
    public List<MsgData> buildChatMessages(String content, int userRoomType) {
        List<MsgData> messageList = new ArrayList<>();
        MsgData msgData = new MsgData();
        msgData.setMsgId(Utils.generateRandomMd5());
        Chat2User chat2User = new Chat2User();
        msgData.user = chat2User;
        msgData.setContent(content);
        chat2User.setUserLevel(YValidateUtil.isEmpty(anchorInfo.getUserLevel()) ? "V1" : anchorInfo.getUserLevel());
        chat2User.setAnchorLevel(YValidateUtil.isEmpty(anchorInfo.getAnchorLevel()) ? "S0" : anchorInfo.getAnchorLevel());
        chat2User.setUserId(anchorInfo.getUserId());
        chat2User.setNickname(anchorInfo.getNickName());
        chat2User.setAvatar(anchorInfo.getIcon());
        msgData.setMsgType(1);
        msgData.setType(27);
        chat2User.setUserType(1);
        msgData.datetime = System.currentTimeMillis();
        messageList.add(msgData);
        boolean isNewUser = LocalUserInfo.getInstance(context).getBooleanValue("isNewUser_OnlyForUser");
        int registerDays = LocalUserInfo.getInstance(context).getIntValue("registerDays");
        if (isNewUser && registerDays < 8 && 1 == userRoomType) {
            String remind = String.format(context.getString(R.string.new_user_chat_hint_remindMe), anchorInfo.getNickName(), content);
            MsgData remindMsg = buildRoomMessage(remind, 35, "#ffffff");
            messageList.add(remindMsg);
        }
        return messageList;
    }

    /**
     * Queues each online message on the handler after sendTime seconds, so 15 becomes 15000 ms.
     * Messages marked y for isNeedLogin go out only when logged in, and the rest only when logged
     * out. what is 3489 for msgType 2 and 3488 otherwise.
     */
    public void scheduleOnlineMessages(List<RoomOnlineInfo> onlineInfos) {
        if (context == null || onlineInfos == null || onlineInfos.size() == 0) {
            return;
        }
        boolean isLogin = SharedPreferencesUtils.getInstance(context).isIfUserLogin();
        try {
            // Latches to 1 at the first message whose type is not 2 and is never reset. It is then
            // sent as arg1 for that message and every later one in the list.
            int isFullscreenMsg = 0;
            for (RoomOnlineInfo info : onlineInfos) {
                String isNeedLogin = info.getIsNeedLogin();
                String text = info.getDefaultmsg();
                long delayTime = info.getSendTime() * 1000;
                int msgType = info.getMsgType();
                if (msgType != 2) {
                    isFullscreenMsg = 1;
                }
                if (isLogin && "y".equals(isNeedLogin)) {
                    // 已登录，且消息需要登录后才显示
                    Message message = new Message();
                    message.what = msgType == 2 ? 3489 : 3488;
                    message.obj = text;
                    message.arg1 = isFullscreenMsg;
                    handler.sendMessageDelayed(message, (long) delayTime);
                } else if ((!isLogin && !"y".equals(isNeedLogin))) {
                    // 未登录，且消息无需登录即可显示
                    Message message = new Message();
                    message.what = msgType == 2 ? 3489 : 3488;
                    message.obj = text;
                    message.arg1 = isFullscreenMsg;
                    handler.sendMessageDelayed(message, (long) delayTime);

                    // Logged-out messages whose type is not 2 also queue a 3514 message with the
                    // same text and delay.
                    if (msgType != 2) {
                        Message warningMessage = new Message();
                        warningMessage.what = 3514;
                        warningMessage.obj = text;
                        handler.sendMessageDelayed(warningMessage, (long) delayTime);
                    }
                }
                // Logged for every entry, including ones that neither branch sent.
                NSLogUtils.INSTANCE.i("@我", text, "time", delayTime, "isNeedLogin", isNeedLogin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 21 tip with the same shape as buildTipMessage apart from the type code.
     */
    public MsgData buildSystemTip(String content) {
        MsgData msgData = new MsgData();
        Chat2User userData = new Chat2User();
        msgData.user = userData;
        msgData.setContent(content);
        userData.setUserId(anchorInfo.getUserId());
        msgData.setMsgType(2);
        msgData.setType(21);
        userData.setUserType(1);
        return msgData;
    }
}
