/*
 * Shows, in a dialog, a paged ranking of fan teams fetched with postAnchorPage2, plus a header
 * filled from the response's myFansTeam object, and lets the user follow a listed team's anchor.
 * show(), pull-to-refresh and adapter load-more all page through loadRank, sharing currentPage,
 * totalPages and the refreshing flag. Before display, each batch of rows is checked against the
 * application's stringCache to mark teams whose anchor is already followed. followAnchor adds the
 * anchor id to that cache on success, so later pages and refreshes keep the mark.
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
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.MiFanListVo;
import com.cn.melritia.entity.MiFanTeamInfoVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.rxbus.RxBus;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 蜜饭团等级榜
 */
public class DialogMiFanRank extends DialogBase {

    /**
     * Backs the adapter and is indexed by tap position in the child-click handler. It is replaced
     * on a first page and appended to otherwise.
     */
    private List<MiFanTeamInfoVo> rankList;
    private BaseQuickAdapter<MiFanTeamInfoVo, BaseViewHolder> rankAdapter;
    /**
     * Header views for the team info, filled by showTeamInfo. The local rankView inside convert
     * shadows the field, so row binding never touches the header rank.
     */
    private ImageView avatarView;
    private TextView nameView;
    private TextView memberView;
    private TextView rankView;
    /**
     * Sent with every request and used as the divisor when totalPages is computed.
     */
    public int pageSize = 40;
    /**
     * Next page to request: 2 after a first page and one more after each appended page.
     */
    public int currentPage = 1;
    public int totalPages = 1;
    /**
     * True on refresh and false after adapter load-more; it decides between replacing and
     * appending.
     */
    private boolean refreshing = true;
    private EasyRefreshLayout refreshLayout;
    private Anchorinfo anchor;

    public DialogMiFanRank(Context context, int theme, Anchorinfo anchorInfo) {
        super(context, theme);
        this.anchor = anchorInfo;
        setWidthFromScreen(context, R.layout.dialog_mi_fan_rank, 80);
        rankList = new ArrayList<>();
        initViews();
    }

    /**
     * Ends both refresh and load-more indicators and skips any view not yet assigned. loadRank
     * calls it on success and on error.
     */
    public void stopLoading() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (rankAdapter != null) {
            rankAdapter.loadMoreComplete();
        }
    }

    private void initViews() {
        ImageView rankBack = (ImageView) findViewById(R.id.mifan_team_rank_back);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mifan_team_rank_recycler);
        avatarView = (ImageView) findViewById(R.id.mifan_team_rank_avatar);
        nameView = (TextView) findViewById(R.id.mifan_team_rank_name);
        memberView = (TextView) findViewById(R.id.mifan_team_rank_member);
        rankView = (TextView) findViewById(R.id.mifan_team_rank_num);
        refreshLayout = (EasyRefreshLayout) findViewById(R.id.mifan_team_rank_refresh);
        // The refresh layout's own load-more is disabled, so paging comes only from the adapter's
        // load-more listener.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                // A refresh restarts from page 1 and forces the response to replace the list.
                currentPage = 1;
                totalPages = 1;
                refreshing = true;
                loadRank(currentPage);
            }
        });
        rankBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        rankAdapter = new BaseQuickAdapter<MiFanTeamInfoVo, BaseViewHolder>(R.layout.layout_mifan_rank_item, rankList) {
            @Override
            protected void convert(BaseViewHolder helper, MiFanTeamInfoVo item) {
                TextView rankView = helper.getView(R.id.mifan_team_rank_num);
                rankView.setText(String.valueOf(helper.getAdapterPosition() + 1));
                // The first three positions get distinct colors and badges. Other positions reset
                // to black on transparent, because recycled holders keep earlier styling.
                switch (helper.getAdapterPosition()) {
                    case 0:
                        rankView.setTextColor(Color.parseColor("#843300"));
                        rankView.setBackgroundResource(R.drawable.icon_mifan_team_rank1);
                        break;
                    case 1:
                        rankView.setTextColor(Color.parseColor("#35477B"));
                        rankView.setBackgroundResource(R.drawable.icon_mifan_team_rank2);
                        break;
                    case 2:
                        rankView.setTextColor(Color.parseColor("#C3613B"));
                        rankView.setBackgroundResource(R.drawable.icon_mifan_team_rank3);
                        break;
                    default:
                        rankView.setTextColor(Color.BLACK);
                        rankView.setBackgroundResource(R.drawable.transparent_bg);
                        break;
                }
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(helper.getView(R.id.mifan_team_rank_avatar), item.getIcon());
                helper.setText(R.id.mifan_team_rank_name, String.format(getContext().getString(R.string.mifan_team_name), item.getTeamName()));
                helper.setText(R.id.mifan_team_rank_member, String.format(getContext().getString(R.string.mifan_team_member2), String.valueOf(item.getMemberCount())));
                // The follow button shows only for teams not yet marked followed. Registering it
                // as a child view sends its taps to onItemChildClick.
                helper.setVisible(R.id.mifan_team_rank_attention, !item.isAttention());
                helper.addOnClickListener(R.id.mifan_team_rank_attention);
            }
        };
        recyclerView.setAdapter(rankAdapter);
        rankAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                refreshing = false;
                // Example: a count of 50 gives totalPages 2. After page 1, currentPage is 2 and
                // page 2 loads; then 3 exceeds 2 and loadMoreEnd(true) ends paging.
                if (currentPage <= totalPages) {
                    loadRank(currentPage);
                } else {
                    rankAdapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
        rankAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position indexes rankList, and the row's anchor id is the one
                // followed.
                followAnchor(rankList.get(position).getAnchorId(), position);
            }
        });
    }

    private void loadRank(int page) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().postAnchorPage2(getContext(), uid, token, anchor.getUserId(), page, pageSize, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                stopLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                // Indicators stop before parsing, so a failure during parsing cannot leave them
                // spinning.
                stopLoading();
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result == null)
                        return;
                    // Only status 0 is processed; other statuses are dropped silently.
                    if (result.status == 0) {
                        MiFanListVo miFanListVo = JsonUtil.parseJSonObject(MiFanListVo.class, response);
                        // The header data comes from the response's myFansTeam object, separate
                        // from the paged list.
                        MiFanTeamInfoVo teamInfoVo = JsonUtil.parseJSonObjectNoShortName(MiFanTeamInfoVo.class, response, "myFansTeam");
                        if (miFanListVo != null) {
                            int count = miFanListVo.getCount();
                            // Ceiling division: a count of 85 gives 2 full pages plus 1 for the
                            // remainder, so 3.
                            totalPages = count / pageSize;
                            if (count % pageSize > 0)
                                totalPages++;
                            if (miFanListVo.getDataList() != null) {
                                // A first page replaces the list, either from refresh or because
                                // the server reports page 1, so show() replaces it even after an
                                // earlier load-more. Later pages are appended.
                                if (refreshing || miFanListVo.getPageNum() == 1) {
                                    rankList = markFollowed(miFanListVo.getDataList());
                                    currentPage = 2;
                                } else {
                                    rankList.addAll(markFollowed(miFanListVo.getDataList()));
                                    currentPage++;
                                }
                                rankAdapter.setNewData(rankList);
                            }
                        }
                        // The header is updated whenever team info is present, even if the list
                        // part is missing.
                        if (teamInfoVo != null) {
                            showTeamInfo(teamInfoVo);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, with no message to the user.
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    private void showTeamInfo(MiFanTeamInfoVo teamInfoVo) {
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatarView, teamInfoVo.getIcon());
        nameView.setText(String.format(getContext().getString(R.string.mifan_team_name), teamInfoVo.getTeamName()));
        memberView.setText(String.format(getContext().getString(R.string.mifan_team_member2), String.valueOf(teamInfoVo.getMemberCount())));
        // A rank of 0 is shown as the placeholder text instead of the number.
        rankView.setText(String.format(getContext().getString(R.string.mifan_team_current_rank), teamInfoVo.getRank() == 0 ? "暂无" : teamInfoVo.getRank()));
    }

    /**
     * Each show fetches page 1 for both the list and the header.
     */
    @Override
    public void show() {
        super.show();
        loadRank(1);
    }

    /**
     * Sets the followed flag in place on items whose anchor id is a key in stringCache, and
     * returns the same list. Items not found keep the flag the parser gave them.
     */
    private List<MiFanTeamInfoVo> markFollowed(List<MiFanTeamInfoVo> data) {
        for (int i = 0; i < data.size(); i++) {
            if (MelritiaApplication.getInstance().stringCache.containsKey(data.get(i).getAnchorId())) {
                data.get(i).setAttention(true);
            }
        }
        return data;
    }

    private void followAnchor(String anchorId, final int pos) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // The request targets the anchor of the tapped team; the result decides the toast and the
        // row update.
        MelriTiaManager.getInstance().followAnchor(getContext(), uid, anchorId, token, 1, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... data) {
                try {
                    // The first callback argument is taken as the raw response string.
                    Result rt = JsonUtil.parseJSonObject(Result.class, (String) data[0]);
                    // A null parse shows the failure toast. Status 0 counts as success. Any other
                    // status shows the server's decr text.
                    if (rt == null) {
                        showToastRes(R.string.toast_attention_fail);
                    } else if (rt.status == 0) {
                        showToastRes(R.string.toast_attention_succeed);
                        // Recording the id in stringCache lets markFollowed mark this anchor in
                        // later loads.
                        MelritiaApplication.getInstance().stringCache.put(anchorId, anchorId);
                        MelritiaApplication.getInstance().updateAttentionCount(true);
                        // Other listeners are told through RxBus that the attention state changed;
                        // the second event carries the anchor id.
                        RxBus.getDefault().send(1006);
                        RxBus.getDefault().send(1027, anchorId);
                        // The bounds check matters because a refresh may have replaced rankList
                        // with a shorter list since the tap.
                        if (pos < rankList.size()) {
                            rankList.get(pos).setAttention(true);
                            rankAdapter.notifyItemChanged(pos);
                        }
                    } else {
                        showToast(rt.decr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }
}
