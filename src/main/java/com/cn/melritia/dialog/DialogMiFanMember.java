/*
 * Shows, in a dialog, a paged list of the members of an anchor's fan team, fetched with
 * postAnchorPage and drawn so that the top three rows are styled apart. show() fetches page 1,
 * pull-to-refresh resets the paging state and fetches page 1 again, and the adapter's load-more
 * callback fetches currentPage until it passes totalPages. Those three paths share currentPage,
 * totalPages and the refreshing flag. Every response or error first calls stopLoading. A
 * successful response then either replaces or extends memberList and recomputes totalPages from
 * the returned count.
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
import com.cn.melritia.entity.MiFanUserInfoVo;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Utils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 蜜饭团成员等级榜
 */
public class DialogMiFanMember extends DialogBase {

    /**
     * Backs the adapter. It is replaced by the server's list when a first page arrives and
     * appended to otherwise, and setNewData re-binds it each time.
     */
    private List<MiFanUserInfoVo> memberList;
    private BaseQuickAdapter<MiFanUserInfoVo, BaseViewHolder> memberAdapter;
    /**
     * Sent with every request, and also the divisor used to turn the server's total count into
     * totalPages.
     */
    public int pageSize = 40;
    /**
     * Next page to request: 1 before any load, set to 2 once a first page arrives, and incremented
     * after each appended page.
     */
    public int currentPage = 1;
    /**
     * Page count from the last response, found by ceiling division of the count by pageSize.
     */
    public int totalPages = 1;
    /**
     * True on refresh and false once adapter load-more fires; onResponse uses it to choose between
     * replacing and appending.
     */
    private boolean refreshing = true;
    private EasyRefreshLayout refreshLayout;
    private Anchorinfo anchor;

    public DialogMiFanMember(Context context, int theme, Anchorinfo anchorinfo) {
        super(context, theme);
        anchor = anchorinfo;
        // The layout id goes to the base class here, before initViews looks up views inside it.
        setWidthFromScreen(context, R.layout.dialog_mi_fan_member, 80);
        memberList = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.mifan_team_member_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        refreshLayout = (EasyRefreshLayout) findViewById(R.id.mifan_team_member_refresh);
        // The refresh layout's own load-more is turned off; paging is driven by the adapter's
        // load-more listener instead.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefreshing() {
                // A pull-to-refresh restarts paging from page 1 and marks the next response as a
                // replacement.
                currentPage = 1;
                totalPages = 1;
                refreshing = true;
                loadMembers(currentPage);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.mifan_team_member_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        memberAdapter = new BaseQuickAdapter<MiFanUserInfoVo, BaseViewHolder>(R.layout.layout_mifan_rank_item, memberList) {
            @Override
            protected void convert(BaseViewHolder helper, MiFanUserInfoVo item) {
                TextView rankView = helper.getView(R.id.mifan_team_rank_num);
                // The rank shown is the adapter position plus one, so it follows the order in
                // which the server returned the members.
                rankView.setText(String.valueOf(helper.getAdapterPosition() + 1));
                // Positions 0 to 2 get their own color and badge background. The default branch
                // resets both because recycled holders would otherwise keep a top-three style.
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
                helper.setText(R.id.mifan_team_rank_name, item.getNickName());
                helper.setText(R.id.mifan_team_rank_member, String.format(getContext().getString(R.string.mifan_team_intimacy), String.valueOf(item.getCurrentIntimacy())));
                helper.setVisible(R.id.mifan_team_member_medal, true);
                helper.setVisible(R.id.mifan_team_avatar, true);
                // Every row also shows the anchor's icon next to the member's own.
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(helper.getView(R.id.mifan_team_avatar), anchor.getIcon());
                // The medal image is chosen from the member's current fan level.
                helper.setImageResource(R.id.mifan_team_member_medal, Utils.getUserLevelIcon(item.getMiFanLevelInfoVo().getCurrentLevel()));
            }
        };
        recyclerView.setAdapter(memberAdapter);
        memberAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                refreshing = false;
                // Example: a count of 85 gives totalPages 3. After page 1, currentPage is 2, so
                // pages 2 and 3 load; then currentPage 4 exceeds 3 and loadMoreEnd(true) stops
                // further requests.
                if (currentPage <= totalPages) {
                    loadMembers(currentPage);
                } else {
                    memberAdapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
    }

    @Override
    public void show() {
        super.show();
        // Each time the dialog is shown, page 1 is fetched. The pageNum check in onResponse makes
        // it replace the list even if refreshing was left false by an earlier load-more.
        loadMembers(1);
    }

    private void loadMembers(int page) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().postAnchorPage(getContext(), uid, token, anchor.getUserId(), page, pageSize, this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On error only the indicators stop. currentPage is unchanged, so the next
                // load-more asks for the same page again.
                stopLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                // Indicators stop before parsing, so a parse failure cannot leave a spinner
                // running.
                stopLoading();
                try {
                    // The body is parsed twice: first as Result for its status, then as
                    // MiFanListVo for the page data.
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    if (result == null)
                        return;
                    // Any non-zero status is ignored without a message.
                    if (result.status == 0) {
                        MiFanListVo miFanListVo = JsonUtil.parseJSonObject(MiFanListVo.class, response);
                        MiFanTeamInfoVo teamInfoVo = JsonUtil.parseJSonObjectNoShortName(MiFanTeamInfoVo.class, response, "teamInfo");
                        if (miFanListVo != null) {
                            int count = miFanListVo.getCount();
                            // Ceiling division: a count of 85 gives 85/40 = 2, and the remainder 5
                            // raises it to 3. A count of 80 stays 2, and a count of 0 gives 0
                            // pages.
                            totalPages = count / pageSize;
                            if (count % pageSize > 0)
                                totalPages++;
                            if (miFanListVo.getUserDataList() != null) {
                                // A list is replaced when the dialog is refreshing or when the
                                // server reports page 1, and currentPage then jumps to 2. Later
                                // pages are appended and advance currentPage by one.
                                if (refreshing || miFanListVo.getPageNum() == 1) {
                                    memberList = miFanListVo.getUserDataList();
                                    currentPage = 2;
                                } else {
                                    memberList.addAll(miFanListVo.getUserDataList());
                                    currentPage++;
                                }
                                memberAdapter.setNewData(memberList);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse or binding exceptions are only logged; the user sees no error.
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Ends both the pull-to-refresh and the load-more indicators. It runs on every success and
     * error path of loadMembers, and skips whichever view is still unset.
     */
    public void stopLoading() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (memberAdapter != null) {
            memberAdapter.loadMoreComplete();
        }
    }
}
