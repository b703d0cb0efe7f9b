/*
 * Bottom dialog that shows the guard team of one room: a horizontal header strip of level-2 guards
 * padded to four, and a vertical list of all guards that ends in an open slot. The constructor
 * builds both adapters around the shared headList and guardList, then fills the application-wide
 * guard price cache if it is empty. Each show() or pull-to-refresh reloads the room info, and
 * prepareLists splits the result into the two lists. A tap on a slot or the open button first
 * checks login, then either hands the user id to OnGuardTeamListener or opens DialogGuardOpened.
 * Confirming that dialog calls payForGuard, which on success lowers the locally stored gold and
 * reloads the team.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.GuardDescribeActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.GuardVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DialogGuardTeam extends DialogBase implements XRecyclerView.LoadingListener {
    private TextView titleView;
    /**
     * Team capacity shown in the title; starts at 12 and is replaced by the "size" field of each
     * successful room-info response.
     */
    private int totalCount = 12;
    private XRecyclerView listView;
    /**
     * headAdapter drives the header strip from headList and teamAdapter drives the main list from
     * guardList; both are bound in initView and re-fed through dataChange after every reload.
     */
    private RecyclerViewAdapter<GuardVo> headAdapter,teamAdapter;
    /**
     * Both lists are created in the constructor before initView, because the adapters are built
     * around them. guardList is later swapped for the parsed response list, and the click handlers
     * read the field, so they see the current list.
     */
    private List<GuardVo> headList,guardList;
    private String anchorId, teamName = "";
    private String roomId;
    /**
     * Placed between guard type and price type to form the integer key of the guard cache, e.g.
     * type 2 and price type 3 give "21003", parsed as 21003.
     */
    private String keySeparator = "100";
    private OnGuardTeamListener listener;

    /**
     * setWidthFromScreen receives the dialog layout before initView looks up its views, so this
     * order must hold. loadGuardConfig runs once per dialog but returns at once if the cache
     * already has entries.
     */
    public DialogGuardTeam(Context context, int theme, String anchorId, String roomId, OnGuardTeamListener listener) {
        super(context, theme);
        this.anchorId = anchorId;
        this.roomId = roomId;
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_guard_team_layout, Gravity.BOTTOM);
        guardList = new ArrayList<>();
        headList = new ArrayList<>();
        initView();
        loadGuardConfig();
    }

    @Override
    public void dismiss() {
        // The listener is notified after the dialog closes; it is dereferenced without a check, so
        // it must not be null.
        super.dismiss();
        listener.onDismiss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The empty-state view calls XRecyclerView.refresh, which goes through the loading
        // listener set in initView to onRefresh and so reloads the team.
        if (id == R.id.empty_noData) {//重试
            listView.refresh();
        } else if (id == com.jj.shows.R.id.back) {
            dismiss();
        } else if (id == R.id.dialog_guard_team_open) {
            // Both login flags must be set; otherwise request code 19 goes to the listener and no
            // purchase dialog opens.
            if(!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn() ||
                    !SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()){
                listener.onRequest(19);
                return;
            }
            // Passing null opens the purchase dialog for a new guard, the same as tapping an empty
            // slot.
            showGuardOpenedDialog(null);
        }
    }

    @Override
    public void onRefresh() {
        loadGuardTeam(false);
    }

    @Override
    public void show() {
        // Every show reloads the team, so each opening fetches fresh room info instead of reusing
        // the previous list.
        super.show();
        this.loadGuardTeam(false);
    }

    @Override
    public void onWindowFocusChanged(boolean isFocus) {
        super.onWindowFocusChanged(isFocus);
        if (isFocus) {
            getWindow().setWindowAnimations(R.style.my_dialog_style9);
        } else {
            getWindow().setWindowAnimations(0);
        }
    }

    /**
     * Left empty because load-more is switched off in initView; the whole team arrives in one
     * room-info response.
     */
    @Override
    public void onLoadMore() {
    }

    private void loadGuardConfig() {
        // The cache lives on the application, so it is requested only while it is empty; an empty
        // cache, including one left empty after a failed parse, allows another request from the
        // next dialog.
        if(MelritiaApplication.getInstance().guardCache.size()>0)
            return;

        MelriTiaManager.getInstance().requestU73(getContext(), new OnGetDataListener() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Object... paramArgs) {
                // Parses the "list" array into GuardVo beans; a null result leaves the cache
                // untouched.
                List<JsonParseInterface> beans = JsonUtil.parseJSonList(GuardVo.class, (String) paramArgs[0], "list");
                try {
                    if (null != beans) {
                        // Built in a local SparseArray and assigned only after the loop, so an
                        // exception from parseInt (for example a combined key beyond int range)
                        // discards the whole batch instead of publishing a partial cache.
                        SparseArray<GuardVo> cache = new SparseArray<>();
                        for (GuardVo bean :(List<GuardVo>) (List<?>) beans) {
                            cache.put(Integer.parseInt(bean.getGuardType() + keySeparator + bean.getPriceType()), bean);
                        }
                        MelritiaApplication.getInstance().guardCache = cache;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    private void initHeadView(){
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_guard_team_head, null);
        listView.addHeaderView(headView);

        headView.findViewById(R.id.guard_head_item_explain1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true marks the explanation as opened from the header icon.
                showGuardExplain(true);
            }
        });

        headView.findViewById(R.id.guard_head_item_explain2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), GuardDescribeActivity.class);
                getContext().startActivity(i);
            }
        });

        RecyclerView recyclerView = headView.findViewById(R.id.guard_head_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Horizontal strip backed by headList; prepareLists pads it to four entries, and
        // placeholders without an avatar get the empty-guard icon.
        recyclerView.setAdapter( headAdapter = new RecyclerViewAdapter<GuardVo>(getContext(), R.layout.item_guard_team_head, headList) {
            @Override
            public void convert(RecyclerViewHolder holder,  GuardVo item) {
                holder.setText(R.id.guard_head_item_name, item.getNickname());
                if(YValidateUtil.isEmpty(item.getAvatar())) {
                    holder.setImageResource(R.id.guard_head_item_avatar, R.drawable.icon_guard_empty);
                }
                else{
                    ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.guard_head_item_avatar), item.getAvatar());
                }
                // Sort indexes 1 to 4 pick a ranked frame; any other value clears the frame with
                // resource 0, so a recycled view does not keep an old frame.
                switch (item.getSortIndex()){
                    case 1:
                        holder.setBackgroundRes(R.id.guard_head_item_frame, R.drawable.ic_guard_one);
                        break;
                    case 2:
                        holder.setBackgroundRes(R.id.guard_head_item_frame, R.drawable.ic_guard_two);
                        break;
                    case 3:
                        holder.setBackgroundRes(R.id.guard_head_item_frame, R.drawable.ic_guard_three);
                        break;
                    case 4:
                        holder.setBackgroundRes(R.id.guard_head_item_frame, R.drawable.ic_guard_four);
                        break;
                    default:
                        holder.setBackgroundRes(R.id.guard_head_item_frame, 0);
                        break;

                }
            }
        });
        headAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Header taps go through the same login and ownership checks as list taps.
                onGuardItemClick(headList.get(position));
            }
        });
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(com.jj.shows.R.id.back);
        back.setImageResource(R.drawable.arrow_white_left);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setTextColor(Color.WHITE);

        TextView openBtn = (TextView) findViewById(R.id.dialog_guard_team_open);
        back.setOnClickListener(this);
        openBtn.setOnClickListener(this);

        // Title before any data: the team name is still empty and the count reads 0 of the default
        // total, e.g. "0" and "12" formatted into guardCount.
        titleView.setText(String.format("%s%s", teamName, String.format(getContext().getString(R.string.guardCount), "0", String.valueOf(totalCount))));
        listView = (XRecyclerView) findViewById(com.jj.shows.R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(teamAdapter = new RecyclerViewAdapter<GuardVo>(getContext(), R.layout.item_guard_team_info, guardList) {
            @Override
            public void convert(RecyclerViewHolder holder, GuardVo item) {
                holder.setText(R.id.guard_rView_item_name, item.getNickname());
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.guard_rView_item_avatar), item.getAvatar());

                // A row with an empty user id is the open slot appended by prepareLists: it shows
                // the open label and hides icon, avatar, name and level.
                if (YValidateUtil.isEmpty(item.getUserId())) {
                    holder.getView(R.id.guard_back_bg_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.guard_back_bg_tv, DialogGuardTeam.this.getContext().getResources().getString(R.string.guard_nowOpened));
                    holder.setBackgroundRes( R.id.guard_back_bg_tv, R.drawable.selector_guard_team_open_bg);
                    holder.getView(R.id.guard_team_grade_icon).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.guard_rView_item_avatar).setVisibility(View.INVISIBLE);
                    holder.setBackgroundRes(R.id.guard_back, 0);
                    // Name and level are blanked here because a recycled holder may still carry
                    // text from a filled row.
                    holder.setText(R.id.guard_rView_item_name, "");
                    holder.setText(R.id.guard_rView_item_level, "");
                } else {
                    holder.getView(R.id.guard_back_bg_tv).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.guard_team_grade_icon).setVisibility(View.VISIBLE);
                    holder.getView(R.id.guard_rView_item_avatar).setVisibility(View.VISIBLE);
                    holder.setText(R.id.guard_rView_item_name, item.getNickname());

                    // 守护团等级图标
                    switch (item.getSortIndex()){
                        case 1:
                            holder.setImageBitmap(R.id.guard_team_grade_icon, R.drawable.ic_guard_1);
                            break;
                        case 2:
                            holder.setImageBitmap(R.id.guard_team_grade_icon, R.drawable.ic_guard_2);
                            break;
                        case 3:
                            holder.setImageBitmap(R.id.guard_team_grade_icon, R.drawable.ic_guard_3);
                            break;
                        case 4:
                            holder.setImageBitmap(R.id.guard_team_grade_icon, R.drawable.ic_guard_4);
                            break;
                        default:
                            // Guards without a rank index fall back to a type icon: guard type 2
                            // gets the gold icon, any other type the silver one.
                            if(2 == item.getGuardType()){
                                holder.setImageBitmap(R.id.guard_team_grade_icon, R.drawable.gold_one);
                            }
                            else {
                                holder.setImageBitmap(R.id.guard_team_grade_icon, R.drawable.silver_one);
                            }
                            break;
                    }
                    holder.setBackgroundRes(R.id.guard_back, 0);
                    // Remaining time appears only on the current user's own row, formatted from
                    // the long remaining value; all other rows hide it.
                    if(MelritiaApplication.getInstance().getUid().equals(item.getUserId())){
                        holder.getView(R.id.guard_team_surplus_time).setVisibility(View.VISIBLE);
                        holder.setText(R.id.guard_team_surplus_time, String.format(Locale.CHINA, DialogGuardTeam.this.getContext().getResources().getString(R.string.guard_team_surplus_time), YDatetime.formatRemainingTime(item.getTimeRemainingLong())));
                    }
                    else{
                        holder.getView(R.id.guard_team_surplus_time).setVisibility(View.INVISIBLE);
                    }
                    // User ids containing "pesudo" use the fixed level key "yk0" instead of the
                    // user's level.
                    if (item.getUserId().contains("pesudo")) {
                        holder.setText(R.id.guard_rView_item_level, Reflect2LevelUserUtils.getSmiledText(DialogGuardTeam.this.getContext(), "yk0"));
                    } else {
                        holder.setText(R.id.guard_rView_item_level, Reflect2LevelUserUtils.getSmiledText(DialogGuardTeam.this.getContext(), item.getUserLevel()));
                    }
                }
            }
        });
        // Pull-to-refresh lands in onRefresh, which reloads the whole team.
        listView.setLoadingListener(this);
        listView.setLoadingMoreEnabled(false);
        teamAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onGuardItemClick(guardList.get(position));
            }
        });

        // The header is set up last because it is attached to listView, which must already exist.
        initHeadView();
    }

    /**
     * Shows progress and hides it in both callbacks. hasToastCode is passed to the request and
     * also decides whether a non-zero status shows the server message; every caller here passes
     * false.
     */
    private void loadGuardTeam(boolean hasToastCode){
        showProgress(true);

        MelriTiaManager.getInstance().requestRoomInfo(getContext(), MelritiaApplication.getInstance().getUid(), roomId, hasToastCode, new OnGetDataListener() {
            @Override
            public void onFail() {
                try {
                    listView.refreshComplete();
                    showProgress(false);
                    // On failure the lists are rebuilt only when nothing is loaded yet, so an
                    // earlier successful list stays on screen; on a first failed load prepareLists
                    // yields just the open slot and four header placeholders.
                    if (guardList.size() < 1) {
                        prepareLists(guardList);
                        teamAdapter.dataChange(guardList);
                        headAdapter.dataChange(headList);
                    }
                }catch (Exception ex){
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... paramArgs) {
                try {
                    listView.refreshComplete();
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) paramArgs[0]);
                    if (null != result) {
                        // Status 0 means success; both lists are cleared before parsing, so a
                        // reload replaces the rows instead of appending to them.
                        if (result.status == 0) {
                            headList.clear();
                            guardList.clear();
                            // "size" and "name" are read from the top level of the same response
                            // that carries "list"; a missing key throws JSONException, which lands
                            // in the catch below.
                            totalCount = new JSONObject((String) paramArgs[0]).getInt("size");
                            teamName = new JSONObject((String) paramArgs[0]).getString("name");
                            List<JsonParseInterface> beans = JsonUtil.parseJSonList(GuardVo.class, (String) paramArgs[0], "list");
                            if (beans != null) {
                                if (titleView != null) {
                                    NSLogUtils.INSTANCE.i("守护个数", beans.size());
                                    // Team name followed by loaded count against capacity, e.g. 5
                                    // guards of 12 puts "5" and "12" into guardCount.
                                    titleView.setText(String.format("%s%s", teamName,
                                               String.format(getContext().getString(R.string.guardCount), String.valueOf(beans.size()), String.valueOf(totalCount))));
                                }
                                // guardList becomes the parsed list, and prepareLists then appends
                                // the open slot to that same list, so the main list holds the
                                // guards plus one trailing empty row.
                                guardList = (List<GuardVo>) (List<?>) beans;
                                prepareLists((List<GuardVo>) (List<?>) beans);
                                // Hands the new list object to the adapter, which was built around
                                // the earlier one.
                                teamAdapter.dataChange(guardList);
                                headAdapter.dataChange(headList);
                            }
                        } else {
                            if (hasToastCode) {
                                showToast(result.decr);
                            }
                        }
                    }
                }catch (Exception ex){
                    NSLogUtils.INSTANCE.e(ex.getMessage());
                }
            }
        });
    }

    private void  showGuardExplain(boolean isFromHeadIcon){
        new DialogGuardExplain(getContext(), R.style.Theme_dialog, isFromHeadIcon).show();
    }

    private void showGuardOpenedDialog(final GuardVo item){
        // Taps caught by ViewExt.isFastDoubleClick(1000) are ignored, so a double tap does not
        // stack purchase dialogs.
        if(ViewExt.isFastDoubleClick(1000))
            return;

        // item is null for a new purchase, or the current user's own GuardVo when their row was
        // tapped; on confirm the chosen type, price type, count and price go to payForGuard.
        DialogGuardOpened dialogGuardOpened = new DialogGuardOpened(getContext(), R.style.Theme_dialog, item, new DialogGuardOpened.OnGuardOpenedListener() {
            @Override
            public void onConfirm(int guardType, int priceType, int num, int price) {
                payForGuard(guardType, priceType, num, price);
            }
        });
        dialogGuardOpened.show();
    }

    /**
     * Handles taps from both adapters. Without login it sends request 19; the current user's own
     * row opens the purchase dialog with that guard; another user's row sends the user id to the
     * listener; an empty slot opens a new purchase.
     */
    private void onGuardItemClick(final GuardVo item){
        if(!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn() ||
                !SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()){
            listener.onRequest(19);
            return;
        }

        String userId = item.getUserId();
        if(!YValidateUtil.isEmpty(userId)) {
            if(MelritiaApplication.getInstance().getUid().equals(userId)){
                showGuardOpenedDialog(item);
            }
            else {
                listener.onUserClick(userId);
            }
        }
        else{
            // 空位：开通守护
            showGuardOpenedDialog(null);
        }
    }

    /**
     * Sends the purchase request. price is not part of the request and is used only to adjust the
     * locally stored gold after success.
     */
    private void payForGuard(int guardType, int priceType, int num, int price) {
        showProgress(true);
        String token = MelritiaApplication.getInstance().getToken();
        String uid = MelritiaApplication.getInstance().getUid();
        MelriTiaManager.getInstance().requestGuard(getContext(), uid, anchorId, roomId, token, guardType, priceType, num,
                new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... paramArgs) {
                try {
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(
                            Result.class, (String) paramArgs[0]);
                    if (null == result) {
                        showToastRes(R.string.guardPay_fail);
                    } else if (result.status == 0) {
                        showToastRes(R.string.guardPay_succeed);
                        LocalUserInfo localUserInfo = LocalUserInfo.getInstance(getContext());
                        long localGold = localUserInfo.getLongValue("newGold");
                        long newLocalGold = localGold;
                        // The stored balance drops only when it covers the price, so it never goes
                        // negative: 500 gold with price 200 becomes 300, while with price 800 it
                        // stays 500.
                        if (localGold >= price) {
                            newLocalGold = localGold - price;
                        }
                        localUserInfo.putLong("newGold", newLocalGold);

                        // After success the team is reloaded, and the timer service and a
                        // user-info broadcast both start with this class name as the source tag.
                        loadGuardTeam(false);
                        String className = "DialogGuardTeam";
                        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService=="  + className);
                        TimerUpdateService.startWithExtra(getContext(), "com.cn.get.car.info", className);
                        Utils.sendGetUserInfoBroadcast(getContext(), className);
                    } else {
                        // Status 3089 posts event 1026 with value 0 on RxBus instead of a toast;
                        // any other failing status shows the server's message.
                        if(result.status == 3089) {
                            RxBus.getDefault().send(1026, 0);
                        }
                        else{
                            showToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends every level-2 guard to headList, adds one blank GuardVo to guardList as the open
     * slot, and pads headList to four. Example: two level-2 guards give two real header entries
     * plus two placeholders named by viewer_dialog_set_empty_name; five give five and no padding.
     * Entries are appended, not replaced, so headList must be cleared before a rebuild.
     */
    private void prepareLists(List<GuardVo> beans){
        for(GuardVo bean: beans){
            if(2 == bean.getLevel()){
                headList.add(bean);
            }
        }

        // Always added to the guardList field; in onSuccess beans and guardList are the same
        // object, so the blank row lands after the guards.
        guardList.add(new GuardVo());
        if (headList.size() < 4){
            int emptyCount = 4 - headList.size();
            for(int i = 0; i< emptyCount;i++){
                GuardVo guard = new GuardVo();
                guard.setNickname(getContext().getString(R.string.viewer_dialog_set_empty_name));
                headList.add(guard);
            }
        }
    }

    /**
     * Callbacks to the hosting screen: onUserClick for another guard's row, onRequest with code 19
     * when login is needed, and onDismiss after the dialog closes.
     */
    public interface OnGuardTeamListener{
        void onUserClick(String userId);
        void onRequest(int requestCode);
        void onDismiss();
    }
}
