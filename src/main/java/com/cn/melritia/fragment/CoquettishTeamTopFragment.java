/*
 * Shows one team's members, sponsoring anchors and last week's gift stars in three non-scrolling
 * lists inside a scroll view, wrapped by a pull-to-refresh layout. The host activity must
 * implement CoquettishTeamDetailCallback, which onAttach checks, and it is notified after each
 * members reply. Nothing loads until refresh(teamId) is called after the view exists: it stores
 * the id, shows the spinner and fires three independent requests. Each request stops the spinner
 * and, on success, swaps its list into its adapter. A swipe repeats the same three requests with
 * the stored id, and the scroll listener added in initViews is removed again in onDestroyView.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.CoquettishTeamAnchorVo;
import com.cn.melritia.entity.CoquettishTeamMemberVo;
import com.cn.melritia.entity.CoquettishTeamRobVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.CoquettishTeamDetailCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.SpannableUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.custom.view.YNoScrollListView;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

public class CoquettishTeamTopFragment extends YFragmentV4 {
    /**
     * Set only by refresh, so it stays 0 until that is called; a swipe before then requests with
     * team id 0.
     */
    private int teamId;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Kept in a field so onDestroyView can unregister exactly this listener.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    // 主播列表
    private List<CoquettishTeamAnchorVo> anchorList;
    // 成员列表
    private List<CoquettishTeamMemberVo> memberList;
    // 上周送礼之星
    private List<CoquettishTeamRobVo> robList;
    /**
     * The host activity, cast in onAttach; loadMembers calls it after every successful response.
     */
    private CoquettishTeamDetailCallback callback;


    /**
     * The three adapters are created in initViews; the loaders call dataChange on them, so a reply
     * must not arrive before onCreateView has run.
     */
    private YCommonAdapter<CoquettishTeamMemberVo> memberAdapter;
    private YCommonAdapter<CoquettishTeamAnchorVo> anchorAdapter;
    private YCommonAdapter<CoquettishTeamRobVo> robAdapter;

    /**
     * The three requests run in parallel with no ordering between them; whichever answers first
     * already turns the spinner off.
     */
    private void loadData() {
        loadMembers();
        loadSponsors();
        loadRobs();
    }

    private void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        ScrollView scrollView = (ScrollView) refreshLayout.findViewById(R.id.scrollView);
        // Starts each new view at the top, which keeps swipe-to-refresh enabled at first.
        scrollView.smoothScrollTo(0, 0);
        // Swiping is allowed only while the scroll view sits at scrollY 0; otherwise a downward
        // drag inside scrolled content would start a refresh instead of scrolling back up.
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (refreshLayout != null) {
                    refreshLayout.setEnabled(scrollView.getScrollY() == 0);
                }
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);


        YNoScrollListView listView = (YNoScrollListView) refreshLayout.findViewById(R.id.listView);
        // Built over memberList, which onCreate created empty, so the list starts with no rows.
        memberAdapter = new YCommonAdapter<CoquettishTeamMemberVo>(getActivity(), memberList, com.cn.melritia.R.layout.item_coquettish_team_member_detail) {
            @Override
            public void convert(YViewHolder holder, CoquettishTeamMemberVo vo) {
                ImageView imageView = (ImageView) holder.getView(com.cn.melritia.R.id.coquettish_team_member_detail_image);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, vo.getIcon());

                holder.setText(com.cn.melritia.R.id.coquettish_team_member_detail_name, vo.getNickName());
                holder.setText(com.cn.melritia.R.id.coquettish_team_member_detail_contribution_content, String.valueOf(vo.getExp()));

                // Role 3 shows the coquettish_team_leader emblem, role 2 shows
                // coquettish_team_adv_leader, and every other role hides it; the explicit GONE
                // matters because recycled rows keep the previous row's visibility.
                if (vo.getRole() == 3) {
                    holder.getView(com.cn.melritia.R.id.coquettish_team_emblem).setVisibility(View.VISIBLE);
                    holder.setImageResource(com.cn.melritia.R.id.coquettish_team_emblem, com.cn.melritia.R.drawable.coquettish_team_leader);
                } else if (vo.getRole() == 2) {
                    holder.getView(com.cn.melritia.R.id.coquettish_team_emblem).setVisibility(View.VISIBLE);
                    holder.setImageResource(com.cn.melritia.R.id.coquettish_team_emblem, com.cn.melritia.R.drawable.coquettish_team_adv_leader);
                } else {
                    holder.getView(com.cn.melritia.R.id.coquettish_team_emblem).setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(memberAdapter);


        YNoScrollListView listViewAnchor = (YNoScrollListView) refreshLayout.findViewById(com.cn.melritia.R.id.listView2);
        anchorAdapter = new YCommonAdapter<CoquettishTeamAnchorVo>(getActivity(), anchorList, com.cn.melritia.R.layout.item_coquettish_team_live_help) {

            @Override
            public void convert(YViewHolder holder, CoquettishTeamAnchorVo vo) {
                ImageView imageView = (ImageView) holder.getView(com.cn.melritia.R.id.coquettish_team_member_detail_image);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, vo.getShowImg());
                holder.setText(com.cn.melritia.R.id.coquettish_team_member_detail_name, vo.getNickName());
                holder.setText(com.cn.melritia.R.id.coquettish_team_member_detail_contribution_content, String.valueOf(vo.getExp()));
                // The anchor level number is turned into displayable text by
                // Reflect2LevelAnchorUtils.getSmiledText.
                holder.setText(com.cn.melritia.R.id.coquettish_team_member_live_grade,
                        Reflect2LevelAnchorUtils.getSmiledText(CoquettishTeamTopFragment.this.getContext(), vo.getAnchorLevel()));

            }
        };
        listViewAnchor.setAdapter(anchorAdapter);


        YNoScrollListView listView1 = (YNoScrollListView) refreshLayout.findViewById(com.cn.melritia.R.id.coquettish_team_contribution_listView);
        robAdapter = new YCommonAdapter<CoquettishTeamRobVo>(getActivity(), robList, com.cn.melritia.R.layout.item_coquettish_team_rob_star) {
            @Override
            public void convert(YViewHolder holder, CoquettishTeamRobVo vo) {
                ImageView imageView = (ImageView) holder.getView(R.id.imageView);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView, vo.getUserIconUrl());
                holder.setText(com.cn.melritia.R.id.coquettish_team_contribution_rob_tv1, vo.getUserNickName());
                // Each of these lines fills a string resource's format placeholder with the gift
                // name, the gift count or the anchor nickname.
                holder.setText(com.cn.melritia.R.id.coquettish_team_contribution_rob_tv2, String.format(CoquettishTeamTopFragment.this.getString(com.cn.melritia.R.string.coquettishTeam_team_lase_week_send), vo.getGiftName()));
                holder.setText(com.cn.melritia.R.id.coquettish_team_contribution_rob_tv3, String.format(CoquettishTeamTopFragment.this.getString(com.cn.melritia.R.string.coquettishTeam_team_lase_week_gift_num), String.valueOf(vo.getGiftNum())));
                String text = String.format(CoquettishTeamTopFragment.this.getString(com.cn.melritia.R.string.coquettishTeam_team_lase_week_help_anchor),
                        vo.getAnchorNickName());
                // Styles characters 1 up to nickname length + 1 bold, red and size 12, so the
                // styled span covers the name only if the formatted text puts it right after one
                // leading character; for "Ann" the range is 1 to 4. A null nickname throws here.
                holder.setText(com.cn.melritia.R.id.coquettish_team_contribution_rob_tv4,
                        SpannableUtils.boldColorSizeRange(1, vo.getAnchorNickName().length() + 1, text, "#FF0000", 12));

                ImageView iv = (ImageView) holder.getView(com.cn.melritia.R.id.coquettish_team_contribution_rob_iv);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(iv, vo.getGiftIconUrl());

            }
        };
        listView1.setAdapter(robAdapter);
    }

    //实例化fragment的方法
    public static CoquettishTeamTopFragment newInstance() {
        // The arguments bundle is empty; the team id arrives later through refresh, not through
        // arguments.
        CoquettishTeamTopFragment fragment = new CoquettishTeamTopFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the callback fails at attach time with a
        // ClassCastException naming the activity, rather than later in loadMembers.
        try {
            callback = (CoquettishTeamDetailCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现回调接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so initViews hands the adapters non-null lists.
        anchorList = new ArrayList<>();
        memberList = new ArrayList<>();
        robList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(com.cn.melritia.R.layout.activity_coquettish_team_top, container, false);
        refreshLayout = (SwipeRefreshLayout) contentView;
        bindProgressBar(refreshLayout);
        initViews();
        return contentView;
    }

    @Override
    public void onRefreshViewComplete() {
        // Adds nothing to the inherited behaviour.
        super.onRefreshViewComplete();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed from the scroll view's observer only while that observer is
        // alive, because ViewTreeObserver throws IllegalStateException on a dead one.
        if (refreshLayout != null && scrollChangedListener != null) {
            ViewTreeObserver observer = refreshLayout.findViewById(R.id.scrollView).getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(scrollChangedListener);
            }
            scrollChangedListener = null;
        }
        super.onDestroyView();
    }


    /**
     * 获取赞助商列表
     */
    public void loadSponsors() {
        MelriTiaManager.getInstance().requestCoquettishTeamSponsors(getContext(), teamId, new OnGetDataListener() {
            @Override
            public void onFail() {
                // A failed request only stops the spinner; the current rows stay as they are.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object... obj) {
                refreshLayout.setRefreshing(false);
                // The first callback argument is the raw JSON response text.
                String json = (String) obj[0];
                Result result = JsonUtil.parseJSonObject(Result.class, json);
                // An unparsable response shows request_fail and leaves the list unchanged.
                if (null == result) {
                    showMsgToast(com.cn.melritia.R.string.request_fail);
                    return;
                }
                // Status 0 means success: the "sponsorers" array is parsed and replaces the anchor
                // list, and a null parse leaves the old rows. The double cast is needed because
                // the parser returns a list of JsonParseInterface.
                if (result.status == 0) {
                    List<JsonParseInterface> list = JsonUtil.parseJSonList(CoquettishTeamAnchorVo.class, json, "sponsorers");
                    if (null != list) {
                        anchorList = (List<CoquettishTeamAnchorVo>) (Object) list;
                        anchorAdapter.dataChange(anchorList);
                    }
                } else {
                    // On any other status the server's decr text is shown.
                    showMsgToast(result.decr);
                }
            }
        });
    }


    /**
     * 获取团队成员,包括团长和副团长
     */
    public void loadMembers() {
        // Unlike the other two loaders, this one does not return early on an unparsable reply, so
        // the host callback at the end runs for every success reply.
        MelriTiaManager.getInstance().requestCoquettishTeamMembers(getContext(), teamId, new OnGetDataListener() {
            @Override
            public void onFail() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object... obj) {
                refreshLayout.setRefreshing(false);
                String json = (String) obj[0];
                Result result = JsonUtil.parseJSonObject(Result.class, json);
                if (null == result) {
                    showMsgToast(com.cn.melritia.R.string.request_fail);
                } else if (result.status == 0) {
                    List<JsonParseInterface> list = JsonUtil.parseJSonList(CoquettishTeamMemberVo.class, json, "members");
                    if (null != list) {
                        memberList = (List<CoquettishTeamMemberVo>) (Object) list;
                        memberAdapter.dataChange(memberList);
                    }
                } else {
                    showMsgToast(result.decr);
                }

                // Runs after the null, status 0 and error branches alike, letting the host update
                // its own team details.
                callback.onTeamDetailUpdate();
            }
        });
    }


    /**
     * 获取抢星展示
     */
    public void loadRobs() {
        // The "reliefers" array from this request fills the gift-star list.
        MelriTiaManager.getInstance().requestCoquettishTeamReliefers(getContext(), teamId, new OnGetDataListener() {
            @Override
            public void onFail() {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object... obj) {
                refreshLayout.setRefreshing(false);
                String json = (String) obj[0];
                Result result = JsonUtil.parseJSonObject(Result.class, json);
                if (null == result) {
                    showMsgToast(com.cn.melritia.R.string.request_fail);
                    return;
                }
                if (result.status == 0) {
                    List<JsonParseInterface> list = JsonUtil.parseJSonList(CoquettishTeamRobVo.class, json, "reliefers");
                    if (null != list) {
                        robList = (List<CoquettishTeamRobVo>) (Object) list;
                        robAdapter.dataChange(robList);
                    }
                } else {
                    showMsgToast(result.decr);
                }
            }
        });
    }

    /**
     * Called before the view exists, it is ignored entirely and the team id is not stored either.
     * The spinner is switched on here because a load started from code shows no pull gesture.
     */
    public void refresh(int teamId) {
        if (refreshLayout == null) {
            return;
        }
        this.teamId = teamId;
        refreshLayout.setRefreshing(true);
        loadData();
    }
}
