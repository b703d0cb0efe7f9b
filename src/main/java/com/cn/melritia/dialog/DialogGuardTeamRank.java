/*
 * Shows a ranked list of guard teams split into five level tabs, with a header for the user's own
 * team, and lets the user follow a team's owner from a row. Data arrives only through updateRank,
 * which the owner calls with fresh data after a pull-to-refresh fires
 * GuardTeamRankCallBack.onRefresh. show, tab clicks and updateRank all run loadRankList, then
 * markAttention, and hand the result to the adapter. Followed user ids are kept in the
 * application's stringCache, and markAttention checks it so followed rows stay marked across tab
 * switches and refreshes.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.GuardTeamRankListVo;
import com.cn.melritia.entity.GuardTeamRankVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 守护团排名
 */

public class DialogGuardTeamRank extends DialogBase {

    /**
     * Pull-to-refresh container with load-more turned off. A pull is passed to the callback, and
     * the spinner only stops when updateRank calls refreshComplete.
     */
    private EasyRefreshLayout refreshLayout;

    /**
     * Five level tabs. After each loadRankList exactly one is selected, matching selectedLevel.
     */
    private TextView levelButton1, levelButton2, levelButton3, levelButton4, levelButton5;
    private ImageView teamAvatarView;
    private TextView teamNameView, teamMemberView, teamRankView;
    /**
     * The user's own team, shown in the header. Its team level picks the starting tab, and level 0
     * is treated as tab 1.
     */
    private GuardTeamRankVo myTeamRank;
    /**
     * Holds one list per level and loadRankList picks from it, so updateRank must set it before
     * any load.
     */
    private GuardTeamRankListVo rankListVo;
    /**
     * The list currently given to the adapter. When the level's list exists it is that same
     * instance from rankListVo, so attention flags set on its items also change rankListVo.
     */
    private List<GuardTeamRankVo> rankList;
    private BaseQuickAdapter<GuardTeamRankVo, BaseViewHolder> rankAdapter;

    /**
     * 0 means no tab has been chosen yet. updateRank only fills in a default while it is 0, so a
     * tab the user picked survives a refresh, but show always resets it.
     */
    private int selectedLevel = 0;
    private final GuardTeamRankCallBack callBack;

    public DialogGuardTeamRank(Context context, int theme, GuardTeamRankCallBack callBack) {
        super(context, theme);
        this.setWidthFromScreen(context, R.layout.dialog_guard_team_rank, 80);
        this.callBack = callBack;
        initView();
    }

    /**
     * Points rankList at the list for selectedLevel and highlights the matching tab. A null list
     * for that level gives an empty list, so no other level's rows stay shown. Any value
     * outside 1 to 5 gives an empty list with tab 1 highlighted.
     */
    private void loadRankList() {
        // Clearing all five first means only the tab chosen below ends up selected.
        resetLevelButtons();
        rankList = new ArrayList<>();
        switch (selectedLevel) {
            case 1:
                if (rankListVo.getTeamListLv1() != null) {
                    rankList = rankListVo.getTeamListLv1();
                }
                levelButton1.setSelected(true);
                break;
            case 2:
                if (rankListVo.getTeamListLv2() != null) {
                    rankList = rankListVo.getTeamListLv2();
                }
                levelButton2.setSelected(true);
                break;
            case 3:
                if (rankListVo.getTeamListLv3() != null) {
                    rankList = rankListVo.getTeamListLv3();
                }
                levelButton3.setSelected(true);
                break;
            case 4:
                if (rankListVo.getTeamListLv4() != null) {
                    rankList = rankListVo.getTeamListLv4();
                }
                levelButton4.setSelected(true);
                break;
            case 5:
                if (rankListVo.getTeamListLv5() != null) {
                    rankList = rankListVo.getTeamListLv5();
                }
                levelButton5.setSelected(true);
                break;
            default:
                rankList = new ArrayList<>();
                levelButton1.setSelected(true);
                break;
        }
    }

    private void initView() {
        levelButton1 = (TextView) this.findViewById(R.id.guard_rank_level_button1);
        levelButton2 = (TextView) this.findViewById(R.id.guard_rank_level_button2);
        levelButton3 = (TextView) this.findViewById(R.id.guard_rank_level_button3);
        levelButton4 = (TextView) this.findViewById(R.id.guard_rank_level_button4);
        levelButton5 = (TextView) this.findViewById(R.id.guard_rank_level_button5);
        levelButton1.setOnClickListener(this);
        levelButton2.setOnClickListener(this);
        levelButton3.setOnClickListener(this);
        levelButton4.setOnClickListener(this);
        levelButton5.setOnClickListener(this);
        this.findViewById(com.jj.shows.R.id.back).setOnClickListener(this);
        teamAvatarView = (ImageView) this.findViewById(R.id.mifan_team_rank_avatar);
        teamNameView = (TextView) this.findViewById(R.id.mifan_team_rank_name);
        teamMemberView = (TextView) this.findViewById(R.id.mifan_team_rank_member);
        teamRankView = (TextView) this.findViewById(R.id.mifan_team_rank_num);

        refreshLayout = (EasyRefreshLayout) findViewById(com.jj.shows.R.id.easyRefreshLayout);
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                // This only starts the owner's reload; the refresh animation keeps running until
                // updateRank arrives.
                callBack.onRefresh();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rankAdapter = new BaseQuickAdapter<GuardTeamRankVo, BaseViewHolder>(R.layout.layout_guard_team_rank_item, rankList) {
            @Override
            protected void convert(BaseViewHolder helper, GuardTeamRankVo item) {

                TextView textView = helper.getView(R.id.guard_rView_item_rank);
                // The rank shown is the 1-based row position, so position 0 shows 1.
                textView.setText(String.valueOf(helper.getAdapterPosition() + 1));
                // Positions 0 to 2 get their own text colour and badge. The default branch resets
                // both, because recycled row views would otherwise keep a top-three style.
                switch (helper.getAdapterPosition()) {
                    case 0:
                        textView.setTextColor(Color.parseColor("#843300"));
                        textView.setBackgroundResource(R.drawable.icon_mifan_team_rank1);
                        break;
                    case 1:
                        textView.setTextColor(Color.parseColor("#35477B"));
                        textView.setBackgroundResource(R.drawable.icon_mifan_team_rank2);
                        break;
                    case 2:
                        textView.setTextColor(Color.parseColor("#C3613B"));
                        textView.setBackgroundResource(R.drawable.icon_mifan_team_rank3);
                        break;
                    default:
                        textView.setTextColor(Color.BLACK);
                        textView.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                }
                ImageView avatarView = helper.getView(R.id.guard_rView_item_avatar);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatarView, item.getAvatar());
                helper.setText(R.id.guard_rView_item_name, item.getTeamName());
                helper.setText(R.id.guard_rView_item_level, String.format(getContext().getString(R.string.dynamic_comment_first), item.getTeamLevelString(), String.valueOf(item.getGuardNum())));

                // The follow button hides once the row is marked followed, either from stringCache
                // through markAttention or from a successful requestAttention.
                helper.setVisible(R.id.live_attention, !item.isAttention());
                // Registers the follow button so its clicks reach the item-child listener below.
                helper.addOnClickListener(R.id.live_attention);
            }
        };
        recyclerView.setAdapter(rankAdapter);

        rankAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes rankList directly. This works because markAttention returns the
                // same list instance that setNewData received.
                GuardTeamRankVo teamRankVo = rankList.get(position);
                requestAttention(teamRankVo.getUserId(), position);
            }
        });
    }

    private void resetLevelButtons() {
        levelButton1.setSelected(false);
        levelButton2.setSelected(false);
        levelButton3.setSelected(false);
        levelButton4.setSelected(false);
        levelButton5.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Back closes the dialog and returns before any reload. Any other unmatched view id
        // reloads the current level unchanged.
        if (com.jj.shows.R.id.back == view.getId()) {
            dismiss();
            return;
        } else if (R.id.guard_rank_level_button1 == view.getId()) {
            selectedLevel = 1;
        } else if (R.id.guard_rank_level_button2 == view.getId()) {
            selectedLevel = 2;
        } else if (R.id.guard_rank_level_button3 == view.getId()) {
            selectedLevel = 3;
        } else if (R.id.guard_rank_level_button4 == view.getId()) {
            selectedLevel = 4;
        } else if (R.id.guard_rank_level_button5 == view.getId()) {
            selectedLevel = 5;
        }
        loadRankList();
        rankAdapter.setNewData(markAttention(rankList));
    }

    @Override
    public void show() {
        super.show();
        // Each show resets to the user's own team level: level 3 opens tab 3 and level 0 opens tab
        // 1. This reads myTeamRank, so updateRank must have run first.
        selectedLevel = myTeamRank.getTeamLevel() == 0 ? 1 : myTeamRank.getTeamLevel();
        loadRankList();
        rankAdapter.setNewData(markAttention(rankList));
    }

    private void requestAttention(final String userId, final int position) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().followAnchor(getContext(), uid, userId, token, 1, new OnGetDataListener() {
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Object... params) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);

                    // An unparsable response shows the failure toast. Status 0 is success, and any
                    // other status shows the response's decr text.
                    if (result == null) {
                        showToastRes(R.string.toast_attention_fail);
                    } else if (result.status == 0) {
                        showToastRes(R.string.toast_attention_succeed);
                        // Recording the id here lets markAttention keep this team marked after
                        // later tab switches or refreshes.
                        MelritiaApplication.getInstance().stringCache.put(userId, userId);
                        MelritiaApplication.getInstance().updateAttentionCount(true);
                        // Posts two bus events for other subscribers; the second carries the
                        // followed user id.
                        RxBus.getDefault().send(1006);
                        RxBus.getDefault().send(1027, userId);
                        // The bounds check avoids an index error if rankList was replaced by a
                        // shorter list while the request was in flight.
                        if (position < rankList.size()) {
                            rankList.get(position).setAttention(true);
                            rankAdapter.notifyItemChanged(position);
                        }
                    } else {
                        showToast(result.decr);
                    }
                } catch (Exception e) {
                    // Any exception from parsing or updating is printed and otherwise ignored, so
                    // no toast appears in that case.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes the user's team and the per-level lists, ends any running pull-to-refresh, reloads the
     * selected tab and fills the header.
     */
    public void updateRank(GuardTeamRankVo myTeamRank, GuardTeamRankListVo rankListVo) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        this.myTeamRank = myTeamRank;
        this.rankListVo = rankListVo;
        // The default tab is set only on the first load, using the same level-0-to-tab-1 rule as
        // show.
        if (selectedLevel == 0)
            selectedLevel = myTeamRank.getTeamLevel() == 0 ? 1 : this.myTeamRank.getTeamLevel();
        loadRankList();
        rankAdapter.setNewData(markAttention(rankList));

        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(teamAvatarView, this.myTeamRank.getAvatar());
        teamNameView.setText(this.myTeamRank.getTeamName());
        // Level 0 uses a string with only the guard count. Other levels also include the level
        // text.
        if (this.myTeamRank.getTeamLevel() == 0) {
            teamMemberView.setText(String.format(getContext().getString(R.string.mifan_team_member2), String.valueOf(this.myTeamRank.getGuardNum())));
        } else {
            teamMemberView.setText(String.format(getContext().getString(R.string.headlines_list_remainder_time), this.myTeamRank.getTeamLevelString(), String.valueOf(this.myTeamRank.getGuardNum())));
        }
        // A rank of 0 shows the no-rank string; otherwise the rank number is formatted in.
        teamRankView.setText(this.myTeamRank.getTeamRank() == 0 ? getContext().getString(R.string.guard_level_team_rank_none) : String.format(getContext().getString(R.string.guard_level_team_rank), String.valueOf(this.myTeamRank.getTeamRank())));
    }

    /**
     * Sets the attention flag in place on each item whose user id is a key in stringCache, then
     * returns the same list. It never clears a flag, and a null list comes back as null.
     */
    private List<GuardTeamRankVo> markAttention(List<GuardTeamRankVo> guardTeamRankVoList) {
        if (guardTeamRankVoList != null) {
            for (int i = 0; i < guardTeamRankVoList.size(); i++) {
                if (MelritiaApplication.getInstance().stringCache.containsKey(guardTeamRankVoList.get(i).getUserId())) {
                    guardTeamRankVoList.get(i).setAttention(true);
                }
            }
        }
        return guardTeamRankVoList;
    }

    /**
     * Called on pull-to-refresh. The refresh spinner stops only when updateRank runs.
     */
    public interface GuardTeamRankCallBack {
        void onRefresh();
    }
}
