/*
 * Shows the current user's own team applications as a paged pull-to-refresh list. onCreate sets up
 * the request object, the list and its empty view, then calls completeLoadMore, and the base
 * class's paging calls loadPage with a page number. The reply either replaces applyList on a
 * refresh or extends it on load-more, after which the adapter gets the new data. Each row shows
 * the team name, the time and a status label picked from the status code.
 */
package com.cn.melritia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.XRecyclerViewPageBaseActivity;
import com.cn.melritia.entity.CoquettishTeamAllMemberVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.PagerReqVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @des 我的战队申请列表
 */

public class CoquettishMineApplyActivity extends XRecyclerViewPageBaseActivity {

    private static final String TAG = CoquettishMineApplyActivity.class.getSimpleName();

    /**
     * Backing list handed to the adapter; a refresh swaps it for the parsed list, which then goes
     * to the adapter through dataChange.
     */
    private List<CoquettishTeamAllMemberVo> applyList = new CopyOnWriteArrayList<>();
    private RecyclerViewAdapter<CoquettishTeamAllMemberVo> adapter;
    private PagerReqVo request;

    public void initEmptyView() {
        // Tapping the empty view calls completeLoadMore, the same call onCreate uses for the first
        // load.
        TextView emptyView = (TextView) findViewById(R.id.empty_noData);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeLoadMore();
            }
        });
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coquettish_mine_apply);

        long ts = System.currentTimeMillis();

        registerActivity();

        // request has to exist before completeLoadMore so that loadPage has an object to fill; the
        // same PagerReqVo is reused for every page.
        request = new PagerReqVo();

        initTitleBar();
        initEmptyView();
        completeLoadMore();

        setTitleText(getString(R.string.coquettishTeam_home_apply_btn));
        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - ts);
    }

    /**
     * 初始化标题栏和列表
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // The base class's recyclerView field is set here, and this activity becomes its loading
        // listener, so refresh and load-more reach this class.
        recyclerView = (XRecyclerView) findViewById(com.jj.shows.R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new RecyclerViewAdapter<CoquettishTeamAllMemberVo>(this, R.layout.layout_coquettish_mine_apply_item, applyList) {
            @SuppressLint("SetTextI18n")
            @Override
            public void convert(RecyclerViewHolder holder, CoquettishTeamAllMemberVo bean) {
                holder.setText(R.id.coquettish_team_apply_name, bean.getTeamName());
                holder.setText(R.id.coquettish_team_apply_time, bean.getTime());

                // Status "0" shows the in-progress label, "1" the success label and "2" the
                // failure label; any other value clears the label.
                switch (bean.getStatus()) {
                    case "0": {
                        holder.setText(R.id.coquettish_team_apply_status, getString(R.string.coquettishTeam_mine_apply_status_ing));
                        break;
                    }
                    case "1": {
                        holder.setText(R.id.coquettish_team_apply_status, getString(R.string.coquettishTeam_mine_apply_status_success));
                        break;
                    }
                    case "2": {
                        holder.setText(R.id.coquettish_team_apply_status, getString(R.string.coquettishTeam_mine_apply_status_fail));
                        break;
                    }
                    default: {
                        holder.setText(R.id.coquettish_team_apply_status, "");
                    }
                }

            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

    }

    @Override
    public void loadPage(int pageindex) {
        String userid = MelritiaApplication.getInstance().getUid();
        String sessionid = MelritiaApplication.getInstance().getToken();

        request.setUserId(userid);
        request.setPageLimit(pageSize);
        // The request asks for the page it is given: 1 on a refresh, the next one on load-more.
        request.setPageNum(pageindex);
        MelriTiaManager.getInstance().requestMineApply(this, userid, sessionid, request, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... object) {
                try {
                    // The refresh or load-more indicator is stopped first, so it stops even when
                    // the reply is rejected below.
                    onRefreshViewComplete();
                    String respStr = (String) object[0];
                    Result respVo = JsonUtil.parseJSonObject(Result.class, respStr);
                    if (respVo == null) {
                        showMsgToast(R.string.request_fail);
                        return;
                    }

                    // A non-zero status shows the server's decr text and leaves the list
                    // unchanged.
                    if (0 != respVo.status) {
                        showMsgToast(respVo.decr);
                        return;
                    }
                    // Page info is taken from the raw reply before the rows are parsed from its
                    // "data" array.
                    updatePageInfo(respStr);
                    List<JsonParseInterface> list = JsonUtil.parseJSonList(CoquettishTeamAllMemberVo.class, respStr, "data");
                    if (list != null) {
                        // A refresh replaces the list and sets the next page to 2; loading more
                        // adds the page after the rows shown before and advances pageIndex. The
                        // unchecked cast relies on parseJSonList building CoquettishTeamAllMemberVo
                        // items.
                        if (isRefresh) {
                            applyList = (List<CoquettishTeamAllMemberVo>) (List<?>) list;
                            pageIndex = 2;
                        } else {
                            applyList.addAll((List<CoquettishTeamAllMemberVo>) (List<?>) list);
                            pageIndex++;
                        }
                        adapter.dataChange(applyList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // A failed request only stops the indicator; the list stays as it was.
                onRefreshViewComplete();
            }
        });

    }
}
