/*
 * Shows a paged list of users held in a server-side list for the current user and lets them take a
 * user off it. Pull-to-refresh calls reloadData, which resets the paging fields and calls
 * loadPage. The adapter's load-more callback calls loadPage with pageNum. loadPage's response
 * either replaces or extends shieldItems, advances pageNum and recomputes totalPages from the
 * server's count. Tapping an item's remove button calls removeFromShield, which on success drops
 * the user from the application-wide roomBannedMap and from shieldItems.
 */
package com.cn.melritia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.RoomBannedOperationVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ShieldNameManageActivity extends YActivity {

    /**
     * Shown only while shieldItems is empty, via updateEmptyView.
     */
    private TextView emptyView;
    private EasyRefreshLayout refreshLayout;
    /**
     * Backing list for shieldAdapter. loadPage may swap in a new list object, so every change is
     * followed by setNewData to rebind the adapter.
     */
    private List<RoomBannedOperationVo> shieldItems = new ArrayList<>();
    private BaseQuickAdapter<RoomBannedOperationVo, BaseViewHolder> shieldAdapter;

    /**
     * True when the next loaded page should replace the list rather than be appended. reloadData
     * sets it and the load-more callback clears it.
     */
    public boolean isRefreshing = true;
    public int pageSize = 36;
    /**
     * Next page to request, not the last one loaded; it becomes 2 once the first page arrives.
     * totalPages caps it for load-more.
     */
    public int pageNum = 1;
    public int totalPages = 1;

    private void updateEmptyView() {
        // INVISIBLE rather than GONE, so the view keeps its layout space while hidden.
        emptyView.setVisibility(shieldItems.size() < 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 移出黑名单
     */
    private void removeFromShield(final String userId) {
        // Every path through the callbacks hides the progress view again, including a parse
        // failure in onSuccess, because it is hidden before parsing.
        showProgress(true);
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().sendUserShieldRequest(ShieldNameManageActivity.this, uid, token, userId, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... params) {
                try {
                    showProgress(false);
                    // The first callback parameter is taken as the raw response string; a failed
                    // cast or parse is caught below and only logged.
                    Result mResult = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    if (mResult == null) {
                        showMsgToast(R.string.request_fail);
                    } else {
                        if (mResult.status == 0) {
                            showMsgToast(R.string.shield_move_succeed);
                            // Updates the application-wide map so other screens reading
                            // roomBannedMap see the removal.
                            MelritiaApplication.getInstance().roomBannedMap.remove(userId);
                            // Breaking right after remove stops the loop before the iterator runs
                            // again on the changed list; only the first entry with this id is
                            // removed.
                            for (RoomBannedOperationVo vo : shieldItems) {
                                if (userId.equals(vo.getUserId())) {
                                    shieldItems.remove(vo);
                                    break;
                                }
                            }
                            shieldAdapter.setNewData(shieldItems);
                            updateEmptyView();
                        } else {
                            // A non-zero status shows the server's decr text, and the list is left
                            // unchanged.
                            showMsgToast(mResult.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 刷新数据
     */
    private void reloadData() {
        // Resetting pageNum and setting isRefreshing makes the response replace the list instead
        // of appending to it.
        pageNum = 1;
        totalPages = 1;
        isRefreshing = true;
        loadPage(pageNum);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shield_manage);
        registerActivity();
        initTitleBar();
        initProgressView();
        setTitleText(getString(R.string.me_shield_name));
        // autoRefresh fires onRefreshing, which loads the first page. It needs initTitleBar to
        // have run first so refreshLayout is set.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onRefreshViewComplete() {
        // The null checks let this run before initTitleBar has created the views.
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }

        if (shieldAdapter != null) {
            shieldAdapter.loadMoreComplete();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        emptyView = findViewById(R.id.tv_shield_no_data);
        updateEmptyView();
        refreshLayout = findViewById(com.jj.shows.R.id.easyRefreshLayout);
        // The layout's own load-more is turned off, so its onLoadMore stays empty; paging goes
        // through the adapter's load-more listener below.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                reloadData();
            }
        });

        RecyclerView recyclerView = findViewById(com.jj.shows.R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        shieldAdapter = new BaseQuickAdapter<RoomBannedOperationVo, BaseViewHolder>(R.layout.lv_item_shield_hate, shieldItems) {
            @Override
            protected void convert(BaseViewHolder helper, RoomBannedOperationVo item) {
                helper.setText(R.id.item_shield_name, item.getNickname());
                // Strips every "robot" substring from the shown id, e.g. "robot123" is shown as
                // "123"; the full id is still used for removal.
                helper.setText(R.id.item_shield_id, item.getUserId().replace("robot", ""));
                // Taps on the remove button are delivered to onItemChildClick below, not to an
                // item click.
                helper.addOnClickListener(R.id.item_shield_move);
            }
        };
        recyclerView.setAdapter(shieldAdapter);
        shieldAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes shieldItems, the same list last passed to the adapter.
                removeFromShield(shieldItems.get(position).getUserId());
            }
        });
        shieldAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefreshing = false;
                // Example: count 40 with pageSize 36 gives totalPages 2. After page 1, pageNum is
                // 2, so page 2 loads; then pageNum is 3 and load-more ends.
                if (pageNum <= totalPages) {
                    loadPage(pageNum);
                } else {
                    shieldAdapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
    }

    private void loadPage(int currentPage) {
        String uid = MelritiaApplication.getInstance().getUid();
        Page page = MelriTiaManager.getInstance().buildPage(currentPage, pageSize);
        MelriTiaManager.getInstance().postPageRequest(this, uid, page, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On error only the spinners stop. pageNum is unchanged, so the next attempt asks
                // for the same page.
                onRefreshViewComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Defaults to 1 when the server sends no page number, which makes the response
                    // replace the list.
                    int mCurrentPage = 1;
                    // Spinners stop before parsing, so they stop even if the code below throws.
                    onRefreshViewComplete();
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result != null) {
                        if (result.status == 0) {
                            // The items come from the response's "data" field; the paging info is
                            // parsed from the top level of the same response.
                            List<JsonParseInterface> orderVos = JsonUtil.parseJSonList(RoomBannedOperationVo.class, response, "data");
                            Page pageInfo = JsonUtil.parseJSonObject(Page.class, response);
                            if (pageInfo != null) {
                                int countI = 0;
                                if (!YValidateUtil.isEmpty(pageInfo.getCount())) {
                                    // A non-numeric count throws here, and the catch below only
                                    // logs it, leaving the list as it was.
                                    countI = Integer.parseInt(pageInfo.getCount());
                                }
                                // Rounds up: count 73 with pageSize 36 gives 2 with remainder 1,
                                // so 3 pages. A missing count gives 0 pages.
                                totalPages = countI / pageSize;
                                if (countI % pageSize > 0) {
                                    totalPages++;
                                }
                                if (!YValidateUtil.isEmpty(pageInfo.getPageNum())) {
                                    mCurrentPage = Integer.parseInt(pageInfo.getPageNum());
                                }
                            }
                            if (orderVos != null) {
                                // A refresh or a server-reported page 1 replaces the list, and
                                // page 2 is requested next; otherwise the page is appended and
                                // pageNum moves on by one.
                                if (isRefreshing || mCurrentPage == 1) {
                                    // Casts the parsed list to the element type it was parsed as
                                    // (RoomBannedOperationVo).
                                    shieldItems = (List<RoomBannedOperationVo>) (List<?>) (orderVos);
                                    pageNum = 2;
                                } else {
                                    shieldItems.addAll((List<RoomBannedOperationVo>) (List<?>) (orderVos));
                                    pageNum++;
                                }
                                shieldAdapter.setNewData(shieldItems);
                            }
                            // Runs even when no item list was parsed, so the empty view matches
                            // whatever list is current.
                            updateEmptyView();
                        } else {
                            // A null Result is ignored silently; only a parsed non-zero status
                            // shows a message.
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }
}
