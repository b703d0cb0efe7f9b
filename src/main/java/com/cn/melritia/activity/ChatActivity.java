/*
 * On create, it reads the other user from the intent, loads the newest stored messages of the
 * conversation, and subscribes to the app-wide IM live data until the screen is destroyed. Each
 * send builds two messages: one for the socket, from this user, and a local copy that is saved
 * through FriendsDao and appended to the list. Incoming messages from the other user are appended
 * and mark the conversation read. The message list is shared with the adapter, so every change to
 * it is followed by a notify call.
 */
package com.cn.melritia.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.IMMessageSingleAdapter;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.db.FriendsDao;
import com.cn.melritia.db.MessageDao;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.helper.IMMsgLiveData;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.widget.chat.ChatActView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 私聊界面: the conversation with one user (extras userId, nickname, avatarUrl, userLevel,
 * anchorLevel, userType, isOfficialUser). It shows the stored messages of that user, sends what
 * is typed over the IM socket (funID 11001, msgType 1, as the room's private chat does), keeps a
 * copy of each sent message under the other user so the message list shows the conversation, and
 * appends the messages of that user that the IM stream brings while it is open.
 */
public class ChatActivity extends YActivity implements ChatActView.OnChatViewListener {

    /**
     * At most 50 stored messages are loaded when the screen opens.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * The same list object the adapter holds; it is changed in place and never replaced.
     */
    private final List<MsgData> messages = new ArrayList<>();
    private IMMessageSingleAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Built from intent extras in onCreate; imObserver and onSend read its userId, so it must be
     * set before observing starts.
     */
    private Chat2User otherUser;
    /** The IM stream's latest message when the screen opened: stored already, so loadMessages shows it. */
    private MsgData storedAtOpen;

    /**
     * observeForever ignores the lifecycle, so this stays subscribed, even while the screen is
     * paused, until onDestroy removes it.
     */
    private final Observer<MsgData> imObserver = new Observer<MsgData>() {
        @Override
        public void onChanged(@Nullable MsgData msg) {
            // A new observer is handed the stream's latest message at once; that one is shown already.
            if (msg == null || msg == storedAtOpen || msg.user == null || !otherUser.userId.equals(msg.user.userId)) {
                return;
            }
            // Example: with otherUser id 42, a message whose user.userId is 42 is appended, while
            // one from user 7 or with no user is skipped.
            addMessage(msg);
            // The conversation is on screen, so the new message counts as read at once.
            MessageDao.getInstance().markReadByUser(MelritiaApplication.getInstance().getUid(), otherUser.userId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        registerActivity();
        initTitleBar();

        otherUser = new Chat2User();
        otherUser.userId = getIntent().getStringExtra("userId");
        otherUser.nickname = getIntent().getStringExtra("nickname");
        otherUser.avatar = getIntent().getStringExtra("avatarUrl");
        // get with String.valueOf accepts a level of any type, and an absent extra becomes the
        // text "null"; getExtras() must not be null here.
        otherUser.userLevel = String.valueOf(getIntent().getExtras().get("userLevel"));
        otherUser.anchorLevel = String.valueOf(getIntent().getExtras().get("anchorLevel"));
        // Defaults to 2 when the extra is missing.
        otherUser.userType = getIntent().getIntExtra("userType", 2);
        otherUser.ifOfficialUser = getIntent().getBooleanExtra("isOfficialUser", false);
        setTitleText(otherUser.nickname);

        recyclerView = findViewById(R.id.chat_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IMMessageSingleAdapter(R.layout.item_single_msg, messages);
        recyclerView.setAdapter(adapter);
        ((ChatActView) findViewById(R.id.chat_customView)).setOnChatViewListener(this);

        // Loading comes before the stream's current value is read, and the observer is added last,
        // so the message already stored at open is not appended twice.
        loadMessages();
        storedAtOpen = IMMsgLiveData.instance.getValue();
        IMMsgLiveData.instance.observeForever(imObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops the app-wide live data from calling into this activity after
        // it closes.
        IMMsgLiveData.instance.removeObserver(imObserver);
    }

    /** The stored conversation, oldest first; opening it marks it read. */
    private void loadMessages() {
        String uid = MelritiaApplication.getInstance().getUid();
        List<MsgData> stored = MessageDao.getInstance().loadMessages(uid, otherUser.userId, 0, PAGE_SIZE);
        // Reversed so the list reads oldest at the top and newest at the bottom, next to the
        // input.
        Collections.reverse(stored);
        // clear and addAll keep the list object the adapter holds.
        messages.clear();
        messages.addAll(stored);
        adapter.notifyDataSetChanged();
        scrollToLast();
        MessageDao.getInstance().markReadByUser(uid, otherUser.userId);
    }

    private void addMessage(MsgData msg) {
        messages.add(msg);
        // Only the new row is inserted, so the existing rows are not rebound.
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToLast();
    }

    private void scrollToLast() {
        // The guard is needed because on an empty list size() - 1 is -1.
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void onSend(String text) {
        // The system account and the user's own id take no private message, as in the room.
        if ("100000".equals(otherUser.userId)) {
            showMsgToast("不可对系统进行回复");
            return;
        }
        String uid = MelritiaApplication.getInstance().getUid();
        if (otherUser.userId.equals(uid)) {
            showMsgToast("不可对自己私聊");
            return;
        }
        // Blank text such as "   " sends nothing and shows no toast.
        if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
            return;
        }
        // One timestamp serves both messages, so their datetime and msgId agree.
        long now = System.currentTimeMillis();
        MsgData data = new MsgData();
        data.user = new Chat2User();
        data.setIsSend(true);
        data.user.userId = uid;
        data.user.avatar = MelritiaApplication.getInstance().getIcon();
        data.user.nickname = MelritiaApplication.getInstance().getNickname();
        // Levels are sent as "V" or "S" plus the stored number; for example, level 12 gives "V12".
        data.user.userLevel = "V" + LocalUserInfo.getInstance(this).getIntValue("level");
        data.user.anchorLevel = "S" + LocalUserInfo.getInstance(this).getIntValue("anchorLevel");
        data.user.userType = 2;
        // The device id travels in the token field.
        data.token = MelritiaApplication.getInstance().getAppDeviceId();
        data.targetId = otherUser.userId;
        data.msgType = 0x01;
        data.type = 1;
        data.content = text;
        data.datetime = now;
        // Example: uid 1001 at time t gives msgId "1001_t", distinct for each send by this user in
        // a different millisecond.
        data.msgId = uid + "_" + now;
        ChatMessage cm = new ChatMessage();
        cm.funID = 11001;
        cm.setData(data);
        // The socket message goes out before the local copy is saved, and the send's outcome is
        // not awaited.
        SocketManager.getInstance().sendChatMessage(cm);

        // The stored copy is filed under the other user, like the messages that user sends.
        MsgData copy = new MsgData();
        // copy.user is the other user, not this one, so the saved copy sits with that user's
        // conversation, while isSend marks it as this user's own message.
        copy.user = otherUser;
        copy.setIsSend(true);
        // Marked read, since the sender has already seen it.
        copy.setIsRead(true);
        copy.targetId = otherUser.userId;
        copy.msgType = 0x01;
        copy.type = 1;
        copy.content = text;
        copy.datetime = now;
        copy.msgId = data.msgId;
        FriendsDao.getInstance().saveMessage(copy, 1, uid);
        // The saved copy, not the socket message, is shown, so the new row matches what
        // loadMessages reads back later.
        addMessage(copy);
    }

    @Override
    public void onLoginRequired() {
        // Opens the login screen for a result with request code 0.
        GotoActivityUtil.startLoginNoBgForResult(this, 0);
    }

    @Override
    public void onInputClick() {
        // Keeps the newest message in view when the input is tapped.
        scrollToLast();
    }
}
