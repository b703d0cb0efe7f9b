/*
 * Shows a two-tab messaging screen: a followed-anchor list (listView2) paged from the server
 * through getAttentionPage, and a recent-chat list (the base class's listView) read from
 * FriendsDao. initTitleBar builds both adapters and wires the tab, edit and delete buttons, so it
 * must run before showEmptyView2, which needs listView2. Pull-down calls loadAnchorPage(1) with
 * isRefreshing true to replace anchorList, and pull-up loads nextPage2 and appends until
 * totalPages is passed. In edit mode a row tap toggles its checkbox, whose state is kept in
 * checkedStates by user id and copied onto the chat's user. The delete button then removes the
 * marked chats and reloads page 0.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.db.FriendsDao;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.im.Chat2User;
import com.cn.melritia.entity.im.forsocket.MsgData;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.http.HttpThreadManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2SmileUtils;
import com.cn.melritia.widget.GifView;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageFriendInfoActivity extends MessageBaseInfoActivity {

    /**
     * Pull-to-refresh list for the followed-anchor tab; its rows bind anchorList through
     * anchorAdapter.
     */
    private PullToRefreshListView listView2;

    private YCommonAdapter<MsgData> msgAdapter;
    private YCommonAdapter<Anchorinfo> anchorAdapter;

    private List<MsgData> msgList;
    private List<Anchorinfo> anchorList;

    private TextView editButton;
    private TextView deleteButton;
    private Button attentionButton;
    private Button messageButton;

    private boolean editMode = false;
    private boolean showMessageTab = false;

    /**
     * Latest checkbox state per user id, written by each row's checkbox listener and read back
     * when an edit-mode tap toggles that row.
     */
    private HashMap<String, Boolean> checkedStates = new HashMap<>();

    /**
     * Chats marked for deletion, rebuilt from msgList each time the delete button is pressed.
     */
    private List<MsgData> selectedList;


    /**
     * Page size for anchor requests and the divisor used to derive totalPages.
     */
    public int pageSize2 = 36;
    /**
     * Next anchor page a pull-up will request; set to 2 after a full refresh and incremented after
     * each appended page.
     */
    public int nextPage2 = 1;
    /**
     * Anchor page count derived from the server's count; pull-up stops requesting once nextPage2
     * exceeds it.
     */
    public int totalPages = 1;

    /**
     * True makes the next anchor response replace anchorList, false makes it append; it starts
     * true so the first load from onCreate replaces.
     */
    public boolean isRefreshing = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message_info);
        registerActivity();

        // The lists must exist before initTitleBar, because the adapters built there keep these
        // references.
        msgList = new ArrayList<>();
        anchorList = new ArrayList<>();
        selectedList = new ArrayList<>();

        setTitleText(getIntent().getStringExtra("title"));
        initTitleBar();
        showEmptyView();
        // Must come after initTitleBar, which assigns listView2.
        showEmptyView2();
        // Loads the first anchor page; isRefreshing is still true, so the result replaces
        // anchorList and nextPage2 becomes 2.
        loadAnchorPage(1);
    }

    private void showEmptyView2() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        if (inflater == null)
            return;


        View view = inflater.inflate(R.layout.layout_no_attention, null, false);
        // Tapping the empty view starts a refresh, which runs onPullDownToRefresh and reloads
        // anchor page 1.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView2.setRefreshing(true);
            }
        });
        listView2.setEmptyView(view);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        attentionButton = (Button) findViewById(R.id.private_chat_attension);
        messageButton = (Button) findViewById(R.id.private_chat_message);

        editButton = (TextView) findViewById(com.jj.shows.R.id.editBtn);
        deleteButton = (TextView) findViewById(com.jj.shows.R.id.textView);

        // Delete stays hidden until edit mode is entered.
        deleteButton.setVisibility(View.GONE);

        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        messageButton.setOnClickListener(this);

        // Binds a chat row: smiley-expanded text, time, nickname and avatar, the checkbox shown
        // only in edit mode, and the unread badge shown only when the count is above zero.
        msgAdapter = new YCommonAdapter<MsgData>(this, msgList, R.layout.lv_item_inbox_info) {
            @Override
            public void convert(YViewHolder holder, final MsgData item) {
                try {
                    holder.setText(R.id.inbox_lv_item_msg, Reflect2SmileUtils.getSmiledText(MessageFriendInfoActivity.this, item.getContent()));
                    holder.setText(R.id.inbox_lv_item_time, item.getTimestamp());
                    holder.setText(R.id.inbox_lv_item_nickname, item.getUser().getNickname());
                    ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.inbox_lv_item_avatar), item.getUser().getAvatar());
                    CheckBox checkBox = (CheckBox) holder.getView(R.id.inbox_lv_item_more);
                    checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    // The tag is set before setChecked so that, on a reused row, any listener
                    // still attached records the change under this item's user id rather than the
                    // previous item's.
                    checkBox.setTag(R.id.inbox_lv_item_more, item.getUser().getUserId());
                    checkBox.setChecked(item.getUser().isDeleteChatData());
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            String tag = (String) buttonView.getTag(R.id.inbox_lv_item_more);
                            // Keyed by user id, so several chats with the same user share one
                            // entry.
                            checkedStates.put(tag, isChecked);
                        }
                    });
                    if (item.getUnReadCount() > 0) {
                        holder.getView(R.id.inbox_lv_item_count).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.inbox_lv_item_count).setVisibility(View.GONE);
                    }
                    holder.setText(R.id.inbox_lv_item_count, String.valueOf(item.getUnReadCount()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        listView.setAdapter(msgAdapter);


        listView2 = (PullToRefreshListView) findViewById(R.id.listView2);
        // Binds an anchor row with avatar, nickname and the live badge; tapping the badge opens
        // that anchor's live room using the row's room id, user id and levels.
        anchorAdapter = new YCommonAdapter<Anchorinfo>(this, anchorList, R.layout.lv_item_inbox_attention_info) {
            @Override
            public void convert(YViewHolder holder, final Anchorinfo item) {
                try {
                    ImageView imageView = (ImageView) holder.getView(R.id.inbox_lv_item_avatar);
                    ImageLoaderUtilsKt.setImageDefaultUserIconUrl(imageView, item.getIcon());

                    holder.setText(R.id.inbox_lv_item_nickname, item.getNickName());
                    RelativeLayout layout = (RelativeLayout) holder.getView(R.id.inbox_lv_item_live_click_layout);
                    GifView gifView = (GifView) holder.getView(R.id.inbox_lv_item_live);
                    gifView.setMovieResource(R.raw.gif_online3);
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LiveStartActionHelper.startLive(MessageFriendInfoActivity.this,
                                    item.getRoomId(),
                                    item.getUserId(),
                                    item.getNickName(),
                                    item.getIcon(),
                                    item.getUserLevel(),
                                    item.getAnchorLevel(),
                                    item.getAnchorType());
                        }
                    });
                    // The live badge is shown only when status is exactly 1.
                    if (1 == item.getStatus()) {
                        layout.setVisibility(View.VISIBLE);
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        listView2.setAdapter(anchorAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    // Toggling first lets the checkbox listener update checkedStates, so the value
                    // read next already holds the new state.
                    YViewHolder holder = (YViewHolder) view.getTag();
                    CheckBox checkBox = (CheckBox) holder.getView(R.id.inbox_lv_item_more);
                    checkBox.toggle();
                    // Row positions run one ahead of list indexes here, so position 1 reads
                    // msgList.get(0).
                    boolean checked = checkedStates.get(msgList.get(position - 1).getUser().getUserId());
                    msgList.get(position - 1).getUser().setDeleteChatData(checked);
                    return;
                }
                // Outside edit mode a tap opens ChatActivity with the partner's id, nickname,
                // avatar, levels, user type and official flag.
                Chat2User user = msgList.get(position - 1).getUser();
                if (user == null) {
                    return;
                }

                Intent intent = new Intent(MessageFriendInfoActivity.this, ChatActivity.class);
                intent.putExtra("userId", user.getUserId());
                intent.putExtra("nickname", user.getNickname());
                intent.putExtra("avatarUrl", user.getAvatar());
                intent.putExtra("userLevel", user.getUserLevel());
                intent.putExtra("anchorLevel", user.getAnchorLevel());
                intent.putExtra("userType", user.getUserType());
                intent.putExtra("isOfficialUser", user.isIfOfficialUser());
                startActivity(intent);
            }
        });


        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same one-ahead offset as the chat list: position 1 reads anchorList.get(0).
                Anchorinfo data = anchorList.get(i - 1);
                if (data == null) {
                    return;
                }
                Intent intent = new Intent(MessageFriendInfoActivity.this, ChatActivity.class);
                intent.putExtra("userId", data.getUserId());
                intent.putExtra("nickname", data.getNickName());
                intent.putExtra("avatarUrl", data.getIcon());
                intent.putExtra("userLevel", data.getUserLevel());
                intent.putExtra("anchorLevel", data.getAnchorLevel());
                // isAnchor 1 maps to userType 1; any other value maps to 2, and anchors are never
                // flagged as official.
                intent.putExtra("userType", data.getIsAnchor() == 1 ? 1 : 2);
                intent.putExtra("isOfficialUser", false);
                startActivity(intent);
            }
        });

        listView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current date and time as the last-updated label of the pull header.
                String label = DateUtils.formatDateTime(MessageFriendInfoActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Full refresh: the response will replace anchorList and set nextPage2 to 2.
                isRefreshing = true;
                loadAnchorPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Append mode. With totalPages 3, after a refresh nextPage2 is 2, pulls load pages
                // 2 and 3, then nextPage2 is 4 and a further pull only closes the refresh
                // indicator.
                isRefreshing = false;
                if (nextPage2 <= totalPages)
                    loadAnchorPage(nextPage2);
                else {
                    // No pages left, so nothing is requested and only the refresh indicator is
                    // closed.
                    HttpThreadManager.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listView2.onRefreshComplete();
                        }
                    });
                }
            }
        });
    }

    private void deleteSelectedChats() {
        HttpThreadManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // With nothing marked, edit mode and the delete button stay as they are.
                if (selectedList.size() > 0) {
                    // Deletes the marked chats for the current user, leaves edit mode, and reloads
                    // page 0 with refreshing set so msgList is replaced instead of appended.
                    FriendsDao.getInstance().deleteMessages(selectedList, MelritiaApplication.getInstance().getUid(), 1);
                    editMode = false;
                    deleteButton.setVisibility(View.GONE);
                    refreshing = true;
                    loadPage(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.jj.shows.R.id.editBtn:
                // Edit mode can't be entered while there are no chats.
                if (msgList.size() <= 0) {
                    return;
                }
                if (!editMode) {
                    deleteButton.setVisibility(View.VISIBLE);
                    // Rows are rebound on the next layout pass, after editMode is flipped below,
                    // so the checkboxes follow the new mode.
                    msgAdapter.notifyDataSetChanged();
                } else {
                    deleteButton.setVisibility(View.GONE);
                    msgAdapter.notifyDataSetChanged();
                }
                editMode = !editMode;
                break;
            case R.id.private_chat_attension:
                // Shows the followed-anchor list and hides the edit and delete buttons.
                showMessageTab = false;
                updateTabs();
                break;
            case R.id.private_chat_message:
                showMessageTab = true;
                updateTabs();
                break;
            case com.jj.shows.R.id.textView:
                // Collects each chat whose user was marked through an edit-mode row tap.
                selectedList.clear();
                for (MsgData data : msgList) {
                    // Only isDeleteChatData is checked here; it is set in the row-tap handler from
                    // checkedStates.
                    if (data.getUser().isDeleteChatData()) {
                        selectedList.add(data);
                    }
                }
                deleteSelectedChats();
                break;
            default:
        }
    }

    /**
     * Restyles both tab buttons and swaps which list is visible. editMode is kept across switches,
     * so returning to the message tab shows the delete button again if edit mode was on.
     */
    public void updateTabs() {
        if (showMessageTab) {
            attentionButton.setTextColor(getResources().getColor(R.color.text_theme_color));
            attentionButton.setBackgroundResource(R.drawable.dynamic_item_att_anchor_unchecked);

            messageButton.setTextColor(getResources().getColor(R.color.white));
            messageButton.setBackgroundResource(R.drawable.dynamic_item_att_user_checked);

            listView2.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            if (editMode) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            attentionButton.setTextColor(getResources().getColor(R.color.white));
            attentionButton.setBackgroundResource(R.drawable.dynamic_item_att_anchor_checked);

            messageButton.setTextColor(getResources().getColor(R.color.text_theme_color));
            messageButton.setBackgroundResource(R.drawable.dynamic_item_att_user_unchecked);

            listView2.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    private void loadAnchorPage(int pageIndex) {
        // Requests page pageIndex with pageSize2 entries for the current user and token.
        Page page = MelriTiaManager.getInstance().buildPage(pageIndex, pageSize2);
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().getAttentionPage(this, uid, token, page, true, false, new OnGetDataListener() {
            @Override
            public void onFail() {
                listView2.onRefreshComplete();
            }

            @Override
            public void onSuccess(Object... object) {
                try {
                    // The indicator is closed before parsing, so it ends even when parsing throws
                    // or the status is non-zero.
                    listView2.onRefreshComplete();
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                    List<Anchorinfo> list = (List<Anchorinfo>) (List) JsonUtil.parseJSonList(Anchorinfo.class, (String) object[0], "data");
                    Page pageModel = JsonUtil.parseJSonObject(Page.class, (String) object[0]);
                    // A missing result or non-zero status leaves anchorList and totalPages
                    // unchanged.
                    if (result == null) return;
                    if (result.status != 0) return;
                    if (list != null) {
                        if (isRefreshing) {
                            // Replaced outright, so the new list is what the adapter receives
                            // below.
                            anchorList = list;
                            nextPage2 = 2;
                        } else {
                            anchorList.addAll(list);
                            nextPage2++;
                        }
                        anchorAdapter.dataChange(anchorList);
                    }

                    if (pageModel != null) {
                        int count;
                        if (YValidateUtil.isEmpty(pageModel.getCount())) {
                            count = 0;
                        } else {
                            count = Integer.parseInt(pageModel.getCount());
                        }
                        // Ceiling division: count 73 with pageSize2 36 gives 2 plus 1 for the
                        // remainder, so 3 pages; count 72 gives 2; an empty count gives 0.
                        totalPages = count / pageSize2;
                        if (count % pageSize2 > 0) {
                            totalPages++;
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    @Override
    public void loadPage(final int page) {
        // Runs 200 ms later on the HttpThreadManager handler, reading one page of recent chats
        // with the base class's pageSize.
        HttpThreadManager.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefreshViewComplete();
                List<MsgData> list = FriendsDao.getInstance().listRecentMessages(MelritiaApplication.getInstance().getUid(), page, pageSize);
                try {
                    // Removes null entries, entries without a user and entries whose user id
                    // contains "pesudo"; i-- re-checks the slot a removal shifts into, so in [a,
                    // null, b] b is still checked.
                    for (int i = 0; i < list.size(); i++) {
                        MsgData msgData = list.get(i);
                        if (msgData == null || msgData.getUser() == null) {
                            list.remove(i);
                            i--;
                            continue;
                        }
                        if (msgData.getUser().getUserId().contains("pesudo")) {
                            list.remove(i);
                            i--;
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
                // refreshing replaces msgList and restarts nextPage at 1; otherwise a non-empty
                // page is appended and nextPage advances, while an empty page changes nothing.
                if (refreshing) {
                    msgList = list;
                    nextPage = 1;
                } else {
                    if (list.size() > 0) {
                        msgList.addAll(list);
                        nextPage++;
                    }
                }
                msgAdapter.dataChange(msgList);
            }
        }, 200);
    }
}
