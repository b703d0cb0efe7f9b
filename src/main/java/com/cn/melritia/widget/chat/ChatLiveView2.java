/*
 * Text entry for one-to-one chat inside a live room. The host wires it with setChatLiveCallBack,
 * setRoomId and setSingleChatUserInfo before any text is sent. sendText then checks login and, for
 * users below level 4, the free-chat counters supplied by the callback. Only after those checks
 * does it build a ChatMessage and hand it to SocketManager. When the quota is used up, it asks the
 * callback to show the restriction and sends a room session request instead of the message.
 */
package com.cn.melritia.widget.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.SingleChatUserInfo;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 聊天发言视图
 */
public class ChatLiveView2 extends ChatBaseView {

    /**
     * Host hooks used by sendText and sendMessageToUser; they are called without a null check, so
     * this must be set before any text is sent.
     */
    private ChatLiveCallBack chatLiveCallBack;
    /**
     * Chat target; while it is null, sendText drops every message.
     */
    private SingleChatUserInfo singleChatUserInfo;
    /**
     * Room passed to the session request in requestChatAuthorization; it stays null until
     * setRoomId is called.
     */
    private String roomId;

    public ChatLiveView2(Context context) {
        super(context);
    }

    public ChatLiveView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatLiveView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_chat_live2;
    }

    /**
     * 房间号
     * @param roomId roomId
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * 设置单聊
     *
     * @param singleChatUserInfo singleChatUserInfo
     */
    public void setSingleChatUserInfo(SingleChatUserInfo singleChatUserInfo) {
        this.singleChatUserInfo = singleChatUserInfo;
        if (singleChatUserInfo != null) {
            // Fills the hint's format string with the target's nickname; passing null clears the
            // target but keeps the previous hint.
            input.setHint(String.format(getResources().getString(R.string.liveTV_singleChat_hint),
                    singleChatUserInfo.nickname));
        }
    }

    @Override
    public void sendText(String message) {
        if (singleChatUserInfo == null)
            return;
        // Users who are not logged in get error code 28 through the callback, and nothing is sent.
        if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
            chatLiveCallBack.handleChatError(28);
            return;
        } else if (LocalUserInfo.getInstance(getContext()).getIntValue("level") < 4) {
            // Levels below 4 are limited by the host's counters: with freeChats 0, or maxFreeChats
            // 0, the restriction is shown and authorization is requested instead of sending; level
            // 4 and up skip this check.
            int freeChats = chatLiveCallBack.getFreeChats();
            int maxFreeChats = chatLiveCallBack.getMaxFreeChats();
            if (freeChats == 0 || 1 > maxFreeChats) {
                chatLiveCallBack.showChatRestriction();
                requestChatAuthorization();
                return;
            }
        }
        // Records the send as an analytics event before the socket call.
        MobclickAgent.onEvent(getContext(), "pChat_send_msg");
        sendMessageToUser(message, singleChatUserInfo.userId);
    }

    /**
     * 给单个用户发消息
     */
    private void sendMessageToUser(String message, String chatUserId) {
        // 系统账号不可回复
        if ("100000".equals(chatUserId)) {
            showToast("不可对系统进行回复");
            return;
        }

        // An empty message is dropped without calling onChatSent.
        if (message.length() > 0) {
            // 构造message 对象
            ChatMessage sendMessage = new ChatMessage();
            sendMessage.funID = 11001;

            MsgData msgData = new MsgData();
            msgData.user = new Chat2User();
            msgData.setIsSend(true);
            // Sender fields come from the application's current session.
            msgData.user.userId = MelritiaApplication.getInstance().getUid();
            msgData.user.avatar = MelritiaApplication.getInstance().getIcon();
            msgData.user.nickname = MelritiaApplication.getInstance().getNickname();
            msgData.token = MelritiaApplication.getInstance().getToken();
            msgData.targetId = chatUserId;
            msgData.msgType = 1;
            msgData.type = 1;
            msgData.content = message;
            // Levels are sent as prefixed strings, e.g. level 5 and anchor level 0 give "V5" and
            // "S0".
            msgData.user.userLevel = "V" + LocalUserInfo.getInstance(getContext()).getIntValue("level");
            msgData.user.anchorLevel = "S" + LocalUserInfo.getInstance(getContext()).getIntValue("anchorLevel");
            msgData.user.userType = 2;
            sendMessage.setData(msgData);
            SocketManager.getInstance().sendChatMessage(sendMessage);
            // Reported as sent once it is handed to SocketManager; the shown code does not wait
            // for a server reply.
            chatLiveCallBack.onChatSent();
        }
    }

    /**
     * 获取聊天权限
     */
    private void requestChatAuthorization() {
        // Skipped entirely for a user who is not logged in.
        if (!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin())
            return;

        String userId = MelritiaApplication.getInstance().getUid();
        String loginKey = MelritiaApplication.getInstance().getToken();

        // Both listener callbacks are empty, so the outcome of the request does not change this
        // view.
        MelriTiaManager.getInstance().sendRoomSessionRequest(getContext(), roomId, userId, loginKey, new OnGetDataListener() {

            @Override
            public void onSuccess(Object... object) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    public void setChatLiveCallBack(ChatLiveCallBack chatLiveCallBack) {
        this.chatLiveCallBack = chatLiveCallBack;
    }

    /**
     * Contract the host implements: it owns the free-chat counters and all restriction, error and
     * sent feedback.
     */
    public interface ChatLiveCallBack {
        void showChatRestriction();

        void handleChatError(int errorCode);

        void onChatSent();

        int getMaxFreeChats();

        int getFreeChats();
    }
}
