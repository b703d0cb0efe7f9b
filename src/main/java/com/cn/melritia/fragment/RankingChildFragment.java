/*
 * Shows one ranking board as a pull-to-refresh list whose first row is a header card for the top
 * three entries and whose remaining rows are the rest of the ranking. Arguments from newInstance
 * fix the board type and kind. onCreate picks the count format, and onCreateView builds the list,
 * adapter and refresh callbacks. loadPage fetches a page and feeds splitTopThree, which rebuilds
 * topThree and the row list, then hands the rows to the adapter. Paging runs on the shared fields
 * pageIndex, pageCount and isRefresh, which the refresh callbacks set before each load.
 */
package com.cn.melritia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.PersonalCenterNewActivity;
import com.cn.melritia.custom.YStatedFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.bravatix.adapter.YCommonAdapter2;
import com.cn.bravatix.adapter.YViewHolder2;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜子界面
 */
public class RankingChildFragment extends YStatedFragmentV4 {

    /**
     * 上次刷新时间
     */
    private long lastRefreshTime = 0;
    /**
     * 上拉刷新和下拉刷新
     */
    private boolean isRefresh = true;
    /**
     * 排行榜展示列表
     */
    private PullToRefreshListView listView;

    /**
     * Two-view-type adapter over anchorList: position 0 uses the header layout and every later
     * position uses the item layout, as chosen by itemViewType below.
     */
    private YCommonAdapter2<Anchorinfo> adapter;
    /**
     * Backing rows for the adapter. Once loaded, index 0 is a placeholder that the header row
     * consumes, so real list entries start at index 1.
     */
    private List<Anchorinfo> anchorList;
    /**
     * First up to three entries of the latest refreshed page. It is read by the header row,
     * setHeadLevelText and the header click handlers.
     */
    private List<Anchorinfo> topThree;
    /**
     * Set in onViewCreated and cleared whenever setUserVisibleHint is called without the fragment
     * being visible. It gates the reload in setUserVisibleHint.
     */
    private boolean viewCreated = false;

    /**
     * 一页多少条
     */
    private int pageSize = 10;
    /**
     * 当前第几页,默认为1
     */
    private int pageIndex = 1;
    /**
     * Total page count derived from the server's count in loadPage; it stays 1 until a response
     * with a positive count arrives.
     */
    private int pageCount = 1;
    /**
     * 排行榜相关参数
     */
    private int rankType;
    /**
     * Passed unchanged to getRank and used as the log tag, so its values are defined by the server
     * API.
     */
    private String kind;
    /**
     * 数值显示格式
     */
    private String countFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the bundle built by newInstance; without arguments getArguments() is null and
        // this line throws.
        rankType = getArguments().getInt("rankType");
        kind = getArguments().getString("kind");
        anchorList = new ArrayList<>();

        // rankType picks the format string used for the value text of non-header rows; types 1, 7
        // and any unknown type share the wealth format.
        if (rankType == 1) {
            countFormat = getResources().getString(R.string.ranking_wealth_count);
        } else if (rankType == 2) {
            countFormat = getResources().getString(R.string.ranking_star_count);
        } else if (rankType == 4) {
            countFormat = getResources().getString(R.string.ranking_popularity_count);
        } else if (rankType == 5) {
            countFormat = getResources().getString(R.string.ranking_wealth_lucky);
        } else if (rankType == 6) {
            countFormat = getResources().getString(R.string.ranking_wealth_fortune);
        } else {
            countFormat = getResources().getString(R.string.ranking_wealth_count);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout inflates without attaching to the container, because the fragment manager
        // adds the returned view itself.
        View v = inflater.inflate(R.layout.layout_ranking_child, container, false);
        listView = (PullToRefreshListView) v.findViewById(com.jj.shows.R.id.listView);
        // Both directions share loadPage. The isRefresh flag set in each callback tells onSuccess
        // whether to replace the rows or append to them.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (getActivity() == null) {
                    return;
                }
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Recording the time here feeds restoreState's rule that treats a refresh older
                // than 40 seconds as stale.
                lastRefreshTime = System.currentTimeMillis();
                isRefresh = true;
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                // pageIndex is the next page to fetch. For example, with pageCount 3 and pageIndex
                // 4 after three loads, this branch is skipped and the no-more-data toast shows
                // instead.
                if (pageIndex <= pageCount) {
                    loadPage(pageIndex);
                } else {
                    onPullUpToRefresh2Main();
                    showMsgToast(R.string.toast_noMoreData);
                }
            }
        });

        // The adapter keeps this initial empty list until onSuccess calls dataChange with the list
        // that splitTopThree built.
        adapter = new YCommonAdapter2<Anchorinfo>(getActivity(), anchorList,
                new int[]{R.layout.layout_ranking_listview_head, R.layout.lv_item_ranking_child}) {
            @Override
            public void convert(YViewHolder2 holder, final Anchorinfo anchor) {

                int viewType = getItemViewType(holder.getPosition());
                // topThree is non-null here because rows only exist after splitTopThree has run.
                // size is captured as final so the click listeners below can test it.
                final int size = topThree.size();

                switch (viewType) {
                    case 0:
                        //head头部

                        ImageView icon_top1 = (ImageView) holder.getView(R.id.ranking_list_head_bg_no1);
                        ImageView icon_top2 = (ImageView) holder.getView(R.id.ranking_list_head_bg_no2);
                        ImageView icon_top3 = (ImageView) holder.getView(R.id.ranking_list_head_bg_no3);
                        RelativeLayout headno1 = (RelativeLayout) holder.getView(R.id.ranking_list_head_content_no1);
                        RelativeLayout headno2 = (RelativeLayout) holder.getView(R.id.ranking_list_head_content_no2);
                        RelativeLayout headno3 = (RelativeLayout) holder.getView(R.id.ranking_list_head_content_no3);

                        icon_top1.setImageResource(R.drawable.rank_avatar_no1);
                        icon_top2.setImageResource(R.drawable.rank_avatar_no2);
                        icon_top3.setImageResource(R.drawable.rank_avatar_no3);

                        // Each slot falls back to an empty icon, name or zero count when fewer
                        // than three entries came back. For example, with two results the third
                        // slot shows blanks and its click does nothing.
                        String headimg1 = (size > 0) ? topThree.get(0).getIcon() : "";
                        String headimg2 = (size > 1) ? topThree.get(1).getIcon() : "";
                        String headimg3 = (size > 2) ? topThree.get(2).getIcon() : "";

                        ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.ranking_list_head_avatar_no1), headimg1);//头像
                        ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.ranking_list_head_avatar_no2), headimg2);//头像
                        ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.ranking_list_head_avatar_no3), headimg3);//头像

                        holder.setText(R.id.ranking_list_head_name_no1, (size > 0) ? topThree.get(0).getNickName() : "");//昵称
                        holder.setText(R.id.ranking_list_head_name_no2, (size > 1) ? topThree.get(1).getNickName() : "");   //昵称
                        holder.setText(R.id.ranking_list_head_name_no3, (size > 2) ? topThree.get(2).getNickName() : "");   //昵称

                        headno1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (size > 0) {
                                    openAnchor(topThree.get(0));
                                }
                            }
                        });
                        headno2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (size > 1) {
                                    openAnchor(topThree.get(1));
                                }
                            }
                        });
                        headno3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (size > 2) {
                                    openAnchor(topThree.get(2));
                                }
                            }
                        });

                        // Each board reads a different numeric field for the header counts. Types
                        // 2 and 6 show user levels, and the others show anchor levels through
                        // setHeadLevelText's flag.
                        if (rankType == 1) {
                            //财富榜
                            long sum1 = (size > 0) ? topThree.get(0).getSum() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no1, sum1);
                            long sum2 = (size > 1) ? topThree.get(1).getSum() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no2, sum2);
                            long sum3 = (size > 2) ? topThree.get(2).getSum() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no3, sum3);
                            setHeadLevelText(holder, true);

                        } else if (rankType == 2) {
                            //明星榜
                            long sum1 = (size > 0) ? topThree.get(0).getGold() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no1, sum1);
                            long sum2 = (size > 1) ? topThree.get(1).getGold() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no2, sum2);
                            long sum3 = (size > 2) ? topThree.get(2).getGold() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no3, sum3);
                            setHeadLevelText(holder, false);

                        } else if (rankType == 4) {
                            //人气榜
                            long sum1 = (size > 0) ? topThree.get(0).getRenqi() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no1, sum1);
                            long sum2 = (size > 1) ? topThree.get(1).getRenqi() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no2, sum2);
                            long sum3 = (size > 2) ? topThree.get(2).getRenqi() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no3, sum3);
                            setHeadLevelText(holder, true);

                        } else if (rankType == 5) {
                            // 幸运榜
                            long sum1 = (size > 0) ? topThree.get(0).getPrizeGold() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no1, sum1);
                            long sum2 = (size > 1) ? topThree.get(1).getPrizeGold() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no2, sum2);
                            long sum3 = (size > 2) ? topThree.get(2).getPrizeGold() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no3, sum3);
                            setHeadLevelText(holder, true);
                        } else if (rankType == 6) {
                            // 福星榜
                            long sum1 = (size > 0) ? topThree.get(0).getPrizeGold() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no1, sum1);
                            long sum2 = (size > 1) ? topThree.get(1).getPrizeGold() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no2, sum2);
                            long sum3 = (size > 2) ? topThree.get(2).getPrizeGold() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no3, sum3);
                            setHeadLevelText(holder, false);
                        } else {

                            long sum1 = (size > 0) ? topThree.get(0).getSum() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no1, sum1);
                            long sum2 = (size > 1) ? topThree.get(1).getSum() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no2, sum2);
                            long sum3 = (size > 2) ? topThree.get(2).getSum() : 0;
                            setCountText(holder, R.id.ranking_list_head_count_no3, sum3);
                            setHeadLevelText(holder, true);
                        }
                        break;
                    // The anchor at position 0 is the placeholder from splitTopThree and is never
                    // drawn here, because position 0 always takes the header branch.
                    case 1:
                        //list列表
                        RelativeLayout rlContent = (RelativeLayout) holder.getView(R.id.ranking_gv_item_content);
                        rlContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openAnchor(anchor);
                            }
                        });

                        ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.ranking_gv_item_avatar), anchor.getIcon());

                        switch (rankType) {
                            case 1://财富榜
                            case 2://明星榜
                            case 4://人气榜
                            case 5://幸运榜
                            case 6://福星榜
                            case 7:
                                // Boards 2 and 6 show the user level, and the others in this case
                                // list show the anchor level. Only non-empty level strings get
                                // their letters rewritten before lookup.
                                if (rankType == 2 || rankType == 6) {
                                    if (YValidateUtil.isEmpty(anchor.getUserLevel())) {
                                        holder.setText(R.id.ranking_gv_item_series, Reflect2LevelUserUtils.getSmiledText(getContext(), anchor.getUserLevel()));
                                    } else {
                                        holder.setText(R.id.ranking_gv_item_series, Reflect2LevelUserUtils.getSmiledText(getContext(), anchor.getUserLevel().replace("v", "V").replace("s", "V")));
                                    }

                                } else {
                                    if (YValidateUtil.isEmpty(anchor.getAnchorLevel())) {
                                        holder.setText(R.id.ranking_gv_item_series, Reflect2LevelAnchorUtils.getSmiledText(getContext(), anchor.getAnchorLevel()));
                                    } else {
                                        holder.setText(R.id.ranking_gv_item_series, Reflect2LevelAnchorUtils.getSmiledText(getContext(), anchor.getAnchorLevel().replace("s", "S").replace("v", "S")));
                                    }
                                }
                                break;
                        }

                        //设置数值
                        if (rankType == 1) {
                            //财富榜
                            String info = String.format(countFormat, anchor.getSum());
                            // String.format fills countFormat with the board's value; the field
                            // read for each board matches the one used for the header counts.
                            holder.setText(R.id.ranking_gv_item_value, info);
                        } else if (rankType == 2) {
                            //明星榜
                            String info = String.format(countFormat, anchor.getGold());
                            holder.setText(R.id.ranking_gv_item_value, info);
                        } else if (rankType == 4) {
                            //人气榜
                            String info = String.format(countFormat, anchor.getRenqi());
                            holder.setText(R.id.ranking_gv_item_value, info);
                        } else if (rankType == 5) {
                            //幸运榜
                            String info = String.format(countFormat, anchor.getPrizeGold());
                            holder.setText(R.id.ranking_gv_item_value, info);
                        } else if (rankType == 6) {
                            //福星榜
                            String info = String.format(countFormat, anchor.getPrizeGold());
                            holder.setText(R.id.ranking_gv_item_value, info);
                        } else {
                            String info = String.format(countFormat, anchor.getSum());
                            holder.setText(R.id.ranking_gv_item_value, info);
                        }

                        // The signature view is hidden, yet its text is still set further down, so
                        // recycled views keep the remark text while it stays invisible.
                        holder.getView(R.id.ranking_gv_item_signature).setVisibility(View.GONE);
                        holder.setBGResource2View(R.id.ranking_imv_item_rankbg, R.drawable.transparent_bg);

                        // The displayed rank comes from the index assigned in onSuccess, for
                        // example 4 for the first row after the header.
                        holder.setText(R.id.ranking_gv_item_number, String.format(getString(R.string.ranking_number), String.valueOf(anchor.getIndex())));   //编号
                        holder.setText(R.id.ranking_gv_item_name, anchor.getNickName());   //昵称
                        holder.setText(R.id.ranking_gv_item_signature, anchor.getRemark());
                        break;

                }
            }

            // Only the first adapter position is the header; every other position uses the item
            // layout.
            @Override
            public int itemViewType(int position) {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        };

        listView.setAdapter(adapter);
        // Installs the empty-data view once the list exists, so this call must come after listView
        // is assigned.
        restoreFromArguments();
        return v;
    }

    /**
     * 设置排行文字
     */
    public void setCountText(YViewHolder2 holder, int id, long sum) {
        // Values above 9,999,999 are shown in units of 100,000,000, rounded to one decimal. For
        // example, 123,456,789 becomes round(12.35) / 10 = 1.2, and 50,000,000 becomes 0.5.
        // Smaller values are printed whole.
        if (sum > 9999999) {
            float sum2 = Math.round(sum / 100000000f * 10) / 10f;
            String count = String.format(getString(R.string.ranking_count_simplify), String.valueOf(sum2));
            holder.setText(id, count);
        } else {
            String count = String.format(getString(R.string.ranking_count_simplify2), String.valueOf(sum));
            holder.setText(id, count);
        }
    }

    /**
     * 设置排行榜等级
     */
    public void setHeadLevelText(YViewHolder2 holder, boolean isanchor) {

        // isanchor picks the anchor-level or user-level converter. Missing top-three slots pass an
        // empty level.
        if (isanchor) {
            holder.setText(R.id.ranking_list_head_lv_no1, Reflect2LevelAnchorUtils.getSmiledText(getContext(), (topThree.size() > 0) ? topThree.get(0).getAnchorLevel() : ""));   //等级
            holder.setText(R.id.ranking_list_head_lv_no2, Reflect2LevelAnchorUtils.getSmiledText(getContext(), (topThree.size() > 1) ? topThree.get(1).getAnchorLevel() : ""));   //等级
            holder.setText(R.id.ranking_list_head_lv_no3, Reflect2LevelAnchorUtils.getSmiledText(getContext(), (topThree.size() > 2) ? topThree.get(2).getAnchorLevel() : ""));   //等级
        } else {
            holder.setText(R.id.ranking_list_head_lv_no1, Reflect2LevelUserUtils.getSmiledText(getContext(), (topThree.size() > 0) ? topThree.get(0).getUserLevel() : ""));   //等级
            holder.setText(R.id.ranking_list_head_lv_no2, Reflect2LevelUserUtils.getSmiledText(getContext(), (topThree.size() > 1) ? topThree.get(1).getUserLevel() : ""));   //等级
            holder.setText(R.id.ranking_list_head_lv_no3, Reflect2LevelUserUtils.getSmiledText(getContext(), (topThree.size() > 2) ? topThree.get(2).getUserLevel() : ""));   //等级
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (listView != null) {
            // Re-enables both pull directions, since restoreState narrows the mode to
            // PULL_FROM_START while the first load runs.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.onRefreshComplete();
            lastRefreshTime = System.currentTimeMillis();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Resets paging and triggers restoreState only when the tab becomes visible after its view
        // exists. A hidden call clears viewCreated, so a later visible call does nothing until
        // onViewCreated runs again.
        if (isVisibleToUser && viewCreated) {
            NSLogUtils.INSTANCE.i("RankingChildFragment==setUserVisibleHint", kind);
            pageIndex = 1;
            pageCount = 1;
            restoreState();
        } else {
            viewCreated = false;
        }
    }

    private void restoreFromArguments() {
        // Uses getActivity(), so this must run while the fragment is attached, as it does from
        // onCreateView.
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View emptyDataView = inflater
                .inflate(R.layout.layout_emptydata, null, false);
        // Tapping the empty placeholder retries through the same path as becoming visible.
        emptyDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                restoreState();
            }
        });
        listView.setEmptyView(emptyDataView);
    }

    public void restoreState() {
        if (listView == null)
            return;
        // From the idle state, the list shows its top refreshing indicator with the mode limited
        // to pulling from the start. onRefreshViewComplete later restores BOTH.
        if ((listView.getState() == PullToRefreshBase.State.RESET)
                && !listView.isRefreshing()) {
            lastRefreshTime = System.currentTimeMillis();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing(true);
        } else {
            // When a refresh is already in progress, the indicator is force-completed if it
            // started over 40 seconds ago or if the header layout has gone invisible.
            long difference = System.currentTimeMillis() - lastRefreshTime;
            boolean invisable = listView.getHeaderLayout().getVisibility() == View.INVISIBLE;
            if ((difference > 40000) || invisable) {
                // 长时间不刷新,刷新一下.
                lastRefreshTime = System.currentTimeMillis();
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * 分离前3名
     */
    private List<Anchorinfo> splitTopThree(List<Anchorinfo> anchorinfos) {
        // Header row plus tail. With five results a, b, c, d, e, topThree becomes a, b, c and the
        // result is c, d, e, where c is the header placeholder. With two results a, b, the result
        // is just b.
        List<Anchorinfo> anchorlist = new ArrayList<>();
        topThree = new ArrayList<>();

        for (int i = 0; i < anchorinfos.size(); i++) {
            if (i < 3) {
                topThree.add(anchorinfos.get(i));
                // Keeps exactly one of the first three entries, the last one present, so the
                // returned list starts with a slot for the header row whenever input is non-empty.
                // An empty input yields empty lists.
                if (i == 2 || i == anchorinfos.size() - 1) {
                    anchorlist.add(anchorinfos.get(i));
                }
            } else {
                anchorlist.add(anchorinfos.get(i));
            }
        }
        return anchorlist;
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Loads the first page only when this tab is the one the user sees, and resets paging so
        // the response replaces the rows.
        if (getUserVisibleHint()) {
            NSLogUtils.INSTANCE.i("RankingChildFragment==onFirstTimeLaunched", kind);
            pageIndex = 1;
            pageCount = 1;
            isRefresh = true;
            loadPage(1);
        }
    }

    private void openAnchor(Anchorinfo info) {
        // Boards 1, 4, 5 and 7 open the entry's live room. All other boards open the user's
        // profile, which requires a non-empty user id.
        if (rankType == 1 || rankType == 4 || rankType == 5 || rankType == 7) {
            LiveStartActionHelper.startLive(getActivity(), info.getRoomId(), info.getUserId(), info.getNickName(),
                    info.getIcon(), info.getUserLevel(), info.getAnchorLevel(), info.getAnchorType());
        } else {
            String uid = info.getUserId();

            if (YValidateUtil.isEmpty(uid)) {
                showMsgToast("用户信息错误");
                return;
            }
            // Taps within 1000 ms of the previous one are ignored, so the profile screen opens
            // only once.
            if (ViewExt.isFastDoubleClick(1000L)) {
                return;
            }

            PersonalCenterNewActivity.Companion.start(requireContext(), uid);
        }
    }

    /**
     * 新建本子页的实例，设置排行榜类型和类别。
     * @param type 排行榜类型
     * @param kind 排行榜类别
     */
    public static RankingChildFragment newInstance(int type, String kind) {
        // The type and kind go into the arguments bundle so that onCreate can read them back,
        // including when the system recreates the fragment.
        RankingChildFragment fragment = new RankingChildFragment();

        Bundle args = new Bundle();
        args.putInt("rankType", type);
        args.putString("kind", kind);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载网络数据
     */
    private void loadPage(final int pageno) {

        // pageSize stays 10, so each request asks for up to ten entries of page pageno.
        Page page = MelriTiaManager.getInstance().buildPage(pageno, pageSize);
        MelriTiaManager.getInstance().getRank(getActivity(), rankType, kind, page, new OnGetDataListener() {
            @Override
            public void onFail() {
                // A failure only ends the refresh indicator and leaves the current rows and paging
                // unchanged.
                try {
                    onRefreshViewComplete();
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... result) {
                try {
                    onRefreshViewComplete();

                    // result[0] is the raw JSON string. It is parsed three times: for the status,
                    // for the "data" array and for the page count.
                    Result jsonResult = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    List<? extends JsonParseInterface> dataList = JsonUtil.parseJSonList(Anchorinfo.class,
                            (String) result[0], "data");
                    if (jsonResult != null && jsonResult.status == 0) {
                        Page page = JsonUtil.parseJSonObject(Page.class, (String) result[0]);
                        int count = 0;
                        if (page != null) {

                            // An empty count leaves pageCount unchanged. For example, count 25
                            // with pageSize 10 gives 25 / 10 = 2 plus one for the remainder 5, so
                            // pageCount is 3.
                            if (YValidateUtil.isEmpty(page.getCount())) {
                                count = 0;
                            } else {
                                count = Integer.parseInt(page.getCount());
                            }
                            if (count > 0) {
                                pageCount = count / pageSize;
                                if (count % pageSize > 0) {
                                    pageCount++;
                                }
                            }
                        }

                        if (dataList != null && dataList.size() > 0) {

                            // A refresh replaces the rows and topThree. Loading more appends the
                            // page as plain rows, unless nothing is loaded yet, in which case it
                            // splits the top three like a refresh.
                            if (isRefresh) {
                                anchorList = splitTopThree((List<Anchorinfo>) dataList);
                                // 下拉刷新,更新本地array
                                pageIndex = 2; // 刷新了,从下一页开始
                            } else {
                                // 列表为空时重新分离前3名
                                if (anchorList.size() < 1) {
                                    anchorList = splitTopThree((List<Anchorinfo>) dataList);
                                } else {
                                    anchorList.addAll((List<Anchorinfo>) dataList);
                                }
                                pageIndex += 1;// 获取第二页，此时index等于2，同时加一得到第三页
                            }

                            //设置编号
                            for (int i = 0; i < anchorList.size(); i++) {
                                // Index 0 is the header placeholder. i + 3 makes the row at index
                                // 1 rank 4, since ranks 1 to 3 appear in the header.
                                anchorList.get(i).setIndex(i + 3);
                            }

                            // Skipped when the page came back empty or the status was non-zero, so
                            // the list keeps its previous rows in those cases.
                            adapter.dataChange(anchorList);
                        }
                    }


                } catch (Exception e) {
                    // Parse errors, including a non-numeric count, are logged and dropped after
                    // the refresh indicator has already been completed.
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }
}
