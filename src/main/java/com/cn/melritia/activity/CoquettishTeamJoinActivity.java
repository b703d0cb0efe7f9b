/*
 * Shows a paged list of teams the user can apply to join, fetched 36 at a time through
 * getTeamPage. Pull-to-refresh reloads page 1 and replaces the list. Load-more requests
 * currentPage as long as it does not exceed totalPages, and both values are recomputed from each
 * response's "count". The shared refreshing flag is set by the loading listener before each
 * request. It decides how the response is merged and which completion call onRefreshViewComplete
 * makes on the XRecyclerView. A row's join button opens an apply dialog, tapping the row opens a
 * team detail screen, and the search button opens the search activity.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogCoquettishTeamApply;
import com.cn.melritia.entity.CoquettishTeamInfoVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 加入招妞战队
 */
public class CoquettishTeamJoinActivity extends YActivity {

    private RecyclerViewAdapter<CoquettishTeamInfoVo> adapter;
    private List<CoquettishTeamInfoVo> teamList = new ArrayList<>();
    /**
     * True while the current request is a refresh and false for load-more; it starts true so the
     * first loadPage(1) from initTitleBar counts as a refresh.
     */
    public boolean refreshing = true;
    private int pageSize = 36;
    /**
     * Next page to request on load-more: it is set to 2 after a refresh and goes up by one after
     * each successful append.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response; it stays 1 until one arrives.
     */
    private int totalPages = 1;
    private XRecyclerView recyclerView;
    /**
     * Created on the first join tap and reused afterwards; each tap points it at the tapped team
     * through updateData.
     */
    private DialogCoquettishTeamApply applyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coquettish_join);
        registerActivity();
        initTitleBar();
        setTitleText(getString(R.string.coquettishTeam_search_join_title));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        ImageView searchView = (ImageView) findViewById(R.id.coquettish_team_join_search_btn);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CoquettishTeamSearchActivity.class);
                startActivity(intent);
            }
        });
        recyclerView = (XRecyclerView) findViewById(com.jj.shows.R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerViewAdapter<CoquettishTeamInfoVo>(this, R.layout.layout_coquettish_search_item, teamList) {
            @Override
            public void convert(RecyclerViewHolder holder, final CoquettishTeamInfoVo team) {
                holder.setVisible(R.id.coquettish_team_search_item_join_btn, true);
                holder.setBackgroundColor(R.id.lLayout, 0xffffffff);
                ImageView avatar = (ImageView) holder.getView(R.id.coquettish_team_search_item_avatar);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(avatar, team.getIcon());
                holder.setText(R.id.coquettish_team_search_item_name, team.getName());
                // The member count and the experience score are turned into strings and filled
                // into the format placeholders of the string resources.
                holder.setText(R.id.coquettish_team_search_item_member_num, String.format(getString(R.string.coquettishTeam_home_item_member), String.valueOf(team.getSumMember())));
                holder.setText(R.id.coquettish_team_search_item_score, String.format(getString(R.string.coquettishTeam_home_item_score), String.valueOf(team.getExp())));
                holder.setText(R.id.coquettish_team_search_item_message, team.getNotice());
                holder.getView(R.id.coquettish_team_search_item_join_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tapped team is passed to the constructor, and updateData below
                        // sets the team again on every tap, including the first.
                        if (CoquettishTeamJoinActivity.this.applyDialog == null){
                            CoquettishTeamJoinActivity.this.applyDialog = new DialogCoquettishTeamApply(CoquettishTeamJoinActivity.this, R.style.Theme_dialog, R.layout.dialog_coquettish_team_apply_layout,team);
                        }
                        // The success listener is empty, so a successful application leaves this
                        // list as it is.
                        CoquettishTeamJoinActivity.this.applyDialog.updateData(team, new DialogCoquettishTeamApply.OnOperationListener() {
                            @Override
                            public void onApplySuccess() {

                            }
                        });
                        CoquettishTeamJoinActivity.this.applyDialog.show();
                    }
                });
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CoquettishTeamJoinActivity.this, CoquettishTeamIndividualDetailActivity.class);
                        // Only the team id is passed to the detail screen.
                        intent.putExtra("id", team.getId());
                        startActivityForResult(intent, 0);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // load more
            @Override
            public void onLoadMore() {
                refreshing = false;
                // Example: with count 80 totalPages is 3, so after pages 1 to 3 currentPage is 4
                // and load-more calls onPullUpToRefresh2Main instead of sending a request.
                if (currentPage <= totalPages) {
                    loadPage(currentPage);
                } else {
                    onPullUpToRefresh2Main();
                }

            }

            @Override
            public void onRefresh() {
                refreshing = true;
                loadPage(1);

            }
        });
        initEmptyView();
        loadPage(1);
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (refreshing) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    private void initEmptyView() {
        TextView emptyView = (TextView) findViewById(R.id.empty_noData);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        // The list shows this view when the adapter has no rows, and tapping it starts a refresh.
        recyclerView.setEmptyView(emptyView);
    }

    private void reloadData() {
        // Guards against a call made before initTitleBar has assigned the list.
        if (recyclerView == null) return;
        recyclerView.refresh();
    }

    /**
     * Requests one page of pageSize teams; the callback merges the result according to the
     * refreshing flag as it stands when the response arrives.
     */
    private void loadPage(final int pageIndex) {
        MelriTiaManager.getInstance().getTeamPage(this, pageSize, pageIndex, new OnGetDataListener() {
            @Override
            public void onFail() {
                try {
                    onRefreshViewComplete();
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... objs) {
                // Runs before parsing, so the spinner stops even when the status is non-zero or
                // parsing throws.
                onRefreshViewComplete();
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objs[0]);
                    if (result == null) return;
                    if (result.status == 0) {
                        int size = new JSONObject((String) objs[0]).optInt("count");
                        List<CoquettishTeamInfoVo> teamInfoVos = (List<CoquettishTeamInfoVo>) (List) JsonUtil.parseJSonList(CoquettishTeamInfoVo.class, (String) objs[0], "data");
                        // Ceiling division: count 80 gives 80 / 36 = 2 with remainder 8, so
                        // totalPages is 3. A count of 0 gives 0 pages, so the next load-more does
                        // not send a request.
                        totalPages = size / pageSize;
                        if (size % pageSize > 0) totalPages++;
                        // A response with no "data" list still updates totalPages but leaves the
                        // list and currentPage unchanged.
                        if (teamInfoVos != null) {
                            if (refreshing) {
                                // Replaces the reference with the parsed list rather than copying
                                // into the old one, so later appends go into this new list, which
                                // dataChange then hands to the adapter.
                                teamList = teamInfoVos;
                                currentPage = 2;
                            } else {
                                teamList.addAll(teamInfoVos);
                                currentPage += 1;
                            }
                            adapter.dataChange(teamList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
