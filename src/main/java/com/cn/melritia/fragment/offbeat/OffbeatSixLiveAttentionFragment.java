/*
 * Shows the anchors the logged-in user follows in a grid, with a login prompt when logged out and
 * a recommendation list when no followed anchors come back. The adapter, anchorList, recyclerView,
 * refreshLayout, isRefresh, currentPage, pageCount and pageSize fields are inherited, and
 * isRefresh decides whether a response replaces the lists or adds to them. onCreate registers a
 * login broadcast receiver, which is unregistered in onDestroy, and onCreateView builds the views
 * and loads page 1. loadPage splits each response between the grid and the recommendation list,
 * switches which layout is visible and works out the page count for load-more.
 */
package com.cn.melritia.fragment.offbeat;

import android.app.Activity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.adapter.offbeat.OffbeatSixHomeLiveAdapter;
import com.cn.melritia.broadcast.LoginStateBroadcastReceiver;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.listener.Go2LoginCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.FoldingScreenUtils;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OffbeatSixLiveAttentionFragment extends HomeBaseFragment {

    /**
     * Stays null until the recommendation layout is first inflated. loadPage only touches it after
     * checking recommendListView.
     */
    private RecyclerViewAdapter<Anchorinfo> recommendAdapter;
    /**
     * Backing list of recommendAdapter. onSuccess fills it, and a refresh or a failed first page
     * clears it.
     */
    private List<Anchorinfo> recommendList;
    private XRecyclerView recommendListView;
    /**
     * Inflated lazily from a ViewStub on the first showRecommendLayout(true) and null until then.
     * That null check decides whether the stub still needs inflating.
     */
    private View recommendLayout;
    private ImageView emptyUnLoginIcon;
    private TextView emptyUnLoginView;
    private TextView emptyNoDataView;
    @Nullable
    private LoginStateBroadcastReceiver loginStateReceiver;
    /**
     * The host activity, cast in onAttach. Tapping the logged-out prompt calls it.
     */
    private Go2LoginCallback loginCallback;

    private LinearLayout unloginLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recommendList = new ArrayList<Anchorinfo>();
        // Registered in onCreate and unregistered in onDestroy, so login changes reload the list
        // even while the view is not shown.
        registerLoginReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_attention, container, false);
        initUI(view);
        initEmptyViews(view);
        bindProgressBar(view);
        // The first load happens as soon as the views are built, before any visibility callback.
        loadPage(1);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the tab becomes visible, the list is emptied and reloaded from page 1 if
        // logged in. Otherwise the login prompt is shown. Nothing happens until the views
        // exist, and it does not call super.
        if (isVisibleToUser && adapter != null && unloginLayout != null) {
            // The grid is emptied right away, so old entries do not show while page 1 reloads or
            // while the login prompt is up.
            anchorList.clear();
            adapter.setNewData(anchorList);
            if (SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()) {
                isRefresh = true;
                loadPage(1);
            } else {
                showRecommendLayout(false);
                // showRecommendLayout(false) has just made the grid visible. Hiding it again on
                // the next line leaves only the login prompt on screen.
                unloginLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True hides the grid and shows the recommendation layout, inflating it and setting up its
     * list on first use. False shows the grid and hides the recommendation layout if it exists.
     * Any exception is only logged.
     */
    private void showRecommendLayout(boolean showRecommend) {
        try {
            if (showRecommend) {
                if (recommendLayout == null) {
                    // The stub is looked up through the activity, not this fragment's root view.
                    // The null check on recommendLayout means inflate runs only once.
                    recommendLayout = ((ViewStub) getActivity().findViewById(R.id.attention_viewStub_recommendLayout)).inflate();
                    recyclerView.setVisibility(View.GONE);
                    initRecommendList();
                } else {
                    recommendLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                setRecommendState(false);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                if (recommendLayout != null) {
                    recommendLayout.setVisibility(View.GONE);
                }
                resetListState();
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Must run after initUI, because the no-data click uses refreshLayout. It ends by applying the
     * login state to the prompt.
     */
    public void initEmptyViews(View rootView) {
        unloginLayout = (LinearLayout) rootView.findViewById(com.jj.shows.R.id.attention_unlogin_layout);
        emptyUnLoginView = (TextView) rootView.findViewById(R.id.empty_unLogin);
        emptyNoDataView = (TextView) rootView.findViewById(R.id.empty_noData);
        TextView emptyUnLoginHint = (TextView) rootView.findViewById(com.jj.shows.R.id.empty_unLogin_hint);
        emptyUnLoginIcon = (ImageView) rootView.findViewById(R.id.empty_unLogin_icon);
        emptyUnLoginIcon.setImageResource(R.drawable.ic_launcher);
        emptyUnLoginView.setTextColor(Color.parseColor("#A354F4"));
        emptyUnLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity handles going to login.
                loginCallback.onGoToLogin();
            }
        });
        emptyNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the pull-to-refresh, whose onRefreshing listener in initUI reloads page 1
                // as a refresh.
                refreshLayout.autoRefresh();
            }
        });
        updateUnloginView();
    }

    /**
     * Stores kindId in the arguments bundle under the key "kindId".
     */
    public static OffbeatSixLiveAttentionFragment newInstance(int kindId) {
        OffbeatSixLiveAttentionFragment fragment = new OffbeatSixLiveAttentionFragment();
        Bundle args = new Bundle();
        args.putInt("kindId", kindId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setRecommendState(boolean isFirst) {
    }

    public void resetListState() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement Go2LoginCallback. If it does not, a ClassCastException is
            // thrown whose message names the activity.
            loginCallback = (Go2LoginCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现Go2LoginCallback接口");
        }
    }

    @Override
    public void loadPage(final int pageIndex) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        // The request is built from the page index and the inherited pageSize. Page 1 is the first
        // page.
        Page page = MelriTiaManager.getInstance().buildPage(pageIndex, pageSize);
        showProgress(true);
        MelriTiaManager.getInstance().getAttentionPage(getContext(), uid, token, page, false, true,
                new OnGetDataListener() {
                    @Override
                    public void onFail() {
                        // Hides progress and ends both refresh indicators. A failed later page
                        // only marks load-more as failed and keeps the data. A failed page 1
                        // empties both lists and the grid.
                        try {
                            showProgress(false);
                            onRefreshViewComplete();
                            if (recommendListView != null) {
                                recommendListView.refreshComplete();
                            }
                            if (pageIndex > 1) {
                                adapter.loadMoreFail();
                            } else {
                                anchorList.clear();
                                recommendList.clear();
                                adapter.setNewData(anchorList);
                            }
                            updateUnloginView();
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object... values) {
                        try {
                            showProgress(false);
                            // The first callback value is the raw JSON. It is parsed twice, once
                            // for the status and once for the paging count.
                            String json = (String) values[0];
                            @SuppressWarnings("unchecked")
                            Result result = JsonUtil.parseJSonObject(Result.class, json);
                            Page pageInfo = JsonUtil.parseJSonObject(Page.class, json);
                            // If the status is non-zero or the result cannot be parsed, the method
                            // returns early. The progress is hidden and the pull-to-refresh
                            // indicator is completed.
                            if (result == null || result.status != 0) {
                                onRefreshViewComplete();
                                if (recommendListView != null) {
                                    recommendListView.refreshComplete();
                                }
                                return;
                            }
                            List<Anchorinfo> anchorinfoList = JsonUtil.parseJSonList(Anchorinfo.class, json, "data");
                            // A missing data array is treated as empty, so a refresh still clears
                            // the old lists.
                            if (anchorinfoList == null) {
                                anchorinfoList = new ArrayList<Anchorinfo>();
                            }
                            if (isRefresh) {
                                // Page 1 was just loaded, so the next load-more asks for page 2.
                                // On append the counter only moves on: for example, after page 2
                                // loads, currentPage goes from 2 to 3.
                                currentPage = 2;
                                recommendList.clear();
                                anchorList.clear();
                            } else {
                                currentPage++;
                            }
                            // Followed anchors go to the main list, recommended ones to the recommend list
                            for (Anchorinfo anchorinfo : anchorinfoList) {
                                // An entry with isAnchor 1 that is not recommended goes to the
                                // grid. Any entry with isRecommend 1 goes to the recommend list
                                // whatever its isAnchor. Entries that match neither are dropped.
                                if (1 == anchorinfo.getIsAnchor() && 1 != anchorinfo.getIsRecommend()) {
                                    anchorList.add(anchorinfo);
                                }
                                if (1 == anchorinfo.getIsRecommend()) {
                                    recommendList.add(anchorinfo);
                                }
                            }
                            adapter.setNewData(anchorList);
                            onRefreshViewComplete();
                            if (recommendListView != null) {
                                recommendAdapter.dataChange(recommendList);
                                recommendListView.refreshComplete();
                            }
                            // The recommendation layout is shown exactly when the grid ended up
                            // empty. Otherwise the grid is shown.
                            showRecommendLayout(anchorList.size() < 1);
                            updateUnloginView();
                            if (pageInfo != null) {
                                int count = 0;
                                if (!YValidateUtil.isEmpty(pageInfo.getCount())) {
                                    count = Integer.parseInt(pageInfo.getCount());
                                }
                                // Rounds up to whole pages. For example, count 45 with pageSize 20
                                // gives 2, plus 1 for the remainder, so 3. A missing count gives
                                // 0, and load-more then ends at once. A count that is not a number
                                // throws and is caught by the outer catch.
                                pageCount = count / pageSize;
                                if (count % pageSize > 0) {
                                    pageCount++;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void initUI(View rootView) {
        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.erl_home);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rl_home);
        // Uses four columns when the FoldingScreenUtils check returns true, otherwise two.
        GridLayoutManager manager = new GridLayoutManager(getContext(), FoldingScreenUtils.isOppoLargeScreen(MelritiaApplication.getInstance()) ? 4 : 2, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter shares anchorList, so clearing or filling that list and then calling
        // setNewData updates the grid.
        adapter = new OffbeatSixHomeLiveAdapter(R.layout.gv_offbeat_six_item_live_type, anchorList, kindId, getContext());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (anchorList.size() > 0) {
                    startLive(position, anchorList);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // For example, with pageCount 3 the list loads page 3 when currentPage is 3 and stops with
        // loadMoreEnd(true) once it reaches 4. isRefresh is cleared so the response is appended.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                if (currentPage <= pageCount) {
                    loadPage(currentPage);
                } else {
                    adapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
        // Pull-up loading in the refresh layout is turned off. Paging comes only from the
        // adapter's load-more.
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            @Override
            public void onRefreshing() {
                isRefresh = true;
                // Ends any pending load-more before the reload, and page 1 then replaces both
                // lists because isRefresh is set.
                adapter.loadMoreEnd(false);
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The app-wide autoPlayFlag is true while the grid scrolls and false once it is
                // idle.
                MelritiaApplication.getInstance().autoPlayFlag = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });
    }

    /**
     * Only called from showRecommendLayout right after the stub is inflated, because it needs
     * recommendLayout.
     */
    private void initRecommendList() {
        recommendListView = (XRecyclerView) recommendLayout.findViewById(R.id.default_listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        recommendListView.setLayoutManager(linearLayoutManager);
        recommendAdapter = new RecyclerViewAdapter<Anchorinfo>(getActivity(),
                R.layout.lv_item_my_attention_2_recommend, recommendList) {

            @Override
            public void convert(RecyclerViewHolder holder, final Anchorinfo anchor) {
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_avatar), anchor.getIcon());
                holder.getView(R.id.attentionOrHistory_lv_item_attention).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isAttention false makes attentionAnchor send a follow request
                                // for this anchor.
                                attentionAnchor(0, anchor.getUserId(), false);
                            }
                        });
                holder.setText(R.id.attentionOrHistory_lv_item_name, anchor.getNickName() + "");
                holder.setText(R.id.attentionOrHistory_lv_item_signature, anchor.getRemark() + "");
            }
        };
        recommendListView.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                try {
                    // The tap position indexes recommendList directly. Any failure, including a
                    // bad index, is caught and printed.
                    Anchorinfo anchorinfo = recommendList.get(position);
                    MobclickAgent.onEvent(getActivity(), "live_myAttention_go2live_recommend");
                    LiveStartActionHelper.startLive(getActivity(), anchorinfo.getRoomId(),
                            anchorinfo.getUserId(), anchorinfo.getNickName(),
                            anchorinfo.getIcon(), anchorinfo.getUserLevel(),
                            anchorinfo.getAnchorLevel(), anchorinfo.getAnchorType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recommendListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Load-more on the recommendation list only stops its spinner. No request is made.
                isRefresh = false;
                recommendListView.loadMoreComplete();
            }

            @Override
            public void onRefresh() {
                // A pull-to-refresh here reloads page 1 through loadPage, which also refreshes the
                // grid.
                isRefresh = true;
                loadPage(1);
            }
        });
    }

    /**
     * Does nothing until initEmptyViews has run or while the fragment is detached. When logged out
     * it shows the prompt and calls showRecommendLayout(false), which makes the grid visible
     * again.
     */
    private void updateUnloginView() {
        if (emptyUnLoginView != null) {
            if (getHost() == null || getActivity() == null) {
                return;
            }
            boolean isLogin = SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin();
            if (isLogin) {
                unloginLayout.setVisibility(View.GONE);
            } else {
                unloginLayout.setVisibility(View.VISIBLE);
                showRecommendLayout(false);
            }
        }
    }

    /**
     * The receiver object is created once and registered for the action from
     * Utils.getLoginStateChangeAction. A successful login reloads page 1 as a refresh, and the
     * other events do nothing.
     */
    private void registerLoginReceiver() {
        if (loginStateReceiver == null) {
            loginStateReceiver = new LoginStateBroadcastReceiver(new LoginStateBroadcastReceiver.OnLoginStateChangeListener() {
                @Override
                public void onLoginSucceed() {
                    isRefresh = true;
                    loadPage(1);
                }

                @Override
                public void onLogout() {
                }

                @Override
                public void onReLogin() {
                }

                @Override
                public void onNowRegister() {
                }

            });
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.getLoginStateChangeAction(getContext()));
        getContext().registerReceiver(loginStateReceiver, filter);
    }

    /**
     * The follow flag sent is 1 when isAttention is false and 0 otherwise. A null result shows the
     * failure toast, status 0 shows the success toast, and any other status shows the server's
     * decr text. onFail does nothing.
     */
    private void attentionAnchor(final int position, final String anchorId,
                                 final boolean isAttention) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager
                .getInstance()
                .followAnchor(getActivity(), uid, anchorId, token, !isAttention ? 1 : 0,
                        new OnGetDataListener() {
                            @Override
                            public void onFail() {
                            }

                            @Override
                            public void onSuccess(Object... values) {
                                String json = (String) values[0];
                                @SuppressWarnings("unchecked")
                                Result result = JsonUtil.parseJSonObject(
                                        Result.class, json);
                                if (result == null) {
                                    showMsgToast(isAttention ? R.string.toast_unAttention_fail
                                            : R.string.toast_attention_fail);
                                } else if (result.status == 0) {
                                    showMsgToast(isAttention ? R.string.toast_unAttention_succeed
                                            : R.string.toast_attention_succeed);
                                    try {
                                        // Only a new follow switches back to the grid, records the
                                        // anchor id in the app's string cache, updates the
                                        // attention count and reloads the lists.
                                        if (!isAttention) {
                                            showRecommendLayout(false);
                                            MelritiaApplication.getInstance().stringCache.put(anchorId, anchorId);
                                            MelritiaApplication.getInstance().updateAttentionCount(true);
                                            refreshLayout.autoRefresh();
                                        }
                                    } catch (Exception e) {
                                        NSLogUtils.INSTANCE.e(e.getMessage());
                                    }
                                } else {
                                    showMsgToast(result.decr);
                                }
                            }
                        });
    }

    private void unregisterLoginReceiver() {
        try {
            // Wrapped in try because unregistering a receiver that is not registered throws. The
            // exception is only printed.
            getContext().unregisterReceiver(loginStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
