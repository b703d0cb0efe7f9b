/*
 * Shows the anchors the logged-in user follows and, when none of them qualify for the main list, a
 * recommendation list inflated from a view stub. loadPage fetches the attention page with the
 * app's uid and token and sorts each returned anchor into the inherited anchorList or into
 * recommendList. It then picks which list is visible and whether the not-logged-in layout covers
 * them. A broadcast receiver, registered in onCreate and unregistered in onDestroy, reloads page 1
 * after a successful login. The host activity must implement Go2LoginCallback, and fields such as
 * isRefresh, adapter, recyclerView, refreshLayout and the paging counters are inherited from
 * HomeBaseFragment.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.broadcast.LoginStateBroadcastReceiver;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.listener.Go2LoginCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LiveAttentionFragment extends HomeBaseFragment {
    /**
     * Null until setRecommendVisible(true) first inflates the stub; later calls only toggle its
     * visibility.
     */
    private View recommendLayout;
    private RecyclerViewAdapter<Anchorinfo> anchorAdapter;
    /**
     * Backs anchorAdapter and the recommendation click handler; loadPage clears and refills this
     * same list object, so both always read the current contents.
     */
    private List<Anchorinfo> recommendList;
    /**
     * Exists only after the recommendation layout is inflated, which is why loadPage null-checks
     * it before touching it.
     */
    private XRecyclerView recyclerView2;
    private TextView emptyUnLoginText;
    private LinearLayout unLoginLayout;
    private TextView emptyNoDataText;
    /**
     * Created once on the first registerLoginReceiver call and reused after that.
     */
    private LoginStateBroadcastReceiver loginStateReceiver;
    private Go2LoginCallback loginCallback;

    private void unregisterLoginReceiver() {
        // Android throws IllegalArgumentException for a receiver that is not registered; any
        // exception is printed and swallowed so onDestroy still completes.
        try {
            getContext().unregisterReceiver(loginStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateUnLoginState() {
        // Does nothing until initEmptyViews has bound the views, or while the fragment is detached
        // from its activity.
        if (emptyUnLoginText == null || getHost() == null || getActivity() == null) {
            return;
        }
        boolean isLogin = SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin();
        if (isLogin) {
            unLoginLayout.setVisibility(View.GONE);
        } else {
            unLoginLayout.setVisibility(View.VISIBLE);
            // Hiding the recommendations also makes the main recyclerView visible, so the
            // not-logged-in layout is what covers the list.
            setRecommendVisible(false);
        }
    }

    /**
     * Runs once, right after the stub is inflated, and binds the recommendation rows to
     * recommendList.
     */
    private void initRecyclerView() {
        recyclerView2 = recommendLayout.findViewById(R.id.default_listView);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        anchorAdapter = new RecyclerViewAdapter<Anchorinfo>(getActivity(), R.layout.lv_item_my_attention_2_recommend, recommendList) {

            @Override
            public void convert(RecyclerViewHolder holder, Anchorinfo anchor) {
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_avatar), anchor.getIcon());
                holder.getView(R.id.attentionOrHistory_lv_item_attention).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The follow button on a recommended row always follows (isCancel false);
                        // changeAttention ignores the 0 passed as position.
                        changeAttention(0, anchor.getUserId(), false);
                    }
                });
                holder.setText(R.id.attentionOrHistory_lv_item_name, "" + anchor.getNickName());
                holder.setText(R.id.attentionOrHistory_lv_item_signature, "" + anchor.getRemark());
            }
        };
        recyclerView2.setAdapter(anchorAdapter);
        anchorAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                try {
                    // pos indexes recommendList directly; if the list has changed and the index is
                    // out of range, the exception is caught and printed.
                    Anchorinfo anchorinfo = recommendList.get(pos);
                    MobclickAgent.onEvent(getActivity(), "live_myAttention_go2live_recommend");
                    LiveStartActionHelper.startLive(getActivity(), anchorinfo.getRoomId(), anchorinfo.getUserId(), anchorinfo.getNickName(),
                            anchorinfo.getIcon(), anchorinfo.getUserLevel(), anchorinfo.getAnchorLevel(), anchorinfo.getAnchorType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView2.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Pulling the recommendation list reloads page 1, which rebuilds both lists.
                loadPage(1);
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Load-more only ends the indicator; no further page is requested for
                // recommendations.
                recyclerView2.loadMoreComplete();
            }
        });
    }

    private void registerLoginReceiver() {
        // The receiver is built only once, but every call registers it again for the app's
        // login-state action.
        if (loginStateReceiver == null) {
            loginStateReceiver = new LoginStateBroadcastReceiver(new LoginStateBroadcastReceiver.OnLoginStateChangeListener() {
                @Override
                public void onLoginSucceed() {
                    // Only a successful login reacts, by reloading from page 1; the other three
                    // callbacks are empty.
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
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Utils.getLoginStateChangeAction(getContext()));
        getContext().registerReceiver(loginStateReceiver, intentFilter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails immediately with a message naming the activity, because the not-logged-in text
        // later calls loginCallback without a null check.
        try {
            loginCallback = (Go2LoginCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "未实现Go2LoginCallback接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before any loadPage callback and before initRecyclerView hands it to
        // the adapter.
        recommendList = new ArrayList<>();
        registerLoginReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_my_attention, container, false);
        initUI(root);
        initEmptyViews(root);
        bindProgressBar(root);
        // The first page is requested here only when Utils.isOffbeatPackageSix is true for this
        // context; otherwise the first load waits for setUserVisibleHint.
        if (getContext() != null && Utils.isOffbeatPackageSix(getContext())) {
            loadPage(1);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy to pair with registration in onCreate, rather than following
        // the view lifecycle.
        unregisterLoginReceiver();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Acts only once the view exists (unLoginLayout bound); the main list is emptied first so
        // old rows are not shown while the reload runs.
        if (isVisibleToUser && unLoginLayout != null) {
            anchorList.clear();
            adapter.setNewData(anchorList);
            boolean isLogin = SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin();
            if (isLogin) {
                isRefresh = true;
                loadPage(1);
            } else {
                setRecommendVisible(false);
                // Logged out: the overlay is shown and both lists are hidden, since
                // setRecommendVisible(false) shows recyclerView and the next line hides it again.
                unLoginLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void setRecommendVisible(boolean isVisible) {
        try {
            if (isVisible) {
                if (recommendLayout == null) {
                    // The stub is looked up through the activity; after inflate it leaves the view
                    // hierarchy, so the null check on recommendLayout is what keeps it from being
                    // inflated twice.
                    ViewStub viewStub = getActivity().findViewById(R.id.attention_viewStub_recommendLayout);
                    recommendLayout = viewStub.inflate();
                    recyclerView.setVisibility(View.GONE);
                    initRecyclerView();
                } else {
                    recommendLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // Both branches end by calling an overridable hook, so subclasses learn of every
                // show and hide.
                onRecommendShown(false);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                if (recommendLayout != null)
                    recommendLayout.setVisibility(View.GONE);
                onRecommendHidden();
            }
        } catch (Exception e) {
            // Any failure, such as a missing stub, is only logged, and the visibility stays as it
            // was.
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    public void initEmptyViews(View rootView) {
        unLoginLayout = rootView.findViewById(com.jj.shows.R.id.attention_unlogin_layout);
        emptyUnLoginText = rootView.findViewById(R.id.empty_unLogin);
        emptyNoDataText = rootView.findViewById(R.id.empty_noData);

        TextView unLoginHint = rootView.findViewById(com.jj.shows.R.id.empty_unLogin_hint);
        ImageView unLoginIcon = rootView.findViewById(R.id.empty_unLogin_icon);

        emptyUnLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login itself is handed to the host activity; this fragment reloads when the
                // login broadcast arrives.
                loginCallback.onGoToLogin();
            }
        });
        emptyNoDataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });
        // Applies the current login state as soon as the views are bound.
        updateUnLoginState();
    }

    public static LiveAttentionFragment newInstance(int kindId) {
        LiveAttentionFragment fragment = new LiveAttentionFragment();
        Bundle args = new Bundle();
        // The kind id is stored under the key "kindId" in the argument bundle.
        args.putInt("kindId", kindId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadPage(final int targetPage) {
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        Page page = MelriTiaManager.getInstance().buildPage(targetPage, pageSize);

        showProgress(true);
        MelriTiaManager.getInstance().getAttentionPage(getContext(), uid, token, page, false, true, new OnGetDataListener() {
            @Override
            public void onFail() {
                // On failure both lists and the main adapter are emptied and both refresh
                // indicators end; the login overlay is then reapplied.
                try {
                    showProgress(false);
                    onRefreshViewComplete();
                    if (recyclerView2 != null) {
                        recyclerView2.refreshComplete();
                    }
                    anchorList.clear();
                    recommendList.clear();
                    adapter.setNewData(anchorList);
                    updateUnLoginState();
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... objects) {
                try {
                    showProgress(false);
                    String json = (String) objects[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    Page page = JsonUtil.parseJSonObject(Page.class, json);
                    // A response that cannot be parsed or has a non-zero status leaves both lists
                    // unchanged.
                    if (result == null || result.status != 0) {
                        return;
                    }
                    List<Anchorinfo> infoList = JsonUtil.parseJSonList(Anchorinfo.class, json, "data");
                    if (infoList == null) {
                        infoList = new ArrayList<>();
                    }

                    // On refresh the next page to request becomes 2 and both lists are rebuilt;
                    // otherwise results are appended and the page advances by one.
                    if (isRefresh) {
                        currentPage = 2;
                        recommendList.clear();
                        anchorList.clear();
                    } else {
                        currentPage++;
                    }
                    // isAnchor 1 with isRecommend 0 goes to anchorList; isRecommend 1 goes to
                    // recommendList whatever isAnchor is; isAnchor 0 with isRecommend 0 is
                    // dropped.
                    for (Anchorinfo anchorinfo : infoList) {
                        if (1 == anchorinfo.getIsAnchor())
                            if (1 != anchorinfo.getIsRecommend())
                                anchorList.add(anchorinfo);
                        if (1 == anchorinfo.getIsRecommend()) {
                            recommendList.add(anchorinfo);
                        }
                    }
                    adapter.setNewData(anchorList);
                    onRefreshViewComplete();
                    // The recommendation adapter is updated only if its layout has been inflated.
                    if (recyclerView2 != null) {
                        anchorAdapter.dataChange(recommendList);
                        recyclerView2.refreshComplete();
                    }
                    // Recommendations show exactly when no followed anchors remain;
                    // updateUnLoginState can still hide them for a logged-out user.
                    setRecommendVisible(anchorList.size() < 1);
                    updateUnLoginState();
                    if (page != null) {
                        // Rounds up to whole pages: a count of "45" with pageSize 20 gives 45/20 =
                        // 2 plus 1 for the remainder 5, so 3. An empty count gives 0, and a
                        // non-numeric count throws and is caught below.
                        int ct = YValidateUtil.isEmpty(page.getCount()) ? 0 : Integer.parseInt(page.getCount());
                        pageCount = ct / pageSize;
                        if (ct % pageSize > 0) {
                            pageCount++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 关注 or 取消关注主播
     */
    private void changeAttention(final int pos, final String targetUid, final boolean isCancel) {
        // Sends 1 to follow and 0 to cancel. A request failure is ignored silently, and a non-zero
        // status shows the server's decr text.
        String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().followAnchor(getActivity(), uid, targetUid, token, isCancel ? 0 : 1, new OnGetDataListener() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Object... objects) {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                if (null == result) {
                    showMsgToast(isCancel ? R.string.toast_unAttention_fail : R.string.toast_attention_fail);
                    return;
                }
                if (result.status == 0) {
                    showMsgToast(isCancel ? R.string.toast_unAttention_succeed : R.string.toast_attention_succeed);
                    try {
                        // After a follow succeeds, the target uid is cached under itself, the
                        // app's attention count is increased and a pull refresh reloads the list.
                        if (!isCancel) {
                            setRecommendVisible(false);
                            MelritiaApplication.getInstance().stringCache.put(targetUid, targetUid);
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

    /**
     * Empty hook called after each show of the recommendation layout; subclasses can override it.
     */
    public void onRecommendShown(boolean isLoadData) {
    }

    /**
     * Empty hook called after each hide of the recommendation layout.
     */
    public void onRecommendHidden() {
    }
}
