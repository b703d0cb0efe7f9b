/*
 * Shows a paged, pull-to-refresh list of join applications to the current user's team and lets
 * each one be agreed or refused. loadPage requests one page with the stored uid and token: a
 * refresh replaces the list, and a load-more appends to it. The row buttons call handleApply with
 * type 1 or 2, and a successful reply sets hasUpdated and reloads the list. Leaving through the
 * back key or the back view returns hasUpdated to the caller as "isUpdate" with result code 2.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.PullToRefreshPageBaseActivity;
import com.cn.melritia.entity.CoquettishTeamAllMemberVo;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.PagerReqVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ApplyManageActivity extends PullToRefreshPageBaseActivity {

    private static final String TAG = ApplyManageActivity.class.getSimpleName();

    private YCommonAdapter<CoquettishTeamAllMemberVo> applyAdapter;

    private List<CoquettishTeamAllMemberVo> applyItems;

    /**
     * Becomes true after any successful agree or refuse and stays true, so the caller can tell
     * whether team data changed.
     */
    private boolean hasUpdated = false;


    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_manager);

        registerActivity();

        long start = System.currentTimeMillis();

        // Must exist before initTitleBar, which builds the adapter over this list.
        this.applyItems = new ArrayList();

        initTitleBar();

        initPageData();

        initProgressView();

        setTitleText(getString(R.string.coquettishTeam_apply_manager_name));

        loadPage(1);

        NSLogUtils.INSTANCE.d(TAG, "初始化时间", System.currentTimeMillis() - start);

    }


    @Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Sets the result through finishWithUpdate first; super then still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finishWithUpdate();

        }

        return super.onKeyDown(keyCode, event);

    }


    @Override

    protected void initTitleBar() {

        // listView and the refresh callback belong to the paging base class, which calls loadPage.
        super.initTitleBar();

        this.listView = (PullToRefreshListView) findViewById(com.jj.shows.R.id.listView);

        this.listView.setAdapter(this.applyAdapter = new YCommonAdapter<CoquettishTeamAllMemberVo>(this, this.applyItems, R.layout.item_apply_manager) {

            @Override

            public void convert(YViewHolder helper, final CoquettishTeamAllMemberVo item) {

                helper.setText(R.id.item_member_name, item.getNickName());

                helper.setText(R.id.item_member_id, item.getUserId());

                helper.getView(R.id.item_apply_agree).setOnClickListener(new View.OnClickListener() {

                    @Override

                    public void onClick(View v) {

                        handleApply(item.getUserId(), 1);

                    }

                });

                helper.getView(R.id.item_apply_refuse).setOnClickListener(new View.OnClickListener() {

                    @Override

                    public void onClick(View v) {

                        handleApply(item.getUserId(), 2);

                    }

                });

            }

        });

        this.listView.setOnRefreshListener(this);

    }


    /**
     * Page size comes from the base class. On failure, only the refresh view is completed and no
     * toast is shown.
     */
    @Override

    public void loadPage(int page) {

        showProgress(true);

        String uid = MelritiaApplication.getInstance().getUid();

        String sid = MelritiaApplication.getInstance().getToken();

        PagerReqVo vo = new PagerReqVo();

        vo.setPageLimit(this.pageSize);

        vo.setUserId(uid);

        vo.setPageNum(page);

        MelriTiaManager.getInstance().applyIntoTeam(this, uid, sid, vo, new OnGetDataListener() {

            @Override

            public void onFail() {

                onRefreshViewComplete();

            }


            @Override

            public void onSuccess(Object... obj) {

                onRefreshViewComplete();

                String response = (String) obj[0];

                Result result = JsonUtil.parseJSonObject(Result.class, response);

                if (result == null) {

                    showMsgToast(R.string.request_fail);

                } else if (result.status == 0) {

                    handlePageInfo(response);

                    List<JsonParseInterface> list = JsonUtil.parseJSonList(CoquettishTeamAllMemberVo.class, response, "data");

                    if (list != null) {

                        // A refresh replaces the list and sets the next page to 2; a load-more
                        // appends, so a load-more from page 2 moves pageIndex to 3.
                        if (isRefresh) {

                            applyItems = (List<CoquettishTeamAllMemberVo>) (List) list;

                            pageIndex = 2;

                        } else {

                            applyItems.addAll((List) list);

                            pageIndex++;

                        }

                        applyAdapter.dataChange(applyItems);

                        return;

                    }

                    // A successful reply whose "data" cannot be parsed as a list clears the rows
                    // rather than keeping stale ones.
                    applyItems.clear();

                    applyAdapter.dataChange(applyItems);

                } else {

                    showMsgToast(result.decr);

                }

            }

        });

    }


    /**
     * handleType is 1 for the agree button and 2 for the refuse button; the applicant is sent as
     * the target user, and the current user as the sender.
     */
    public void handleApply(String userId, int handleType) {

        showProgress(true);

        String myUserId = MelritiaApplication.getInstance().getUid();

        String myToken = MelritiaApplication.getInstance().getToken();

        CoquettishTeamVo vo = new CoquettishTeamVo();

        vo.setUserId(myUserId);

        vo.setToUserId(userId);

        vo.setHandleType(handleType);

        MelriTiaManager.getInstance().handleTeamApply(this, myUserId, myToken, vo, new OnGetDataListener() {

            @Override

            public void onFail() {

                showProgress(false);

            }


            @Override

            public void onSuccess(Object... obj) {

                showProgress(false);

                Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);

                if (result == null) {

                    showMsgToast(R.string.request_fail);

                } else if (result.status == 0) {

                    // Marked before refreshList so that the returned result reflects the change
                    // even if the reload fails.
                    hasUpdated = true;

                    refreshList();

                } else {

                    showMsgToast(result.decr);

                }

            }

        });

    }


    public void finishWithUpdate() {

        Intent intent = new Intent();

        intent.putExtra("isUpdate", this.hasUpdated);

        // Result code 2 carries the "isUpdate" flag back to the opener.
        setResult(2, intent);

        exitActivity();

    }


    @Override

    public void onClick(View v) {

        // Only the back view is handled here; other clicks are ignored.
        if (v.getId() == com.jj.shows.R.id.back) {

            finishWithUpdate();

        }

    }

}
