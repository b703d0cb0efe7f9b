/*
 * Shows a paged, pull-to-refresh ranking of teams under a header that holds the rank tabs and the
 * join, create, apply and my-team buttons. initUI builds the row adapter and the loading listener,
 * initTopView adds the header, and recyclerView.refresh() then starts the first loadTeams call.
 * loadTeams fetches one page of the rank chosen by rankType and, going by isRefresh, either
 * replaces teamList or appends to it, then recomputes totalPages and nextPage. updateStatusViews
 * switches the header buttons from anchorInfo's status, which comes from a user-info broadcast or
 * from results of the activities this fragment starts. The broadcast receiver lives from
 * onCreateView to onDestroyView.
 */
package com.cn.melritia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.CoquettishMineApplyActivity;
import com.cn.melritia.activity.CoquettishTeamIndividualDetailActivity;
import com.cn.melritia.activity.CoquettishTeamInfoActivity;
import com.cn.melritia.activity.CoquettishTeamJoinActivity;
import com.cn.melritia.activity.CoquettishTeamSearchActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogCoquettishCreateHint;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.CoquettishTeamInfoVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.umeng.analytics.MobclickAgent;
import com.cn.melritia.util.SharePreferenceConfigUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds on YFragmentV4, whose bindProgressBar, showProgress, showMsgToast, getResBitmap,
 * onPullUpToRefresh2Main and onRefreshViewComplete are used here.
 */
public class CoquettishTeamHomeFragment extends YFragmentV4 {
    public static final String TAG = CoquettishTeamHomeFragment.class.getSimpleName();

    /**
     * Set by the gesture or tab that starts a load, not by the response. When true, the next
     * successful page replaces the list and ends the pull-down spinner. When false, the page is
     * appended and loadMoreComplete is called.
     */
    public boolean isRefresh = true;  //是否刷新状态
    /**
     * Starts as an empty instance, not null, so getCoquettishStatus can be read before any
     * broadcast arrives. The receiver replaces it, and onActivityResult overwrites its status
     * locally.
     */
    public Anchorinfo anchorInfo = new Anchorinfo();

    private XRecyclerView recyclerView;
    private View topView;
    /**
     * Created over teamList. After a refresh assigns a new list to teamList, that list is handed
     * to the adapter through dataChange.
     */
    private RecyclerViewAdapter<CoquettishTeamInfoVo> adapter;
    private List<CoquettishTeamInfoVo> teamList;

    private RelativeLayout aceTeamButtonLayout;
    private TextView dayRankButton;
    private TextView weekRankButton;
    private TextView totalRankButton;
    private TextView aceTeamRankButton;
    private TextView aceTeamTodayRankButton;
    private TextView aceTeamYesterdayRankButton;

    private TextView createTeamButton;
    private TextView joinTeamButton;
    private TextView myTeamButton;
    private TextView myApplyButton;

    private GetUserInfoResultBroadcastReceiver userInfoReceiver;
    private DialogCoquettishCreateHint createHintDialog;

    /**
     * The click handlers use 1 for day, 2 for week, 0 for total, 4 for the ace list of today and 5
     * for the ace list of yesterday. Responses are kept only while their request type still equals
     * this field.
     */
    private int rankType = 1;           //当前榜单类型
    /**
     * Sent with every page request and also used as the divisor for totalPages, so it must stay
     * above zero.
     */
    private int pageSize = 36;          //队伍信息分页大小
    /**
     * Set to 2 after a successful refresh and raised by one after each appended page.
     */
    private int nextPage = 1;           //队伍信息下一页索引
    /**
     * Taken from the server's count on each successful response. Load-more stops requesting once
     * nextPage passes this value.
     */
    private int totalPages = 1;         //队伍信息总分页


    /**
     * Sets up the adapter and the loading listener before initTopView adds the header. The final
     * refresh() call relies on the listener already being in place.
     */
    private void initUI(View view) {
        trackPageView();

        view.findViewById(R.id.back).setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(com.cn.melritia.R.id.title);
        title.setText(getString(com.cn.melritia.R.string.coquettishTeam_home_title));

        recyclerView = (XRecyclerView) view.findViewById(R.id.listView);
        teamList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The anonymous adapter binds one CoquettishTeamInfoVo per row. Because holders are
        // recycled, every optional view is set explicitly in both branches.
        recyclerView.setAdapter(adapter = new RecyclerViewAdapter<CoquettishTeamInfoVo>(getContext(), com.cn.melritia.R.layout.layout_coquettish_team_home_item, teamList) {
            @Override
            public void convert(RecyclerViewHolder holder, final CoquettishTeamInfoVo item) {
                // Frames depend on the holder's adapter position, so any rows placed ahead of the
                // teams shift which team gets each one. Position 2 gets frame no1 and the crown,
                // positions 3 and 4 get frames no2 and no3, and every other position gets no
                // frame.
                if (holder.getAdapterPosition() == 2) {
                    holder.setVisible(com.cn.melritia.R.id.coquettish_team_home_item_crown, true);
                    holder.setImageBitmap(com.cn.melritia.R.id.coquettish_team_home_item_avatar_frame, getResBitmap(com.cn.melritia.R.drawable.coquettish_frame_no1));
                } else if (holder.getAdapterPosition() == 3) {
                    holder.setVisible(com.cn.melritia.R.id.coquettish_team_home_item_crown, false);
                    holder.setImageBitmap(com.cn.melritia.R.id.coquettish_team_home_item_avatar_frame, getResBitmap(com.cn.melritia.R.drawable.coquettish_frame_no2));
                } else if (holder.getAdapterPosition() == 4) {
                    holder.setVisible(com.cn.melritia.R.id.coquettish_team_home_item_crown, false);
                    holder.setImageBitmap(com.cn.melritia.R.id.coquettish_team_home_item_avatar_frame, getResBitmap(com.cn.melritia.R.drawable.coquettish_frame_no3));
                } else {
                    holder.setVisible(com.cn.melritia.R.id.coquettish_team_home_item_crown, false);
                    // Clearing the frame matters because a recycled holder that last showed a
                    // top-three row would otherwise keep its frame.
                    holder.setImageBitmap(com.cn.melritia.R.id.coquettish_team_home_item_avatar_frame, null);
                }

                // 设置上榜图片
                if (YValidateUtil.isEmpty(item.getElitesImg())) {
                    holder.setVisible(com.cn.melritia.R.id.coquettish_team_on_the_list, false);
                } else {
                    holder.setVisible(com.cn.melritia.R.id.coquettish_team_on_the_list, true);
                    ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(com.cn.melritia.R.id.coquettish_team_on_the_list), item.getElitesImg());
                }
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(com.cn.melritia.R.id.coquettish_team_home_item_avatar), item.getIcon());
                holder.setText(com.cn.melritia.R.id.coquettish_team_home_item_name, item.getName());
                // The experience value is turned into a string and put into the score string
                // resource's placeholder.
                holder.setText(com.cn.melritia.R.id.coquettish_team_home_item_score, String.format(getString(com.cn.melritia.R.string.coquettishTeam_home_item_score), String.valueOf(item.getExp())));

                ImageLoaderUtilsKt.setImageUrl((ImageView)holder.getView(com.cn.melritia.R.id.coquettish_team_item_dec_image), item.getCommanderDec());
                holder.setText(com.cn.melritia.R.id.coquettish_team_item_grade, item.getDecName());

                // The listener is attached again on each bind so it captures the current item. A
                // recycled row therefore opens the team it now shows.
                holder.getView(com.cn.melritia.R.id.lLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login the user is sent to the login screen (source 25)
                        // instead of the team detail page.
                        if (Utils.needLogin(getContext())) {
                            GotoActivityUtil.startLoginNoBgForResult(getActivity(), 25);
                            return;
                        } else {
                            // 进入队员榜详情页
                            Intent i=new Intent(getActivity(),CoquettishTeamIndividualDetailActivity.class);
                            // The team id travels as the "id" extra. Starting for a result lets
                            // onActivityResult read the isUpdate or isDissolution extras the
                            // detail screen returns.
                            i.putExtra("id", item.getId());
                            startActivityForResult(i,0);
                        }
                    }
                });

                // An empty cover tag hides the medal and also resets it to a transparent drawable,
                // so a recycled row does not flash an old medal image.
                if (YValidateUtil.isEmpty(item.getCoverTagImg())) {
                    holder.setVisible(com.cn.melritia.R.id.coquettish_team_home_item_medal, false);
                    holder.setImageBitmap(com.cn.melritia.R.id.coquettish_team_home_item_medal, com.cn.melritia.R.drawable.transparent_bg);
                } else {
                    holder.setVisible(com.cn.melritia.R.id.coquettish_team_home_item_medal, true);
                    ImageLoaderUtilsKt.setImageUrl((ImageView)holder.getView(com.cn.melritia.R.id.coquettish_team_home_item_medal), item.getCoverTagImg());
                }

                // A keepTrumped of 0 hides the ace layout but still writes 0 days into it, so no
                // stale count from a recycled row stays behind.
                if (item.getKeepTrumped() == 0) {
                    holder.setVisible(com.cn.melritia.R.id.coquettish_team_home_item_ace_layout, false);
                    holder.setText(com.cn.melritia.R.id.coquettish_team_home_item_ace_days, String.format(getString(com.cn.melritia.R.string.ace_coquettish_team_day), String.valueOf(0)));
                } else {
                    holder.setVisible(com.cn.melritia.R.id.coquettish_team_home_item_ace_layout, true);
                    holder.setText(com.cn.melritia.R.id.coquettish_team_home_item_ace_days, String.format(getString(com.cn.melritia.R.string.ace_coquettish_team_day), String.valueOf(item.getKeepTrumped())));
                }
            }
        });
        // Pull-down and pull-up both reuse the current rankType. Only pull-up can hand off to
        // onPullUpToRefresh2Main without making a request.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Example: count 80 and page size 36 give 3 pages. After a refresh nextPage is 2,
                // so two more pulls load pages 2 and 3. The next pull finds nextPage at 4, which
                // is above 3, and stops requesting.
                if (nextPage <= totalPages) {
                    loadTeams(rankType, nextPage);
                } else {
                    onPullUpToRefresh2Main();
                }
            }

            @Override
            public void onRefresh() {
                isRefresh = true;
                // Always requests page 1. nextPage is reset to 2 only when that page arrives
                // successfully.
                loadTeams(rankType, 1);
            }
        });
        view.findViewById(com.cn.melritia.R.id.coquettish_home_explain_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                // The help page URL is the application's webDomain followed by a fixed path. The
                // title comes from a string resource.
                intent.putExtra("url", MelritiaApplication.getInstance().webDomain+"/activity/team/paosao.html");
                intent.putExtra("title", getString(com.cn.melritia.R.string.coquettishTeam_explain_title));
                startActivity(intent);
            }
        });
        // Must run after setAdapter so the header view is added to the already configured
        // XRecyclerView.
        initTopView();

        // Puts the list into its refreshing state. Through the listener set above, this also
        // triggers the first loadTeams(rankType, 1).
        recyclerView.refresh();
    }


    /**
     * Takes no arguments. All state starts from the field defaults.
     */
    public static CoquettishTeamHomeFragment newInstance() {
        CoquettishTeamHomeFragment newFragment = new CoquettishTeamHomeFragment();
        return newFragment;
    }

    // 注册个人信息接收器
    private void registerUserInfoReceiver() {
        // The action strings come from Utils for this activity, and the receiver listens to both
        // the success and the failure action.
        userInfoReceiver = new GetUserInfoResultBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Utils.getUserInfoFailAction(getActivity()));
        intentFilter.addAction(Utils.getUserInfoSucceedAction(getActivity()));
        // Registered on the host activity, so onDestroyView must unregister this same instance
        // through the activity.
        getActivity().registerReceiver(userInfoReceiver, intentFilter);
    }

    // 重置分页信息
    private void resetPaging() {
        // Called by every tab click before page 1 is requested. It also puts pageSize back to 36.
        pageSize = 36;
        nextPage = 1;
        totalPages = 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the extras are read; request and result codes are ignored. isUpdate is checked
        // first, so it wins if both keys are present.
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey("isUpdate")) {
                // Status 3 is stored only in anchorInfo. Any value of 1 or more makes
                // updateStatusViews show the my-team button alone.
                anchorInfo.setCoquettishStatus(3);
                updateStatusViews();
            } else if (data.getExtras().containsKey("isDissolution")) {
                anchorInfo.setCoquettishStatus(0);
                // Also saving 0 under userCoquettishStatus lets onHiddenChanged show the join and
                // create buttons again later.
                LocalUserInfo.getInstance(getContext()).putInt("userCoquettishStatus", 0);
                updateStatusViews();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered in onCreateView and removed in onDestroyView. Each must run
        // exactly once per pairing, or unregisterReceiver will throw for a receiver that is not
        // registered.
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(com.cn.melritia.R.layout.fragment_coquettish_team_home, container, false);
        // The progress bar is bound before initUI, because later calls to showProgress depend on
        // it.
        bindProgressBar(mView);
        initUI(mView);
        // Registered after initUI, because onReceive touches the adapter and the header buttons
        // that initUI creates.
        registerUserInfoReceiver();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(userInfoReceiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible it logs the page view again. If the stored status is
        // below 1, it restores the no-team buttons. This path never switches to the member layout;
        // only updateStatusViews does that.
        if (!hidden) {
            trackPageView();
            if(LocalUserInfo.getInstance(getContext()).getIntValue("userCoquettishStatus") < 1) {
                joinTeamButton.setVisibility(View.VISIBLE);
                createTeamButton.setVisibility(View.VISIBLE);
                myApplyButton.setVisibility(View.VISIBLE);
                myTeamButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (isRefresh) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }


    // 根据用户状态更新UI
    private void updateStatusViews() {
        // A status below 1 means no team, so join, create and apply are shown. Any higher status
        // leaves only the my-team button.
        if (anchorInfo.getCoquettishStatus() < 1) {
            joinTeamButton.setVisibility(View.VISIBLE);
            createTeamButton.setVisibility(View.VISIBLE);
            myApplyButton.setVisibility(View.VISIBLE);
            myTeamButton.setVisibility(View.GONE);
        } else {
            joinTeamButton.setVisibility(View.GONE);
            createTeamButton.setVisibility(View.GONE);
            myApplyButton.setVisibility(View.GONE);
            myTeamButton.setVisibility(View.VISIBLE);
        }
    }

    //跳转登录页面
    private void gotoLogin() {
        // Uses request code 2, while the row and my-team paths use 25 through Utils.needLogin.
        GotoActivityUtil.startLoginNoBgForResult(getActivity(), 2);
    }


    /**
     * 初始化顶部布局
     */
    private void initTopView() {
        // Inflated without a parent, because XRecyclerView attaches it as a header view.
        topView = LayoutInflater.from(getContext()).inflate(com.cn.melritia.R.layout.layout_coquettish_team_home_top, null);
        recyclerView.addHeaderView(topView);
        topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_top_img).setBackgroundResource(com.cn.melritia.R.drawable.coquettish_home_title_img);
        ((ImageView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_top_img2)).setImageBitmap(getResBitmap(com.cn.melritia.R.drawable.coquettish_home_title_img2));
        topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_top_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), CoquettishTeamSearchActivity.class);
                startActivity(i);
            }
        });

        aceTeamButtonLayout = (RelativeLayout) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_ace_team_button_layout);
        dayRankButton = (TextView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_top_day_rank_button);
        weekRankButton = (TextView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_top_week_rank_button);
        totalRankButton = (TextView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_top_total_rank_button);
        aceTeamRankButton = (TextView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_ace_team_rank_button);
        // The same default-false preference flag hides both the ace rank button and its icon.
        // While the flag is unset, both are shown.
        aceTeamRankButton.setVisibility(SharePreferenceConfigUtils.getInstance(getContext()).getBooleanDefaultFalse("appControlDisplayClose30") ? View.GONE : View.VISIBLE);
        topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_ace_team_icon).setVisibility(SharePreferenceConfigUtils.getInstance(getContext()).getBooleanDefaultFalse("appControlDisplayClose30") ? View.GONE : View.VISIBLE);
        aceTeamTodayRankButton = (TextView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_ace_team_today_rank_button);
        aceTeamYesterdayRankButton = (TextView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_ace_team_yesterday_rank_button);
        // Matches the starting rankType of 1. It runs after the ace buttons are bound, because
        // case 1 touches aceTeamRankButton and aceTeamButtonLayout.
        selectRankTab(1);
        dayRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab first sets isRefresh and rankType, then resets paging and loads page 1.
                // Setting rankType first makes responses still in flight for the old tab fail the
                // rankType check in loadTeams.
                isRefresh = true;
                rankType = 1;
                selectRankTab(1);
                resetPaging();
                loadTeams(rankType, 1);
            }
        });
        weekRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefresh = true;
                rankType = 2;
                selectRankTab(2);
                resetPaging();
                loadTeams(rankType, 1);
            }
        });
        totalRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefresh = true;
                rankType = 0;
                selectRankTab(0);
                resetPaging();
                loadTeams(rankType, 1);
            }
        });
        aceTeamRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefresh = true;
                rankType = 4;
                selectRankTab(4);
                resetPaging();
                loadTeams(rankType, 1);
            }
        });
        // Repeats the ace tab handler with rankType 4, which asks the ace endpoint for today's
        // point, 0.
        aceTeamTodayRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefresh = true;
                rankType = 4;
                selectRankTab(4);
                resetPaging();
                loadTeams(rankType, 1);
            }
        });
        aceTeamYesterdayRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefresh = true;
                // With rankType 5 the ace endpoint is asked for point -1. selectRankTab(5) only
                // swaps the two ace sub-buttons and leaves the main ace tab as it was.
                rankType = 5;
                selectRankTab(5);
                resetPaging();
                loadTeams(rankType, 1);
            }
        });

        joinTeamButton = (TextView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_top_join_team);
        createTeamButton = (TextView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_top_create_team);
        myTeamButton = (TextView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_top_my_team);
        myApplyButton = (TextView) topView.findViewById(com.cn.melritia.R.id.coquettish_team_home_top_my_apply);
        joinTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Join, create and apply check isLoggedIn from SharedPreferencesUtils. The my-team
                // button and the rows use Utils.needLogin instead.
                if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
                    gotoLogin();
                    return;
                }
                Intent intent = new Intent(getContext(), CoquettishTeamJoinActivity.class);
                startActivity(intent);
            }
        });
        createTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
                    gotoLogin();
                    return;
                }
                checkCreateTeam();
            }
        });
        myApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPreferencesUtils.getInstance(getContext()).isLoggedIn()) {
                    gotoLogin();
                    return;
                }

                Intent intent = new Intent(getContext(), CoquettishMineApplyActivity.class);
                startActivity(intent);
            }
        });
        myTeamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same login redirect as the list rows.
                if (Utils.needLogin(getContext())) {
                    GotoActivityUtil.startLoginNoBgForResult(getActivity(), 25);
                    return;
                } else {
                    // Unlike the row click, this opens the detail screen without an "id" extra. It
                    // still uses request code 0, so dissolution results reach onActivityResult.
                    Intent intent = new Intent(getActivity(), CoquettishTeamIndividualDetailActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }


    /**
     * 检查登录有没有创建队伍
     */
    public void checkCreateTeam() {
        // The progress indicator is hidden again in both callbacks before anything else is done.
        showProgress(true);
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();
        MelriTiaManager.getInstance().checkCreateCoquettishTeam(getContext(), uid, sessionId, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... obj) {
                showProgress(false);
                try {
                    // obj[0] is expected to be the raw JSON string. A failed cast or parse is
                    // caught below and only printed.
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    if (result == null) return;
                    // Status 0 opens the team info screen with flag 1 for a result. Status 3285
                    // shows the hint dialog, and any other status shows decr as a toast.
                    if (result.status == 0) {
                        Intent intent = new Intent(getContext(), CoquettishTeamInfoActivity.class);
                        intent.putExtra("flag", 1);
                        startActivityForResult(intent, 0);
                    } else {
                        if (3285 == result.status) {
                            // The dialog is created once and then reused, so it keeps the decr
                            // text of the first 3285 response.
                            if (createHintDialog == null) {
                                createHintDialog = new DialogCoquettishCreateHint(getContext(), com.cn.melritia.R.style.Theme_dialog, result.decr);
                            }
                            createHintDialog.show();
                        } else {
                            showMsgToast(result.decr);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 统计页面
     */
    public void trackPageView() {
        // The event id is TAG, the simple class name.
        MobclickAgent.onEvent(getContext(), TAG);
    }


    /**
     * 选择榜单按钮
     */
    public void selectRankTab(int flag) {
        // Returns early if the header buttons are not bound yet. All tab buttons are bound
        // together in initTopView before its first call here.
        if (dayRankButton == null || weekRankButton == null || totalRankButton == null) return;
        switch (flag) {
            // Cases 1, 2 and 0 each select one main tab, clear the ace tab and hide the ace
            // sub-button row.
            case 1:
                dayRankButton.setSelected(true);
                weekRankButton.setSelected(false);
                totalRankButton.setSelected(false);
                aceTeamRankButton.setSelected(false);
                aceTeamButtonLayout.setVisibility(View.GONE);
                break;
            case 2:
                dayRankButton.setSelected(false);
                weekRankButton.setSelected(true);
                totalRankButton.setSelected(false);
                aceTeamRankButton.setSelected(false);
                aceTeamButtonLayout.setVisibility(View.GONE);
                break;
            case 0:
                dayRankButton.setSelected(false);
                weekRankButton.setSelected(false);
                totalRankButton.setSelected(true);
                aceTeamRankButton.setSelected(false);
                aceTeamButtonLayout.setVisibility(View.GONE);
                break;
            // Selecting the ace tab also defaults the sub-row to today and makes the row visible.
            case 4:
                dayRankButton.setSelected(false);
                weekRankButton.setSelected(false);
                totalRankButton.setSelected(false);
                aceTeamRankButton.setSelected(true);
                aceTeamTodayRankButton.setSelected(true);
                aceTeamYesterdayRankButton.setSelected(false);
                aceTeamButtonLayout.setVisibility(View.VISIBLE);
                break;
            // Changes only the two ace sub-buttons. The main tabs and the row visibility stay as
            // case 4 left them.
            case 5:
                aceTeamTodayRankButton.setSelected(false);
                aceTeamYesterdayRankButton.setSelected(true);
                break;
        }
    }


    /**
     * 加载榜单数据
     */
    private void loadTeams(final int rankType, int pageNum) {
        // The parameter shadows the field and is final so both callbacks can compare the requested
        // type with the current one. Types 4 and 5 go to the ace endpoint, and every other type is
        // passed through to the regular rank endpoint.
        if (rankType == 4 || rankType == 5) {
            // 0：今日, -1：昨日
            int getPoint = rankType == 4 ? 0 : -1;
            MelriTiaManager.getInstance().getAceCoquettishTeamRankList(getContext(), getPoint, pageSize, pageNum, new OnGetDataListener() {
                @Override
                public void onFail() {
                    try {
                        onRefreshViewComplete();
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.e(e.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object... obj) {
                    try {
                        onRefreshViewComplete();
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                        // A response is used only if it parsed, has status 0 and its rank type
                        // still matches. For example, a day page that arrives after the user
                        // switched to week is dropped.
                        if (result != null && result.status == 0 && rankType == CoquettishTeamHomeFragment.this.rankType) {
                            JSONObject jsonObject = new JSONObject((String) obj[0]);
                            // optInt returns 0 when count is missing. The page total then becomes
                            // 0, and later pull-ups go to onPullUpToRefresh2Main.
                            int count = jsonObject.optInt("count");
                            List<CoquettishTeamInfoVo> list = null;
                            list = (List) JsonUtil.parseJSonList(CoquettishTeamInfoVo.class, (String) obj[0], "data");
                            if (list == null) list = new ArrayList<>();
                            // 计算总页数
                            totalPages = count / pageSize;
                            if (count % pageSize > 0) {
                                totalPages++;
                            }
                            // A refresh swaps in the new list object and a load-more appends to
                            // the existing one. Either way, dataChange passes the result to the
                            // adapter.
                            if (isRefresh) {
                                teamList = list;
                                nextPage = 2;
                            } else {
                                teamList.addAll(list);
                                nextPage++;
                            }
                            //防止加载数据晚于切换了排行榜
                            if (rankType == CoquettishTeamHomeFragment.this.rankType) {
                                adapter.dataChange(teamList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The regular endpoint receives rankType (1, 2 or 0) directly. The rest follows the
            // same parse, page-count and merge steps as the ace branch.
            MelriTiaManager.getInstance().getCoquettishTeamRankList(getContext(), rankType, pageSize, pageNum, new OnGetDataListener() {
                @Override
                public void onFail() {
                    try {
                        onRefreshViewComplete();
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.e(e.getMessage());
                    }
                }

                @Override
                public void onSuccess(Object... obj) {
                    try {
                        onRefreshViewComplete();
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                        if (result != null && result.status == 0 && rankType == CoquettishTeamHomeFragment.this.rankType) {
                            JSONObject jsonObject = new JSONObject((String) obj[0]);
                            int count = jsonObject.optInt("count");
                            List<CoquettishTeamInfoVo> list = null;
                            list = (List) JsonUtil.parseJSonList(CoquettishTeamInfoVo.class, (String) obj[0], "data");
                            if (list == null) list = new ArrayList<>();
                            // 计算总页数
                            totalPages = count / pageSize;
                            if (count % pageSize > 0) {
                                totalPages++;
                            }
                            // Same replace-or-append rule as the ace branch, driven by isRefresh
                            // when the response arrives.
                            if (isRefresh) {
                                teamList = list;
                                nextPage = 2;
                            } else {
                                teamList.addAll(list);
                                nextPage++;
                            }
                            //防止加载数据晚于切换了排行榜
                            if (rankType == CoquettishTeamHomeFragment.this.rankType) {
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


    /**
     * 接收获取用户个人信息广播
     */
    private class GetUserInfoResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent.getAction().equals(Utils.getUserInfoSucceedAction(mContext))) {
                try {
                    // Replaces anchorInfo with the parcelable sent in the broadcast. The rows are
                    // then rebound and the header buttons switched from the new status; any
                    // exception is only logged.
                    anchorInfo = intent.getParcelableExtra("anchorInfo");
                    adapter.notifyDataSetChanged();
                    updateStatusViews();
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            } else if (intent.getAction().equals(Utils.getUserInfoFailAction(mContext))) {
                // A failure is only logged. anchorInfo and the buttons stay as they were.
                NSLogUtils.INSTANCE.e("获取失败");
            }
        }
    }
}
