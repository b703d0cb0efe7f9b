/*
 * Private-chat input view that sends text over the socket to one target user and gates sending on
 * phone binding, login and user level. The host injects a target user, an anchor and a
 * ChatLiveCallBack; sendText checks login and level, then either builds a socket chat message or
 * asks the host to act. Taps on the emoji button, the input or the binding cover only reach the
 * base view once the binding check passes. setAnchorInfo and setTargetUser must be called before
 * requestRoomInfo runs.
 */
package com.cn.melritia.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.SingleChatUserInfo;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.BindingUtils;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 私聊View
 */
public class SingleChatView extends ChatBaseView {

        /**
         * Host hooks for counts, login prompts and binding results; must be set before any click
         * or send reaches this view.
         */
        private ChatLiveCallBack callBack;
        private SingleChatUserInfo chatUserInfo;
        private Anchorinfo anchorInfo;
        /**
         * Overlay that catches taps while the phone-binding prompt should not be skipped.
         */
        private View bindingCover;

    /**
     * True below API 31 (Android 12), where the base panel-height logic is kept unchanged.
     */
    private boolean isBeforeAndroid12(){
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S;
    }

    public void setAnchorInfo(Anchorinfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

        /**
         * Sends a room session request only when the chat target is the anchor and the user is
         * logged in; both results are ignored.
         */
        private void requestRoomInfo() {
            if(!anchorInfo.getUserId().equals(chatUserInfo.userId)){
                return;
            }
            if(!SharedPreferencesUtils.getInstance(this.getContext()).isIfUserLogin()){
                return;
            }
            String token = MelritiaApplication.getInstance().getUid();
            String path = MelritiaApplication.getInstance().getToken();
            MelriTiaManager.getInstance().sendRoomSessionRequest(getContext(), anchorInfo.getRoomId(), token, path, new OnGetDataListener() {
                @Override
                public void onSuccess(Object... object) {

                }

                @Override
                public void onFail() {
                }
            });
        }

        /**
         * Implemented by the host; request code 28 is what this view passes when the user is not
         * logged in.
         */
        public interface ChatLiveCallBack {
            void onActionRequired(int requestCode);

            int getCurrentCount();

            int getMaxCount();

            void onRoomRequired();

            void onMessageSent();
            void onBindingCheck(boolean isErrorToast);
        }

        public SingleChatView(Context context) {
            super(context);
        }

        public SingleChatView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SingleChatView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * A null user clears the target but leaves the previous hint text in place.
         */
        public void setTargetUser(SingleChatUserInfo chatUserInfo) {
            this.chatUserInfo = chatUserInfo;
            if(chatUserInfo != null){
                input.setHint(String.format(getResources().getString(R.string.liveTV_singleChat_hint), chatUserInfo.nickname));
            }
        }

        public void setChatLiveCallBack(ChatLiveCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public int getLayoutId() {
            return R.layout.view_chat_live2;
        }

        @Override
        public void setPanelHeight(int height) {
            if (isBeforeAndroid12()){
                super.setPanelHeight(height);
                return;
            }
            // A zero height only marks the expression panel as not ready and keeps the previously
            // stored height.
            if (height == 0) {
                expressionPanelReady = false;
            } else {
                // The panel is sized to the reported height but left hidden and closed until the
                // user opens it.
                expressionPanelReady = true;
                panelOpen = false;
                panelHeight = height;
                setEmojiIcon(false);
                expressionGrid.getLayoutParams().height = panelHeight;
                expressionGrid.setVisibility(View.GONE);
                expressionGrid.requestLayout();
            }
        }

        @Override
        public void initViews() {

            // The base class inflates the layout first, so the cover can be found; sendInput then
            // sets its first visibility.
            super.initViews();
            bindingCover = findViewById(R.id.chat_binding_cover);
            bindingCover.setOnClickListener(this);
            sendInput();
        }
    /**
     * Clears the input only and sets no length limit.
     */
    public void limitInputLength() {
        input.setText("");
    }

    public void sendInput(){
        // The cover is shown exactly when the binding prompt should not be skipped.
        boolean skip = BindingUtils.shouldSkipBindingPrompt(false);
        bindingCover.setVisibility(skip?View.GONE:View.VISIBLE);
        NSLogUtils.INSTANCE.iTag("NSLogUser", "是否跳过手机绑定--私聊", skip);
    }

        @Override
        public void onClick(View v) {
        //未绑定手机点击跳转
        if(v.getId() == R.id.chat_emoji || v.getId() == R.id.chat_input || v.getId() == R.id.chat_binding_cover){
            // Binding is satisfied, so the base view handles the tap normally and the host is told
            // no error toast is needed.
            if(BindingUtils.shouldSkipBindingPrompt(false)){
                super.onClick(v);
                callBack.onBindingCheck(false);
            } else {
                // The base view never sees the tap, so the emoji panel and keyboard stay closed.
                callBack.onBindingCheck(true);
            }
        } else {
            super.onClick(v);
        }

        }

    @Override
    public void sendText(String msg) {
            if (chatUserInfo == null) {
                return;
            }
            // Both login flags must be true; if either is false the host gets request code 28.
            if (SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                if (SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
                    int level = LocalUserInfo.getInstance(getContext()).getIntValue("level");
                    // Users below level 4 need a non-zero current count and a max count of at
                    // least 1; for example level 3 with count 2 and max 0 is blocked.
                    if (level < 4) {
                        int currentCount = callBack.getCurrentCount();
                        int maxCount = callBack.getMaxCount();
                        if (currentCount == 0 || 1 > maxCount) {
                            callBack.onRoomRequired();
                            requestRoomInfo();
                            return;
                        }
                    }
                    MobclickAgent.onEvent(getContext(), "pChat_send_msg");
                    sendPrivateMessage(msg, chatUserInfo.userId);
                } else {
                    callBack.onActionRequired(28);
                }
            } else {
                callBack.onActionRequired(28);
            }
        }

        /**
         * 发送私聊
         */
        private void sendPrivateMessage(String msg, String targetId) {
            ChatMessage cm = null;

            // Replies to the target id "100000" and to the user's own uid are refused with a
            // toast.
            if ("100000".equals(targetId)) {
                showToast("不可对系统进行回复");
                return;
            } else if (targetId.equals(MelritiaApplication.getInstance().getUid())) {
                showToast("不可对自己私聊");
                return;
            }
            // An empty message sends nothing and does not trigger onMessageSent.
            if (msg.length() > 0) {
                cm = new ChatMessage();
                cm.funID = 11001;
                MsgData data = new MsgData();
                data.user = new Chat2User();
                data.setIsSend(true);
                data.user.userId = MelritiaApplication.getInstance().getUid();
                data.user.avatar = MelritiaApplication.getInstance().getIcon();
                data.user.nickname = MelritiaApplication.getInstance().getNickname();
                data.token = MelritiaApplication.getInstance().getAppDeviceId();
                data.targetId = targetId;

                data.msgType = 0x01;
                data.type = 1;
                data.content = msg;
                // Levels are read as integers and prefixed, so level 5 becomes "V5" and anchor
                // level 2 becomes "S2".
                data.user.userLevel = "V" + LocalUserInfo.getInstance(getContext()).getIntValue("level");
                data.user.anchorLevel = "S" + LocalUserInfo.getInstance(getContext()).getIntValue("anchorLevel");
                data.user.userType = 2;
                cm.setData(data);
                SocketManager.getInstance().sendChatMessage(cm);
                // The host is notified right after the message is handed to the socket manager.
                callBack.onMessageSent();
            }
        }

}
