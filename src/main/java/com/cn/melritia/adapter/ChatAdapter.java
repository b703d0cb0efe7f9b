/*
 * Adapts the room chat's message list to a ListView by borrowing IMMessageAdapter's row drawing.
 * getView recycles rows through RecyclerViewHolder, hands each row to rowAdapter.convert and then
 * attaches the user tap listener. The adapter keeps its own copy of the messages, which
 * setMessages replaces whole. Clicks and scroll gestures go out through ChatActionListener and
 * ChatSendCallback, while image options, gift icon URLs and nicknames are stored on the adapter
 * through setters.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cn.melritia.R;
import com.cn.melritia.entity.im.Chat2UserUpGrade;
import com.cn.melritia.entity.im.ChatHorn;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The room chat's list (fragment.ChatFragment's ListView): each message is drawn as the room's
 * chat rows are, by IMMessageAdapter; a horn's room link goes to the action listener, a tap on a
 * user's line goes to the send callback (the chat opens that user's card), and a touch scroll of
 * the list closes the chat's panels.
 */
public class ChatAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    public interface EmptyChatListener {
    }

    public interface ChatActionListener {
        void onListClicked();

        void onHornClicked(ChatHorn chatHorn);

        void onOpenHornPanel();

        void onLinkClicked(String url);
    }

    public interface ChatSendCallback {
        void onUserClicked(String userId, String userNickname, int type);
    }

    private final Context context;
    private final IMMessageAdapter rowAdapter;
    private final ChatActionListener actionListener;
    private final ChatSendCallback sendCallback;
    private List<MsgData> messages;
    private DisplayImageOptions defaultOptions;
    private DisplayImageOptions avatarOptions;
    private DisplayImageOptions medal1Options;
    private DisplayImageOptions medal2Options;
    private Map<String, String> giftIconUrls = new HashMap<>();
    private Map<String, String> userNicknames = new HashMap<>();

    /**
     * Both listeners are called from row and scroll callbacks, so neither may be null once rows
     * are tapped or the list scrolls.
     */
    public ChatAdapter(Context context, String anchorNickname, String roomId, String anchorIcon, List<MsgData> messages,
                       EmptyChatListener emptyListener, final ChatActionListener actionListener, ChatSendCallback sendCallback) {
        this.context = context;
        // A copy, so changes to the caller's list show only after setMessages.
        this.messages = new ArrayList<>(messages);
        this.actionListener = actionListener;
        this.sendCallback = sendCallback;
        // Of the row adapter's callbacks, only the horn's room link is forwarded; upgrade links
        // and private-chat guides do nothing here.
        rowAdapter = new IMMessageAdapter(context, R.layout.lv_item_room_chat, this.messages, new IMMessageAdapter.OnChatContentViewClickListener() {
            @Override
            public void onPChatGuide(int type) {
            }

            @Override
            public void onGo2Room(Chat2UserUpGrade chat2UserUpGrade) {
            }

            @Override
            public void onGo2Room(ChatHorn chatHorn) {
                actionListener.onHornClicked(chatHorn);
            }
        });
        // The chat is not told the anchor's id: no row is marked as the room anchor's.
        rowAdapter.setAnchorInfo("", anchorNickname, roomId, anchorIcon);
    }

    /**
     * The options stay null until this is called; the getters below return whatever was set.
     */
    public void setImageOptions(DisplayImageOptions defaultOptions, DisplayImageOptions avatarOptions,
                                DisplayImageOptions medal1Options, DisplayImageOptions medal2Options) {
        this.defaultOptions = defaultOptions;
        this.avatarOptions = avatarOptions;
        this.medal1Options = medal1Options;
        this.medal2Options = medal2Options;
    }

    public DisplayImageOptions getDefaultOptions() {
        return defaultOptions;
    }

    public DisplayImageOptions getAvatarOptions() {
        return avatarOptions;
    }

    public DisplayImageOptions getMedal1Options() {
        return medal1Options;
    }

    public DisplayImageOptions getMedal2Options() {
        return medal2Options;
    }

    public void setGiftIconUrls(Map<String, String> giftIconUrls) {
        this.giftIconUrls = giftIconUrls;
    }

    public void setUserNicknames(Map<String, String> userNicknames) {
        this.userNicknames = userNicknames;
    }

    /** The chat's messages changed: the list shows a copy of them. */
    public void setMessages(List<MsgData> messages) {
        this.messages = new ArrayList<>(messages);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public MsgData getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setMessages.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecyclerViewHolder holder;
        // A null convertView means a new row: the holder is inflated and kept in the row's tag, so
        // later reuse finds it again.
        if (convertView == null) {
            holder = RecyclerViewHolder.createViewHolder(context, parent, R.layout.lv_item_room_chat);
            holder.getConvertView().setTag(holder);
        } else {
            holder = (RecyclerViewHolder) convertView.getTag();
        }
        final MsgData message = getItem(position);
        rowAdapter.convert(holder, message);
        // Set on every bind, and cleared for messages without a user, so a recycled row never
        // keeps the previous message's listener.
        holder.getView(R.id.textView).setOnClickListener(message.getUser() == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is final and captured, so a tap reports the user of the message
                // bound at that time.
                sendCallback.onUserClicked(message.getUser().getUserId(), message.getUser().getNickname(), message.getUser().getUserType());
            }
        });
        return holder.getConvertView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger-driven scroll counts; flings and the return to idle are ignored. This runs
        // only if the list registers this adapter as its scroll listener.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            actionListener.onListClicked();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
