/*
 * Renders one chat conversation in a ListView, choosing one of six row layouts per MsgData: sent
 * and received text bubbles, two notice rows sharing one layout, a recharge prompt and a profile
 * card. getItemViewType maps itemType 2 to 5 to the notice and card types and otherwise splits on
 * isSend. getView inflates a layout and tags a holder on first use, and rebinds the tagged holder
 * on reuse. The avatar URLs, the remaining-message count and AnchorGuideInfo are adapter-wide
 * state shared by every row of their type, not read from each message, and clicks are forwarded to
 * the MessageAdapter2CallBack.
 */
package com.cn.melritia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.entity.AnchorGuideInfo;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2SmileUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.YDatetime;
import com.cn.melritia.widget.GifView;

import java.util.List;

public class MessageAdapter2 extends BaseImageAdapter<MsgData> {

    /**
     * View-type ids must stay within 0 to 5 to match getViewTypeCount. The notice and card ids
     * equal the MsgData.itemType values that select them.
     */
    public static final int SEND_TYPE = 0;
    public static final int RECEIVE_TYPE = 1;
    public static final int CHAT_COUNT_TYPE = 2;
    public static final int RECHARGE_REMIND_TYPE = 3;
    public static final int COPYWRITING_TYPE = 4;
    public static final int USER_CARD_TYPE = 5;

    private String friend_avatarUrl;
    private String local_avatarUrl;
    /**
     * Shown in every CHAT_COUNT row and updated through changeChatRemainNum.
     */
    private int chatRemainNum = 0;
    /**
     * Profile data for the USER_CARD row. The full constructor replaces null with an empty
     * AnchorGuideInfo so the card binder can read its fields.
     */
    private AnchorGuideInfo anchorGuideInfo;
    private MessageAdapter2CallBack callBack;

    /**
     * Implemented by the host. avatarClick receives 1 for the local user's avatar and 0 for the
     * friend's.
     */
    public interface MessageAdapter2CallBack {
        void go2recharge();

        void go2Room();

        void avatarClick(int type);
    }

    public MessageAdapter2(Context context, List<MsgData> mData) {
        super(context, mData);
    }

    public MessageAdapter2(Context context, List<MsgData> mData, String friend_avatarUrl, String local_avatarUrl, int chatRemainNum, AnchorGuideInfo anchorGuideInfo, MessageAdapter2CallBack callBack) {
        super(context, mData);
        this.friend_avatarUrl = friend_avatarUrl;
        this.local_avatarUrl = local_avatarUrl;
        this.chatRemainNum = chatRemainNum;
        this.anchorGuideInfo = anchorGuideInfo;
        if (this.anchorGuideInfo == null) {
            this.anchorGuideInfo = new AnchorGuideInfo();
        }
        this.callBack = callBack;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, so that ListView
        // keeps a separate recycling pool for each layout.
        return 6;
    }

    /**
     * Only stores the value; rows already on screen show the new count the next time a CHAT_COUNT
     * row is bound.
     */
    public void changeChatRemainNum(int num) {
        this.chatRemainNum = num;
    }

    @Override
    public int getItemViewType(int position) {
        MsgData data = mData.get(position);
        // Dedicated item types take precedence over direction, so an itemType 3 message is a
        // recharge row whether or not isSend is true. Any other itemType, such as 0 or 1, falls
        // back to SEND_TYPE or RECEIVE_TYPE.
        if (data.itemType == 2) {
            return CHAT_COUNT_TYPE;
        } else if (data.itemType == 3) {
            return RECHARGE_REMIND_TYPE;
        } else if (data.itemType == 4) {
            return COPYWRITING_TYPE;
        } else if (data.itemType == 5) {
            return USER_CARD_TYPE;
        } else {
            return data.isSend() ? SEND_TYPE : RECEIVE_TYPE;
        }
    }

    /**
     * Shared by the text, notice and recharge rows. Each layout fills only the fields it has: for
     * example, tv_no_send is looked up only for sent rows, and the notice fields stay null in
     * bubble rows.
     */
    private static final class ViewHolderText {
        TextView tv_content, tv_no_send;
        ImageView iv_userAvatar;
        TextView tv_date;

        TextView tv_chatCountHint, tv_chatCountNum;
        TextView tv_accost_talk, tv_accost_hint;
    }

    /**
     * Holds the profile-card views, which are looked up once at inflation.
     */
    private static final class ViewHolderUserCard {
        ImageView iv_avatar;
        TextView tv_nickname, tv_autograph;
        TextView tv_sex, tv_address, tv_widget;
        TextView tv_talk, msg_onLive;
        GifView gif_onLive;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MsgData data = mData.get(position);
        int viewType = getItemViewType(position);

        // On first use a layout is inflated, its views are looked up once, and the holder is bound
        // and stored as the view tag. On reuse ListView hands back a view of the same type, so the
        // tag can be cast back to that type's holder.
        if (convertView == null) {
            switch (viewType) {
                case SEND_TYPE:
                    ViewHolderText holder = new ViewHolderText();
                    convertView = mInflater.inflate(R.layout.row_new_chat_send, parent, false);
                    holder.tv_content = (TextView) convertView.findViewById(R.id.inbox_lv_item_msg);
                    holder.iv_userAvatar = (ImageView) convertView.findViewById(R.id.inbox_lv_item_avatar);
                    holder.tv_date = (TextView) convertView.findViewById(R.id.inbox_lv_item_date);
                    holder.tv_no_send = (TextView) convertView.findViewById(R.id.textView2);
                    textHolderSend(holder, data);
                    convertView.setTag(holder);
                    break;
                case RECEIVE_TYPE:
                    ViewHolderText holder1 = new ViewHolderText();
                    convertView = mInflater.inflate(R.layout.row_new_chat_receive, parent, false);
                    holder1.tv_content = (TextView) convertView.findViewById(R.id.inbox_lv_item_msg);
                    holder1.iv_userAvatar = (ImageView) convertView.findViewById(R.id.inbox_lv_item_avatar);
                    holder1.tv_date = (TextView) convertView.findViewById(R.id.inbox_lv_item_date);
                    textHolderReceive(holder1, data);
                    convertView.setTag(holder1);
                    break;
                case CHAT_COUNT_TYPE:
                    ViewHolderText holderCC = new ViewHolderText();
                    convertView = mInflater.inflate(R.layout.row_new_chat_remind, parent, false);
                    holderCC.tv_chatCountHint = (TextView) convertView.findViewById(R.id.inbox_lv_item_chatCount_hint);
                    holderCC.tv_chatCountNum = (TextView) convertView.findViewById(R.id.inbox_lv_item_chatCount_num);
                    textHolderChatCount(holderCC, data);
                    convertView.setTag(holderCC);
                    break;
                // COPYWRITING and CHAT_COUNT inflate the same layout and differ only in which of
                // its two text views their binder makes visible.
                case COPYWRITING_TYPE:
                    ViewHolderText holderC = new ViewHolderText();
                    convertView = mInflater.inflate(R.layout.row_new_chat_remind, parent, false);
                    holderC.tv_chatCountHint = (TextView) convertView.findViewById(R.id.inbox_lv_item_chatCount_hint);
                    holderC.tv_chatCountNum = (TextView) convertView.findViewById(R.id.inbox_lv_item_chatCount_num);
                    textHolderCopywriting(holderC, data);
                    convertView.setTag(holderC);
                    break;
                case RECHARGE_REMIND_TYPE:
                    ViewHolderText holderC2 = new ViewHolderText();
                    convertView = mInflater.inflate(R.layout.row_new_chat_recharge, parent, false);
                    holderC2.tv_accost_talk = (TextView) convertView.findViewById(R.id.accost_talk);
                    holderC2.tv_accost_hint = (TextView) convertView.findViewById(R.id.accost_hint);
                    textHolderRechargeRemind(holderC2, data);
                    convertView.setTag(holderC2);
                    break;
                case USER_CARD_TYPE:
                    ViewHolderUserCard holderUC = new ViewHolderUserCard();
                    convertView = mInflater.inflate(R.layout.row_new_chat_card, parent, false);
                    holderUC.iv_avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
                    holderUC.tv_nickname = (TextView) convertView.findViewById(R.id.user_nickname);
                    holderUC.tv_sex = (TextView) convertView.findViewById(R.id.user_sex);
                    holderUC.tv_address = (TextView) convertView.findViewById(R.id.user_address);
                    holderUC.tv_widget = (TextView) convertView.findViewById(R.id.user_widget);
                    holderUC.gif_onLive = (GifView) convertView.findViewById(R.id.onLiveGif);
                    holderUC.msg_onLive = (TextView) convertView.findViewById(R.id.onLiveMsg);
                    holderUC.tv_talk = (TextView) convertView.findViewById(R.id.accost_talk);
                    holderUC.tv_autograph = (TextView) convertView.findViewById(R.id.user_autograph);
                    textHolderUserCard(holderUC, data);
                    convertView.setTag(holderUC);
                    break;
            }
        } else {
            // A failed rebind, for example a tag of an unexpected holder class, is only printed,
            // and the view is returned as it was.
            try {
                switch (viewType) {
                    case SEND_TYPE:
                        textHolderSend((ViewHolderText) convertView.getTag(), data);
                        break;
                    case RECEIVE_TYPE:
                        textHolderReceive((ViewHolderText) convertView.getTag(), data);
                        break;
                    case COPYWRITING_TYPE:
                        textHolderCopywriting((ViewHolderText) convertView.getTag(), data);
                        break;
                    case RECHARGE_REMIND_TYPE:
                        textHolderRechargeRemind((ViewHolderText) convertView.getTag(), data);
                        break;
                    case CHAT_COUNT_TYPE:
                        textHolderChatCount((ViewHolderText) convertView.getTag(), data);
                        break;
                    case USER_CARD_TYPE:
                        textHolderUserCard((ViewHolderUserCard) convertView.getTag(), data);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    private void textHolderSend(ViewHolderText holder, MsgData data) {
        try {
            // The sender's avatar always comes from local_avatarUrl, not from the message.
            ImageLoaderUtilsKt.setImageDefaultUserIconUrl(holder.iv_userAvatar, local_avatarUrl);
            holder.iv_userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.avatarClick(1);
                }
            });
            // Content passes through the smiley converter before display. The date is formatted to
            // the minute and shown only when the message's isChatShowDate is set.
            holder.tv_content.setText(Reflect2SmileUtils.getSmiledText(mContext, data.getContent()));
            holder.tv_date.setText(YDatetime.formatDateMinute(data.getDatetime()));
            holder.tv_date.setVisibility(data.isChatShowDate ? View.VISIBLE : View.GONE);

            // setFlags replaces all paint flags with the underline flag alone, which is why
            // anti-aliasing is switched back on right after.
            holder.tv_no_send.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.tv_no_send.getPaint().setAntiAlias(true);

            // The not-sent notice shows only when the message's user has isNoSendSingleChat equal
            // to 1. Both branches set visibility because the view may be recycled from a row that
            // showed it.
            if (1 == data.user.isNoSendSingleChat) {
                holder.tv_no_send.setVisibility(View.VISIBLE);
            } else {
                holder.tv_no_send.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any exception in the steps above ends this bind at the failing step and is printed.
            e.printStackTrace();
        }
    }

    private void textHolderReceive(ViewHolderText holder1, MsgData data) {
        try {
            // Received rows use friend_avatarUrl and report avatar clicks with 0. Otherwise the
            // binding mirrors textHolderSend without the not-sent notice.
            ImageLoaderUtilsKt.setImageDefaultUserIconUrl(holder1.iv_userAvatar, friend_avatarUrl);
            holder1.iv_userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.avatarClick(0);
                }
            });
            holder1.tv_content.setText(Reflect2SmileUtils.getSmiledText(mContext, data.getContent()));
            holder1.tv_date.setText(YDatetime.formatDateMinute(data.getDatetime()));
            holder1.tv_date.setVisibility(data.isChatShowDate ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void textHolderChatCount(ViewHolderText holderCC, MsgData data) {
        holderCC.tv_chatCountHint.setText(SpannableUtils.colorInRange("对方为甜心宝贝，快和Ta聊聊", "#FF6094", 3, 7));
        // Fills the placeholder with the adapter-wide count rather than a value from the message,
        // e.g. chatRemainNum 5 puts 5 into the text.
        holderCC.tv_chatCountNum.setText(String.format("当前剩余搭讪消息：%1$s条", chatRemainNum));
        // Both visibilities are set explicitly because this layout is shared with COPYWRITING
        // rows, which show the opposite text view.
        holderCC.tv_chatCountHint.setVisibility(View.GONE);
        holderCC.tv_chatCountNum.setVisibility(View.VISIBLE);
    }

    private void textHolderCopywriting(ViewHolderText holderCC, MsgData data) {
        // Colours the characters from index 3 to 7 of the hint via SpannableUtils.colorInRange and
        // shows only the hint view.
        holderCC.tv_chatCountHint.setText(SpannableUtils.colorInRange("对方为甜心宝贝，快和Ta聊聊", "#FF6094", 3, 7));
        holderCC.tv_chatCountHint.setVisibility(View.VISIBLE);
        holderCC.tv_chatCountNum.setVisibility(View.GONE);

    }

    private void textHolderRechargeRemind(ViewHolderText holderCC, MsgData data) {
        // Colours the range 8 to 17 of the prompt. The talk button forwards to go2recharge.
        holderCC.tv_accost_hint.setText(SpannableUtils.colorInRange("搭讪消息用完啦，快去看Ta直播吧~", "#FA4989", 8, 17));
        holderCC.tv_accost_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.go2recharge();
            }
        });
    }

    private void textHolderUserCard(ViewHolderUserCard holder, MsgData data) {
        // Every card reads the single adapter-wide anchorGuideInfo, so all USER_CARD rows show the
        // same profile whatever the message holds.
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(holder.iv_avatar, anchorGuideInfo.headImg);
        holder.tv_nickname.setText(anchorGuideInfo.nickName);
        holder.tv_autograph.setText(String.format("\"%s\"", anchorGuideInfo.remark));
        // An age of 0 is shown as empty text. A sex value of 2 sets the selected state on the same
        // view, e.g. age 23 with sex 2 shows "23" in the selected state.
        holder.tv_sex.setText(anchorGuideInfo.age == 0 ? "" : String.valueOf(anchorGuideInfo.age));
        holder.tv_sex.setSelected(anchorGuideInfo.sex == 2);
        // An empty or null city falls back to a fixed placeholder literal.
        holder.tv_address.setText(TextUtils.isEmpty(anchorGuideInfo.city) ? "火星" : anchorGuideInfo.city);
        holder.tv_widget.setText(anchorGuideInfo.getHeightAndWeight());
        // The height-and-weight view is hidden when getHeightAndWeight returns empty or null, so
        // no blank field is shown.
        holder.tv_widget.setVisibility(TextUtils.isEmpty(anchorGuideInfo.getHeightAndWeight()) ? View.GONE : View.VISIBLE);


        // The animation resource is set on every bind. The animation and its message are shown
        // only when liveState is 1.
        holder.gif_onLive.setMovieResource(R.raw.gif_online3);
        holder.gif_onLive.setVisibility(anchorGuideInfo.liveState == 1 ? View.VISIBLE : View.GONE);
        holder.msg_onLive.setVisibility(anchorGuideInfo.liveState == 1 ? View.VISIBLE : View.GONE);

        // The talk button on the card forwards to go2Room through the callback.
        holder.tv_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.go2Room();
            }
        });


    }

    @Override
    public void loadVisibleView(AbsListView view) {
        super.loadVisibleView(view);
    }
}
