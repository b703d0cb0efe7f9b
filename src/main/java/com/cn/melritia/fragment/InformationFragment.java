package com.cn.melritia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.MessageFriendInfoActivity;
import com.cn.melritia.activity.MessageSysInfoActivity;
import com.cn.melritia.activity.NewspaperActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.entity.InboxVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.listener.OnMsgCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.OperateDaoUtil;
import com.cn.melritia.util.Reflect2SmileUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends YFragmentV4 {

    /**
     * Rows shown in the list, in display order; onCreate builds them and the index fields below
     * point into this list.
     */
    private List<MsgTypeInfo> msgTypes;
    private List<GwFilesVo> newspapers;
    private Anchorinfo anchorInfo;
    private RecyclerViewAdapter<MsgTypeInfo> adapter;
    private OnMsgCallback msgCallback;
    /**
     * Positions of the newspaper, chat and system rows in msgTypes. When the newspaper row is left
     * out, onCreate shifts chat to 0 and system to 1, so every update must go through these
     * fields, not fixed numbers.
     */
    private int newspaperIndex = 0;
    private int chatIndex = 1;
    private int sysIndex = 2;
    /**
     * Datetime of the latest locally stored system message; the server inbox entry only replaces
     * the row when it is newer than this. Zero means nothing is stored locally, so any inbox entry
     * wins.
     */
    private long lastSysTime = 0;

    public static InformationFragment newInstance() {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the list from msgTypes. Rows are bound by position, so updates elsewhere must edit
     * the MsgTypeInfo at the matching index and then notify that index.
     */
    public void initUI(View view) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        adapter = new RecyclerViewAdapter<MsgTypeInfo>(getActivity() ,
                com.cn.melritia.R.layout.lv_item_main_info, msgTypes) {
            @Override
            public void convert(RecyclerViewHolder holder, MsgTypeInfo info) {
                holder.setImageBitmap(com.cn.melritia.R.id.inbox_chat_icon, info.iconRes);
                holder.setText(com.cn.melritia.R.id.inbox_chat_typeName, info.title);
                TextView contentTv = (TextView) holder.getView(com.cn.melritia.R.id.inbox_chat_content);
                // An empty preview shows the "no data" text and clears the time; a filled preview
                // is run through the smiley conversion. Both clear the view first because recycled
                // holders keep old text.
                if (YValidateUtil.isEmpty(info.content)) {
                    contentTv.setText("");
                    contentTv.append(SpannableUtils.makeTextTransparent("i"));
                    contentTv.append(InformationFragment.this.getString(com.cn.melritia.R.string.notData_msg));
                    holder.setText(com.cn.melritia.R.id.inbox_chat_receiveTime, "");
                } else {
                    contentTv.setText("");
                    contentTv.append(SpannableUtils.makeTextTransparent("i"));
                    contentTv.append(Reflect2SmileUtils.getSmiledText(InformationFragment.this.getActivity(),info.content));
                    holder.setText(com.cn.melritia.R.id.inbox_chat_receiveTime, info.time);
                }
                // Only whether there is anything unread is shown, not the number itself.
                if (info.unreadCount > 0) {
                    holder.getView(com.cn.melritia.R.id.inbox_chat_unReadCount).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(com.cn.melritia.R.id.inbox_chat_unReadCount).setVisibility(View.GONE);
                }
            }
        };
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dispatch goes by the row's type code (1 newspaper, 3 private chat, 4 system),
                // not its position, because positions shift when the newspaper row is absent.
                int type = msgTypes.get(position).type;
                String title = msgTypes.get(position).title;
                switch (type) {
                    case 1:
                        //跳转到战报
                        Intent intent = new Intent(getActivity(), NewspaperActivity.class);
                        // Passes the list from the last successful loadNewspapers, or the empty
                        // list from onCreate if none has arrived yet.
                        intent.putParcelableArrayListExtra("newspaperList", (ArrayList) newspapers);
                        intent.setExtrasClassLoader(GwFilesVo.class.getClassLoader());
                        startActivity(intent);
                        break;
                    case 3:

                        // When private chat is restricted, the user is sent to the login screen
                        // (source 26) instead of the chat screen.
                        if (Utils.isPrivateChatRestricted(getContext())) {
                            GotoActivityUtil.startLoginNoBgForResult(getActivity(), 26);
                        } else {
                            MobclickAgent.onEvent(getContext(), "discover_pchat");
                            Intent intentPChat = new Intent(getActivity(), MessageFriendInfoActivity.class);
                            intentPChat.putExtra("title", title);
                            startActivity(intentPChat);
                        }

                        break;
                    case 4:
                        //跳转到系统消息
                        Intent intentSys = new Intent(getActivity(), MessageSysInfoActivity.class);
                        intentSys.putExtra("title", title);
                        // Carries the gift anchor found by checkNewPeopleGift; before any gift is
                        // found this is the empty Anchorinfo made in onCreate.
                        intentSys.putExtra("newPeopleGift_anchor", anchorInfo);
                        startActivity(intentSys);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnMsgCallback; any other host fails here right away
        // with a clear message.
        try {
            msgCallback = (OnMsgCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现OnMsgCallback接口");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msgTypes = new ArrayList<>();
        newspapers = new ArrayList<>();
        anchorInfo = new Anchorinfo();
        MsgTypeInfo msgTypeInfo = null;
        // The newspaper row is added only when newspapers are enabled. Without it, the chat and
        // system indices move down by one.
        if (!Utils.isNewspaperDisabled(getContext())) {
            msgTypeInfo = new MsgTypeInfo(com.cn.melritia.R.drawable.ic_msg_type_report, 1,
                    getString(com.cn.melritia.R.string.main_msg_type_report),
                    "", "", 0);
            msgTypes.add(msgTypeInfo);
        } else {
            chatIndex = 0;
            sysIndex = 1;
        }

        msgTypeInfo = new MsgTypeInfo(com.cn.melritia.R.drawable.ic_msg_type_private_chat, 3,
                getString(com.cn.melritia.R.string.main_msg_type_pChat),
                "", "", 0);
        msgTypes.add(msgTypeInfo);

        msgTypeInfo = new MsgTypeInfo(com.cn.melritia.R.drawable.ic_msg_type_sys, 4,
                getString(com.cn.melritia.R.string.main_msg_type_sys),
                "", "", 0);
        msgTypes.add(msgTypeInfo);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.cn.melritia.R.layout.layout_information, container, false);
        view.findViewById(R.id.back).setVisibility(View.GONE);
        ((TextView)view.findViewById(com.cn.melritia.R.id.title)).setText(getString(com.cn.melritia.R.string.main_tab_msg));
        initUI(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Asks the host to refresh whenever visibility changes, whether the fragment is being
        // shown or hidden.
        super.onHiddenChanged(hidden);
        if (msgCallback != null) {
            msgCallback.onMsgReceived();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every row on each resume. Newspapers are fetched only when their row exists,
        // since newspaperIndex would otherwise point at the chat row.
        updateMsg();
        if (!Utils.isNewspaperDisabled(getContext())) {
            loadNewspapers();
        }
    }

    /**
     * Fetches the server's system inbox and uses its first entry when it is newer than the local
     * message. Users who have not recharged then go on to the new-people gift check, which does
     * the notify; others are notified here.
     */
    private void loadSysInbox() {
        final String userId = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestSessionDetail(getActivity(), userId, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                try {
                    String content = (String) obj[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, content);
                    List<JsonParseInterface> inboxVoList = JsonUtil
                            .parseJSonList(InboxVo.class, content, "list");
                    if (inboxVoList != null && inboxVoList.size() > 0) {
                        InboxVo inboxVo = (InboxVo) inboxVoList.get(0);
                        // The local message from loadMsgs wins over an inbox entry of the same or
                        // older time.
                        if (inboxVo.getSendTime() > lastSysTime) {
                            msgTypes.get(sysIndex).content = inboxVo.getContent();
                            msgTypes.get(sysIndex).time = inboxVo.getTimestampFormat();
                            msgTypes.get(sysIndex).unreadCount = 0;
                        }
                    }
                    if (!LocalUserInfo.getInstance(getContext()).getBooleanValue("isRecharge")) {
                        checkNewPeopleGift(userId, token);
                    } else {
                        // The system row is notified only here or after the gift check. loadMsgs
                        // edits the row but leaves the refresh to this request.
                        adapter.notifyItemChanged(sysIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // On failure the row still refreshes, so whatever loadMsgs wrote becomes visible.
                adapter.notifyItemChanged(sysIndex);
            }
        });
    }

    private void loadNewspapers() {
        MelriTiaManager.getInstance().sendBannerRequest(getActivity(), 2, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                String content = (String) obj[0];
                Result result = JsonUtil.parseJSonObject(Result.class, content);
                if (result != null) {
                    try {
                        switch (result.status) {
                            case 0:
                                // On status 0 the whole newspaper list replaces the previous one.
                                // The row shows the first entry's title and start time, or empty
                                // text when the list is empty.
                                List<JsonParseInterface> newspaperVoList = JsonUtil.parseJSonList(GwFilesVo.class, content, "list");
                                if (newspaperVoList != null) {
                                    newspapers = (List<GwFilesVo>)(List)newspaperVoList;
                                    msgTypes.get(newspaperIndex).content = newspapers.size() > 0 ? newspapers.get(0).getTitle() : "";
                                    msgTypes.get(newspaperIndex).time = newspapers.size() > 0 ? YDatetime.formatTime(YDatetime.parseTime(newspapers.get(0).getBeginTime())) : "";
                                    msgTypes.get(newspaperIndex).unreadCount = 0;
                                    adapter.notifyItemChanged(newspaperIndex);
                                }
                                break;
                        }
                    } catch(Exception e){
                        NSLogUtils.INSTANCE.e(e.getMessage());
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    public void updateMsg() {
        NSLogUtils.INSTANCE.i("InformationFragment==updateMsg");
        // Chat (type 2) and system (type 1) rows are queried separately. The delay argument is not
        // used by loadMsgs.
        loadMsgs(2, 100);
        loadMsgs(1, 300);
    }

    private void loadMsgs(final int type, int delay) {
        OperateDaoUtil.INSTANCE.getMessageNewest(type).subscribe(new Consumer<MsgData>() {
            @Override
            public void accept(MsgData msgData) throws Exception {
                try {
                    // A message whose id equals the DAO's empty-message marker is treated the same
                    // as no message, and the row is cleared.
                    if (msgData != null && !OperateDaoUtil.INSTANCE.getDefaultMsgId().equals(msgData.getMsgId())) {
                        if (type == 2) {
                            // Chat preview is "nickname:content", for example "Ann:hello".
                            msgTypes.get(chatIndex).content = String.format("%1$s:%2$s",
                                    msgData.getUser().getNickname(),
                                    msgData.getContent());
                            msgTypes.get(chatIndex).time = msgData.getTimestamp();
                            msgTypes.get(chatIndex).unreadCount = (int) msgData.getUnReadCount();
                            adapter.notifyItemChanged(chatIndex);
                        } else {
                            msgTypes.get(sysIndex).content = msgData.getContent();
                            msgTypes.get(sysIndex).time = msgData.getTimestamp();
                            msgTypes.get(sysIndex).unreadCount = (int) msgData.getUnReadCount();

                            // Records the local time before the inbox request so loadSysInbox can
                            // compare against it.
                            lastSysTime = msgData.getDatetime();
                            loadSysInbox();
                        }
                    } else {
                        if (type == 2) {
                            msgTypes.get(chatIndex).content = "";
                            msgTypes.get(chatIndex).time = "";
                            msgTypes.get(chatIndex).unreadCount = 0;
                            adapter.notifyItemChanged(chatIndex);
                        } else {
                            msgTypes.get(sysIndex).content = "";
                            msgTypes.get(sysIndex).time = "";
                            msgTypes.get(sysIndex).unreadCount = 0;
                            // No local system message, so any inbox entry counts as newer.
                            lastSysTime = 0;
                            loadSysInbox();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs only if the gift feature is not disabled and the preference allows it. A found gift
     * takes over the system row with one unread item and the current time, and keeps the anchor
     * for the system screen.
     */
    private void checkNewPeopleGift(String userId, String token) {
        if (!Utils.isNewPeopleGiftDisabled(getContext())) {
            if (SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).isIfUserLogin()) {
                MelriTiaManager.getInstance().requestSessionU177(getContext(), userId, token, new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... obj) {
                        try {
                            String content = (String) obj[0];
                            Result result = JsonUtil.parseJSonObject(Result.class, content);
                            if (result != null) {
                                switch (result.status) {
                                    case 0:
                                        Anchorinfo anchorinfo = JsonUtil.parseJSonObjectNoShortName(
                                                Anchorinfo.class, content, "data");
                                        if (anchorinfo != null) {
                                            msgTypes.get(sysIndex).content = getString(com.cn.melritia.R.string.new_people_gift_content);
                                            msgTypes.get(sysIndex).time = YDatetime.formatTime(System.currentTimeMillis());
                                            msgTypes.get(sysIndex).unreadCount = 1;

                                            anchorInfo = anchorinfo;
                                        }
                                        break;
                                }
                            }
                            // Notifies even when the status is not 0 or no anchor is parsed, so
                            // the updates from loadSysInbox still appear.
                            adapter.notifyItemChanged(sysIndex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        adapter.notifyItemChanged(sysIndex);
                    }
                });
            }
        }
    }

    /**
     * Display state for one row. type is the dispatch code used on click; content and time empty
     * means "no data".
     */
    public static class MsgTypeInfo {

        int iconRes;
        int type;
        String title;
        String content;
        String time;
        int unreadCount;

        public MsgTypeInfo(int iconRes, int type, String title, String content, String time, int unreadCount) {
            this.iconRes = iconRes;
            this.type = type;
            this.title = title;
            this.content = content;
            this.time = time;
            this.unreadCount = unreadCount;
        }
    }
}
