/*
 * Shows one team's detail screen: a header of team fields, a two-page pager holding a top-members
 * fragment and an all-members fragment, and role-dependent actions (join, apply, manage members,
 * disband, exit, contribute, edit). onCreate reads the team id from the "id" extra and builds the
 * views and pager adapter in initTitleBar. loadFragments then fills the pager, and requestTeamInfo
 * fetches the team. A successful fetch replaces teamInfo and teamId, rebinds the header,
 * reconfigures the action view and refreshes both fragments. The fragments call back through
 * onTeamDetailUpdate, and results from child screens trigger new fetches.
 */
package com.cn.melritia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentActivity;
import com.cn.melritia.dialog.DialogCoquettishTeamApply;
import com.cn.melritia.dialog.DialogCoquettishTeamContribution;
import com.cn.melritia.dialog.DialogCoquettishTeamMixed;
import com.cn.melritia.entity.CoquettishTeamDevoteVo;
import com.cn.melritia.entity.CoquettishTeamInfoVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.CoquettishTeamAllFragment;
import com.cn.melritia.fragment.CoquettishTeamTopFragment;
import com.cn.melritia.listener.CoquettishTeamDetailCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.melritia.widget.CoquettishTeamItemView;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑骚团组织详情
 *
 */
public class CoquettishTeamIndividualDetailActivity extends YFragmentActivity implements
        CoquettishTeamDetailCallback {

    private static final String TAG = CoquettishTeamIndividualDetailActivity.class.getSimpleName();

    /**
     * Comes from the "id" extra (0 if absent) and is overwritten with the id in each successful
     * team-info response, so later requests use the server's value.
     */
    private int teamId;

    private YViewPagerSmartScroll viewPager;
    /**
     * The same list object is handed to the adapter in initTitleBar, so it must exist before
     * initTitleBar runs.
     */
    private List<Fragment> fragments;

    private TextView[] tabViews;
    private CoquettishTeamDetailAdapter pagerAdapter;
    /**
     * Index of the tab being selected; currentTab is the one already highlighted, which selectTab
     * un-highlights.
     */
    private int tabIndex;
    /**
     * Starts at 0 to match tabViews[0] being selected in initTitleBar.
     */
    private int currentTab = 0;
    private String[] memberTitles;

    private ImageView teamIcon;
    private TextView decNameLabel;
    private ImageView decImage;
    private TextView teamNameText;
    private TextView leaderText;
    private TextView memberText;
    private TextView contributeText;
    private TextView rankingText;
    private TextView noticeText;
    private TextView stopUseView;

    private CoquettishTeamItemView itemView;

    /**
     * Replaced wholesale on each successful fetch, and set to null if the response does not parse
     * as team info.
     */
    private CoquettishTeamInfoVo teamInfo;

    private DialogCoquettishTeamContribution contributionDialog;
    private DialogCoquettishTeamMixed mixedDialog;
    private DialogCoquettishTeamApply applyDialog;

    private CoquettishTeamTopFragment topFragment;
    private CoquettishTeamAllFragment allFragment;

    /**
     * Set while a contribution request is in flight so repeated taps do not start a second one;
     * cleared in both callbacks.
     */
    private boolean contributionRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coquettish_team_detail);
        long time = System.currentTimeMillis();
        registerActivity();
        teamId = getIntent().getIntExtra("id", 0);
        fragments = new ArrayList<Fragment>();
        // A placeholder object so teamInfo is non-null before the first response arrives. Its id
        // stays 0 until a response replaces it, which onTeamDetailUpdate checks.
        if (teamInfo == null) {
            teamInfo = new CoquettishTeamInfoVo();
        }
        memberTitles = getResources().getStringArray(R.array.coquettish_team_member);
        initTitleBar();
        setTitleText(getString(R.string.coquettishTeam_home_title));
        // Runs after initTitleBar because the posted work calls pagerAdapter.updateData, and
        // pagerAdapter is created there.
        loadFragments();
        // The success path dereferences topFragment and allFragment, which loadFragments assigns
        // on the UI thread.
        requestTeamInfo();
        long currTime = System.currentTimeMillis();
        NSLogUtils.INSTANCE.d(TAG,"初始化时间",(currTime - time));
    }

    /**
     * 加载fragments
     */
    private void loadFragments() {
        // The background thread only posts to the UI thread, so fragment creation and adapter
        // updates run there after this call returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragments.clear();
                        // Existing fragment instances are reused, so calling this again only
                        // rebuilds the list and the pager pages.
                        if (topFragment == null) {
                            topFragment = CoquettishTeamTopFragment.newInstance();
                        }
                        fragments.add(topFragment);
                        if (allFragment == null) {
                            allFragment = CoquettishTeamAllFragment.newInstance();
                        }
                        fragments.add(allFragment);
                        // The list passed is the one the adapter already holds, so updateData's
                        // removal loop walks the newly filled list before notifying the pager.
                        pagerAdapter.updateData(fragments, memberTitles);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        teamIcon = (ImageView) findViewById(R.id.coquettish_team_item_image);
        decNameLabel = (TextView) findViewById(R.id.coquettish_team_item_grade);
        decImage = (ImageView) findViewById(R.id.coquettish_team_item_dec_image);
        teamNameText = (TextView) findViewById(R.id.coquettish_team_item_grade_content);
        leaderText = (TextView) findViewById(R.id.coquettish_team_item_leader_content);
        memberText = (TextView) findViewById(R.id.coquettish_team_item_member_content);
        contributeText = (TextView) findViewById(R.id.coquettish_team_item_contribute_content);
        rankingText = (TextView) findViewById(R.id.coquettish_team_item_ranking_content);
        noticeText = (TextView) findViewById(R.id.coquettish_team_item_notice);
        stopUseView = (TextView) findViewById(R.id.coquettish_team_stop_use);
        // The banner starts hidden; bindTeamInfo shows it only when the team status is -1, and
        // nothing here hides it again.
        stopUseView.setOnClickListener(this);
        stopUseView.setVisibility(View.GONE);
        itemView = (CoquettishTeamItemView) findViewById(R.id.coquettishTeamItemView);
        tabViews = new TextView[2];
        tabViews[0] = (TextView) findViewById(R.id.coquettish_team_left);
        tabViews[1] = (TextView) findViewById(R.id.coquettish_team_right);
        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        tabViews[0].setSelected(true);
        viewPager = (YViewPagerSmartScroll) findViewById(com.jj.shows.R.id.pager);
        // The adapter starts with the list still empty; the pages appear once loadFragments fills
        // it.
        pagerAdapter = new CoquettishTeamDetailAdapter(getSupportFragmentManager(), fragments, memberTitles);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 1 and two pages, both fragments stay alive whichever page is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes; taps reach selectTab through
                // onClick instead.
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Copies the current teamInfo into the header views; it is called only after a successful
     * fetch, so the placeholder from onCreate is never shown.
     */
    private void bindTeamInfo() {
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(teamIcon, teamInfo.getIcon());
        decNameLabel.setText(teamInfo.getDecName());
        teamNameText.setText(teamInfo.getName());
        leaderText.setText(teamInfo.getLeaderNick());
        memberText.setText(String.valueOf(teamInfo.getSumMember()));
        contributeText.setText(String.valueOf(teamInfo.getExp()));
        rankingText.setText(String.valueOf(teamInfo.getRank()));
        noticeText.setText(teamInfo.getNotice());
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(decImage, teamInfo.getCommanderDec());

        // The contribution entry becomes visible and clickable only once real team data has
        // loaded.
        TextView textView = (TextView) findViewById(R.id.coquettish_team_tv_contribution);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(this);

        TextView teamDataTextView = (TextView) findViewById(R.id.coquettish_team_item_change_data);
        // 3: leader role, may edit team data
        if (3 == teamInfo.getRole()) {
            teamDataTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the layout from shifting for non-leaders.
            teamDataTextView.setVisibility(View.INVISIBLE);
        }
        teamDataTextView.setOnClickListener(this);
        if (-1 == teamInfo.getStatus()) {
            stopUseView.setText(SpannableUtils.colorAndSizeFromIndex(9, getString(R.string.coquettishTeam_team_stop_use), "#ffffff", 18));
            stopUseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the selected tab deselects and reselects the same view, so the result is the same.
     */
    private void selectTab(int position) {
        tabIndex = position;
        tabViews[currentTab].setSelected(false);
        tabViews[tabIndex].setSelected(true);
        currentTab = tabIndex;
    }

    /**
     * A roleType of -1 is shown as 0. For example, after disbanding, setupItemView(-1, 0) presents
     * the non-member state with zero notices.
     */
    private void setupItemView(int roleType, int usersInNoticeNumber) {
        if (roleType == -1) {
            roleType = 0;
        }
        itemView.setStateWithListener(roleType, usersInNoticeNumber, teamInfo.getStatus(), new CoquettishTeamItemView.OnOperationListener() {
            @Override
            public void onReport() {
                // 加入
                requestBindTeam();
            }

            @Override
            public void onMemberClick() {
                // 成员管理
                Intent intent = new Intent(CoquettishTeamIndividualDetailActivity.this, MemberManageActivity.class);
                // Uses the id from the loaded teamInfo, not the teamId field, though a successful
                // load makes them equal.
                intent.putExtra("teamId", teamInfo.getId());
                startActivityForResult(intent, 1);
            }

            @Override
            public void onManageApply() {
                // 申请管理
                Intent intent = new Intent(CoquettishTeamIndividualDetailActivity.this, ApplyManageActivity.class);
                startActivityForResult(intent, 2);
            }

            @Override
            public void onApply() {
                // 申请加入
                boolean isLogin = SharedPreferencesUtils.getInstance(CoquettishTeamIndividualDetailActivity.this).isLoggedIn();
                if (isLogin) {
                    // The dialog is built once, but updateData passes the current teamInfo each
                    // time because each fetch replaces that object.
                    if (applyDialog == null) {
                        applyDialog = new DialogCoquettishTeamApply(CoquettishTeamIndividualDetailActivity.this,
                                R.style.Theme_dialog, R.layout.dialog_coquettish_team_apply_layout, teamInfo);
                    }
                    applyDialog.updateData(teamInfo, new DialogCoquettishTeamApply.OnOperationListener() {
                        @Override
                        public void onApplySuccess() {

                        }
                    });
                    applyDialog.show();
                } else {
                    // Request code 1 is shared with member management; onActivityResult ignores
                    // request codes and acts only on extras.
                    GotoActivityUtil.startLoginNoBgForResult(CoquettishTeamIndividualDetailActivity.this, 1);
                }
            }

            @Override
            public void onDisband() {
                // 解散团
                if (mixedDialog == null) {
                    mixedDialog = new DialogCoquettishTeamMixed(CoquettishTeamIndividualDetailActivity.this,
                            R.style.Theme_dialog, R.layout.dialog_coquettish_team_mixed, 2, teamId);
                }
                mixedDialog.setOperation(2, teamId, new com.cn.melritia.dialog.DialogCoquettishTeamMixed.OnOperationListener() {
                    @Override
                    public void onConfirm() {
                        // After disbanding, the screen stays open: the action view is reset to the
                        // non-member state, the team is fetched again and the member list is
                        // refreshed.
                        setupItemView(-1, 0);
                        setDissolutionResult();
                        requestTeamInfo();
                        refreshAllData();
                    }
                });
                mixedDialog.show();
            }

            @Override
            public void onExit() {
                // 退出团
                if (mixedDialog == null) {
                    mixedDialog = new DialogCoquettishTeamMixed(CoquettishTeamIndividualDetailActivity.this,
                            R.style.Theme_dialog, R.layout.dialog_coquettish_team_mixed, 1, teamId);
                }
                mixedDialog.setOperation(1, teamId, new com.cn.melritia.dialog.DialogCoquettishTeamMixed.OnOperationListener() {
                    @Override
                    public void onConfirm() {
                        // Exiting records the same result as disbanding, then closes this screen.
                        setDissolutionResult();
                        exitActivity();
                    }
                });
                mixedDialog.show();
            }
        });
    }

    /**
     * 设置解散的结果
     */
    private void setDissolutionResult() {
        Intent intent = new Intent();
        intent.putExtra("isDissolution", true);
        // Result code 0 equals Activity.RESULT_CANCELED, so callers tell this outcome apart by the
        // isDissolution extra.
        setResult(0, intent);
    }

    public void refreshTopFragment() {
        topFragment.refresh(teamId);
    }

    /**
     * 请求团基本信息
     */
    public void requestTeamInfo() {
        // Both callbacks hide the progress indicator, so it is cleared whether the request fails
        // or succeeds.
        showProgress(true);
        String userId = MelritiaApplication.getInstance().getUid();
        String key = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().getCoquettishTeamInfo(this, userId, key, teamId, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... result) {
                showProgress(false);
                String json = (String) result[0];
                // The body is parsed twice: first as a generic Result for status and message, then
                // in full as team info when status is 0.
                Result r = JsonUtil.parseJSonObject(Result.class, json);
                if (r == null) {
                    showMsgToast(R.string.request_fail);
                } else {
                    if (r.status == 0) {
                        teamInfo = JsonUtil.parseJSonObject(CoquettishTeamInfoVo.class, json);
                        if (teamInfo != null) {
                            // Later requests, such as joining, disbanding and refreshing the
                            // fragments, use this server-supplied id.
                            teamId = teamInfo.getId();
                            bindTeamInfo();
                            setupItemView(teamInfo.getRole(), teamInfo.getNoticeMsg());
                            refreshTopFragment();
                            // The all-members fragment receives the new team id before it reloads,
                            // unlike refreshAllData, which reuses the id it already has.
                            refreshAllFragment();
                        }
                    } else {
                        showMsgToast(r.decr);
                    }
                }
            }
        });
    }

    /**
     * 刷新全部成员Fragment
     */
    public void refreshAllFragment() {
        allFragment.setTeamId(teamId);
        allFragment.refreshData();
    }

    /**
     * 同步
     */
    public void requestBindTeam() {
        // Sends the join request for the current teamId; success only shows a toast and does not
        // reload the team.
        showProgress(true);
        String userId = MelritiaApplication.getInstance().getUid();
        String key = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().bindCoquettishTeam(this, userId, key, teamId, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... result) {
                showProgress(false);
                String json = (String) result[0];
                Result r = JsonUtil.parseJSonObject(Result.class, json);
                if (r == null) {
                    showMsgToast(R.string.request_fail);
                } else {
                    if (r.status == 0) {
                        showMsgToast(getString(R.string.coquettishTeam_item_binding));
                    } else {
                        showMsgToast(r.decr);
                    }
                }
            }
        });
    }

    public void requestContribution() {
        // Guards against overlapping requests even if a caller skips the check that onClick makes.
        if (contributionRequesting) {
            return;
        }
        showProgress(true);
        contributionRequesting = true;
        String userId = MelritiaApplication.getInstance().getUid();
        String key = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().getCoquettishTeamDevote(this, userId, key, new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
                contributionRequesting = false;
            }

            @Override
            public void onSuccess(Object... result) {
                showProgress(false);
                contributionRequesting = false;
                String json = (String) result[0];
                Result r = JsonUtil.parseJSonObject(Result.class, json);
                if (r == null) {
                    showMsgToast(R.string.request_fail);
                } else {
                    if (r.status == 0) {
                        try {
                            JSONObject jb = new JSONObject(json);
                            // getString throws JSONException if "notice" is missing, so such a
                            // response shows nothing and is only logged.
                            String notice = jb.getString("notice");
                            CoquettishTeamDevoteVo coquettishTeamDevoteVo = JsonUtil.parseJSonObject(
                                    CoquettishTeamDevoteVo.class, json);
                            if (coquettishTeamDevoteVo != null && !YValidateUtil.isEmpty(notice)) {
                                // For example, a current value of 100 with a maximum of 100 shows
                                // the limit-reached toast, and 40 of 100 opens the dialog.
                                if (coquettishTeamDevoteVo.getCurrentDedicate() >= coquettishTeamDevoteVo
                                        .getMaxDedicate()) {
                                    // 当前贡献值度达到最大贡献值
                                    showMsgToast(R.string.coquettishTeam_team_contribution_reached);
                                } else {
                                    // The response can arrive after the user has left, so no
                                    // dialog is shown on a finishing activity.
                                    if (!isFinishing()) {
                                        showContributionDialog(coquettishTeamDevoteVo, notice);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        showMsgToast(r.decr);
                    }
                }
            }
        });
    }

    private void showContributionDialog(CoquettishTeamDevoteVo coquettishTeamDevoteVo, String notice) {
        // The dialog is created once and refilled with new data on each request; the isShowing
        // check avoids calling show on a visible dialog.
        if (contributionDialog == null) {
            contributionDialog = new DialogCoquettishTeamContribution(CoquettishTeamIndividualDetailActivity.this,
                    R.style.Theme_dialog);
        }
        contributionDialog.setData(coquettishTeamDevoteVo, notice);
        if (!contributionDialog.isShowing()) {
            contributionDialog.show();
        }
    }

    @Override
    public void onTeamDetailUpdate() {
        // Team info is requested here only while none has loaded: null, or the placeholder made in
        // onCreate. A loaded one is not requested again, because each load refreshes both
        // fragments and they call back here.
        NSLogUtils.INSTANCE.i("requestTeamInfo==是否重新请求跑骚团基本信息",teamInfo);
        // Fragments may call this more than once; only the null or id-0 case triggers a fetch, so
        // loaded data is not re-requested on every callback.
        if (teamInfo == null || teamInfo.getId() == 0) {
            requestTeamInfo();
        }
    }

    public void refreshAllData() {
        // Reloads with whatever team id allFragment was last given in refreshAllFragment.
        allFragment.refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request and result codes are ignored; only the extras decide. "isUpdate2Edit" refetches
        // the team info, while "isUpdate" also reloads the member list.
        if ((data != null) && (data.getExtras() != null)) {
            if (data.getExtras().containsKey("isUpdate2Edit")) {
                requestTeamInfo();
            } else {
                // 刷新数据
                if (data.getExtras().containsKey("isUpdate")) {
                    requestTeamInfo();
                    // 刷新团员管理成员管理数据
                    refreshAllData();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.coquettish_team_left:
                tabIndex = 0;
                selectTab(tabIndex);
                // setCurrentItem also fires onPageSelected, which calls selectTab again with the
                // same index.
                viewPager.setCurrentItem(tabIndex);
                break;
            case R.id.coquettish_team_right:
                tabIndex = 1;
                selectTab(tabIndex);
                viewPager.setCurrentItem(tabIndex);
                break;
            case R.id.coquettish_team_item_change_data:
                Intent intent = new Intent(CoquettishTeamIndividualDetailActivity.this,
                        CoquettishTeamInfoActivity.class);
                intent.putExtra("flag", 2);
                // The full team object is handed to the edit screen; its result returns with
                // "isUpdate2Edit" handled in onActivityResult.
                intent.putExtra("coquettishTeamInfoVo", teamInfo);
                startActivityForResult(intent, 0);
                break;
            case R.id.coquettish_team_tv_contribution:
                if (teamInfo != null) {
                    // Roles -1 and 0 may not contribute and get a toast; every other role starts
                    // the contribution request.
                    if (-1 == teamInfo.getRole() || 0 == teamInfo.getRole()) {
                        showMsgToast(R.string.coquettishTeam_team_contribution_not_allowed);
                    } else {
                        if (!contributionRequesting) {
                            requestContribution();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Pages come straight from the supplied fragment list, and titles are looked up by position.
     */
    public static class CoquettishTeamDetailAdapter extends FragmentStatePagerAdapter {

        private FragmentManager fragmentManager;
        private List<Fragment> fragments;
        private String[] titles;

        public CoquettishTeamDetailAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * Removes the old fragments from the manager and runs the transaction at once, so the
         * pager's rebuild after notifyDataSetChanged does not find them still attached.
         */
        public void updateData(List<Fragment> fragments, String[] titles) {
            if (this.fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fragmentManager.executePendingTransactions();
            }
            this.fragments = fragments;
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps positions past the title count; with two titles, position 2 gets
            // titles[0]. An empty array makes the modulo throw ArithmeticException.
            return titles[position % titles.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages from the
            // current list.
            return POSITION_NONE;
        }
    }

}
