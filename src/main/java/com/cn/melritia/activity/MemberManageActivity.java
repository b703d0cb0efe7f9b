/*
 * Shows one team's members in a paged pull-to-refresh list and lets the user promote or demote a
 * member's deputy role or remove the member, then reports whether anything changed when the screen
 * closes. onCreate reads the team id and calls resetAndLoad; pull-down reloads page 1, and pull-up
 * requests nextPage until it passes the server's pageCount. The paging fields are shared by the
 * request methods and the response callback, which uses firstPage to choose between replacing and
 * appending rows. Each successful role change or removal sets isUpdate and reloads from page 1,
 * and finishWithResult hands isUpdate back in the result intent.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.dialog.DialogMemberManage;
import com.cn.melritia.entity.CoquettishTeamAllMemberVo;
import com.cn.melritia.entity.CoquettishTeamVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成员管理
 */
public class MemberManageActivity extends YActivity {

    /**
     * Backs the adapter: a first-page response replaces this reference with the parsed list, and
     * later pages are appended to it.
     */
    private List<CoquettishTeamAllMemberVo> members;

    /**
     * 下拉列表
     */
    private PullToRefreshListView listView;
    /**
     * Rebuilds rows from members; every response path calls dataChange with the current list so
     * the view follows the reassigned or grown list.
     */
    private YCommonAdapter<CoquettishTeamAllMemberVo> memberAdapter;
    // 暂无数据
    private TextView noDataView;
    // 小妖娆id
    private int teamId = 0;
    // 是否操作成功
    private boolean isUpdate = false;
    // 是否是第一页
    public boolean firstPage = true;
    // 分页
    public int pageSize = 36, nextPage = 1, pageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_manager);

        // 获取小妖娆id
        teamId = getIntent().getIntExtra("teamId", 0);

        // 注册
        registerActivity();
        // 初始化
        members = new ArrayList<>();

        // initTitleBar must run after members is created, because the adapter is built over that
        // list. It must also run before resetAndLoad, whose callback uses noDataView and
        // memberAdapter without null checks.
        initTitleBar();
        initProgressView();

        setTitleText(getString(R.string.coquettishTeam_member_manager_name));
        resetAndLoad();
    }

    /**
     * Unlike refreshList, this also resets nextPage and pageCount, so a reload after a change
     * starts paging from scratch.
     */
    private void resetAndLoad() {
        nextPage = 1;
        pageCount = 1;
        firstPage = true;
        loadPage(1);
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        firstPage = true;
        loadPage(1);
    }

    /**
     * Result code 1 carries isUpdate, so the caller can tell whether any role change or removal
     * succeeded on this screen.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("isUpdate", isUpdate);
        setResult(1, data);
        exitActivity();
    }

    /**
     * Back goes through finishWithResult so the isUpdate result is set, and the key is still
     * passed on to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化头部
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // The no-data text starts visible and is hidden only when a page arrives with a parsed
        // list.
        noDataView = (TextView) findViewById(R.id.tv_member_no_data);
        noDataView.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(com.jj.shows.R.id.listView);
        memberAdapter = new YCommonAdapter<CoquettishTeamAllMemberVo>(
                this, members, R.layout.item_member_manager) {
            @Override
            public void convert(YViewHolder holder, final CoquettishTeamAllMemberVo vo) {
                // 昵称
                holder.setText(R.id.item_member_name, vo.getNickName());
                // User ids are strings here, and the same value is the target passed to
                // removeMember and changeRole.
                holder.setText(R.id.item_member_id, vo.getUserId());
                TextView remove = (TextView) holder.getView(R.id.item_member_remove);
                holder.getView(R.id.item_member_remove).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is not sent on tap; it runs only when the confirmation dialog
                        // calls remove().
                        DialogMemberManage dialog = new DialogMemberManage(MemberManageActivity.this,
                                R.style.Theme_dialog, vo.getNickName(), new DialogMemberManage.OnRemoveListening() {
                            @Override
                            public void remove() {
                                removeMember(vo.getUserId());
                            }
                        });
                        dialog.show();
                    }
                });
                // 是否成为副团长
                TextView deputy = (TextView) holder.getView(R.id.item_member_be_deputy);
                // Role 1 shows the become-deputy text and role 2 shows the cancel text, both with
                // enabled buttons. Role 3 and any other value get dark, disabled deputy and remove
                // buttons. Every branch sets text, background and enabled state on both views.
                if (vo.getRole() == 3) {
                    deputy.setText(getString(R.string.coquettishTeam_item_member_be_deputy_tv));
                    deputy.setBackgroundResource(R.drawable.coquettish_team_dark_to_operation);
                    remove.setBackgroundResource(R.drawable.coquettish_team_dark_to_operation);
                    deputy.setEnabled(false);
                    remove.setEnabled(false);
                } else if (vo.getRole() == 1) {
                    deputy.setText(getString(R.string.coquettishTeam_item_member_be_deputy_tv));
                    deputy.setBackgroundResource(R.drawable.selector_coquettish_team_operation_bg);
                    remove.setBackgroundResource(R.drawable.selector_coquettish_team_operation_bg);
                    deputy.setEnabled(true);
                    remove.setEnabled(true);
                } else if (vo.getRole() == 2) {
                    deputy.setText(getString(R.string.coquettishTeam_item_member_be_cancel_tv));
                    deputy.setBackgroundResource(R.drawable.selector_coquettish_team_operation_bg);
                    remove.setBackgroundResource(R.drawable.selector_coquettish_team_operation_bg);
                    deputy.setEnabled(true);
                    remove.setEnabled(true);
                } else {
                    deputy.setText(getString(R.string.coquettishTeam_item_member_be_deputy_tv));
                    deputy.setBackgroundResource(R.drawable.coquettish_team_dark_to_operation);
                    remove.setBackgroundResource(R.drawable.coquettish_team_dark_to_operation);
                    deputy.setEnabled(false);
                    remove.setEnabled(false);
                }
                deputy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 角色1提交5（提升副团长），角色2提交6（撤销副团长），其余为0
                        int type = 0;
                        // Maps the current role to a handle type, for example role 2 sends 6 to
                        // revoke the deputy role. Disabled buttons on other roles mean 0 is
                        // normally not sent.
                        if (vo.getRole() == 1) {
                            type = 5;
                        } else if (vo.getRole() == 2) {
                            type = 6;
                        }

                        changeRole(vo.getUserId(), type);
                    }
                });
            }
        };
        listView.setAdapter(memberAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time in abbreviated form before
                // reloading page 1.
                String label = DateUtils.formatDateTime(MemberManageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Clearing firstPage makes the response append. For example, with pageCount 3, page 1 sets
        // nextPage to 2; pulls then load pages 2 and 3; nextPage becomes 4, which is greater than
        // 3, so the no-more-data toast shows.
        firstPage = false;
        if (nextPage <= pageCount) {
            loadPage(nextPage);
        } else {
            // 到最后一页
            onPullUpToRefresh2Main();
            showMsgToast(R.string.toast_noMoreData);
        }
    }

    /**
     * 加载分页
     *
     * @param page
     */
    public void loadPage(int page) {
        // Both callbacks end the pull animation and hide the progress view before anything else,
        // so a failed or rejected request never leaves the list stuck refreshing.
        showProgress(true);
        MelriTiaManager.getInstance().requestTeamMembers(
                this, pageSize, teamId, page, new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        onRefreshViewComplete();
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Object... object) {
                        onRefreshViewComplete();
                        showProgress(false);
                        // The whole response is parsed as a Result first; null means it could not
                        // be parsed, and a generic failure toast is shown.
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                        if (result == null) {
                            showMsgToast(R.string.request_fail);
                        } else {
                            if (result.status == 0) {

                                try {
                                    // pageCount is read from the raw JSON separately. If the key
                                    // is missing, the exception is printed and the previous
                                    // pageCount stays in force.
                                    JSONObject resultJson = new JSONObject((String) object[0]);
                                    // 总页数
                                    pageCount = resultJson.getInt("pageCount");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Member rows come from the response's "data" array.
                                List<JsonParseInterface> memList = JsonUtil.parseJSonList(
                                        CoquettishTeamAllMemberVo.class, (String) object[0], "data");
                                if (memList != null) {
                                    if (firstPage) {
                                        // A first page replaces the list and sets the next page to
                                        // 2; any later page appends and advances nextPage by one.
                                        members = (List) memList;
                                        nextPage = 2;
                                    } else {
                                        members.addAll((List) memList);
                                        nextPage++;
                                    }
                                    noDataView.setVisibility(View.GONE);
                                    memberAdapter.dataChange(members);
                                } else {
                                    // When the data list cannot be parsed, on any page, the shown
                                    // rows are cleared and the no-data text returns.
                                    members.clear();
                                    memberAdapter.dataChange(members);
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-zero status shows the server's own message instead of
                                // changing the list.
                                showMsgToast(result.decr);
                            }
                        }
                    }
                });
    }

    /**
     * Also ends the pull animation, which loadPage relies on after every response.
     */
    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        // The title-bar back button takes the same result path as the back key.
        if (view.getId() == com.jj.shows.R.id.back) {
            finishWithResult();
        }
    }

    /**
     * 修改角色
     */
    public void changeRole(String userId, final int changeRole) {
        // Builds the request from the team id, the handle type, the signed-in user and the target
        // user, and sends it with the stored token. On success, isUpdate is set and the list
        // reloads from page 1 so the new roles show.
        showProgress(true);

        final String uid = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();
        CoquettishTeamVo vo = new CoquettishTeamVo();
        vo.setTeamId(teamId);
        vo.setHandleType(changeRole);
        vo.setUserId(uid);
        vo.setToUserId(userId);
        MelriTiaManager.getInstance().handleCoquettishTeamMember(this, uid, token, vo, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... object) {
                showProgress(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                if (result == null) {
                    showMsgToast(R.string.request_fail);
                } else {
                    if (result.status == 0) {
                        isUpdate = true;
                        resetAndLoad();
                    } else {
                        showMsgToast(result.decr);
                    }
                }
            }
        });
    }

    /**
     * 移除成员
     */
    public void removeMember(String userId) {
        // Only the acting and target user ids are set on this request. A success marks isUpdate,
        // reloads from page 1 and confirms with a toast.
        showProgress(true);

        final String uid = MelritiaApplication.getInstance().getUid();
        final String token = MelritiaApplication.getInstance().getToken();
        CoquettishTeamVo vo = new CoquettishTeamVo();
        vo.setUserId(uid);
        vo.setToUserId(userId);
        MelriTiaManager.getInstance().removeTeamMember(this, uid, token, vo, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... object) {
                showProgress(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                if (result == null) {
                    showMsgToast(R.string.request_fail);
                } else {
                    if (result.status == 0) {
                        isUpdate = true;
                        resetAndLoad();
                        showMsgToast(R.string.shield_move_succeed);
                    } else {
                        showMsgToast(result.decr);
                    }
                }
            }
        });
    }
}
