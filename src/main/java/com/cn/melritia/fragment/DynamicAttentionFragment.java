/*
 * Shows the feed of dynamics from followed users, or a login prompt panel when the user is not
 * logged in. Each time the fragment resumes, and each time the login-failure bus event arrives
 * outside the live TV activity, refreshLoginLayout re-reads the login flag. When the user is
 * logged in it calls loadPage(1). loadPage asks the manager for one page. Its callback either
 * replaces the list (on refresh) or appends to it (on load-more), then moves pageIndex forward and
 * toggles the recycler and empty views. The adapter, list, paging fields and refresh callback come
 * from the base classes.
 */
package com.cn.melritia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.entity.DynamicBean;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jj.shows.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 关注的动态
 */

public class DynamicAttentionFragment extends DynamicSecondBaseFragment {
    private static final String TAG4 = DynamicAttentionFragment.class.getSimpleName();
    private TextView emptyView;
    private LinearLayout unloginLayout;


    /**
     * Finds the unlogged panel and sets its hint text. Its login button opens the login screen for
     * a result with request code 6. Whether the panel is shown is decided later in
     * refreshLoginLayout.
     */
    private void initUnloginLayout(View rootView) {
        unloginLayout = (LinearLayout) rootView.findViewById(R.id.attention_unlogin_layout);

        TextView emptyUnloginHint = (TextView) rootView.findViewById(R.id.empty_unLogin_hint);
        emptyUnloginHint.setText(getContext().getString(com.cn.melritia.R.string.unlogin_hint_content2));
        rootView.findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoActivityUtil.startLoginNoBgForResult(getActivity(), 6);
            }
        });
    }

    /**
     * Reads the login flag from shared preferences on every call. When logged in it hides the
     * panel and reloads from page 1, so every resume fetches the first page again. When logged out
     * it only shows the panel and leaves the list as it is.
     */
    private void refreshLoginLayout() {
        boolean isLogin = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance())

                .isIfUserLogin();
        // 未登录 展示未登录 布局
        if (!isLogin) {
            unloginLayout.setVisibility(View.VISIBLE);
        } else {
            unloginLayout.setVisibility(View.GONE);
            loadPage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the bus subscription made in onViewCreated.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so a login finished on another screen shows up
        // here.
        refreshLoginLayout();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RxBus.getDefault().register(this);
        // Logs the time elapsed since startFragmentTime, which the base class sets.
        NSLogUtils.INSTANCE.d(TAG4, "初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    /**
     * Handles bus event code 1017 on the main thread because it changes view visibility.
     */
    @Subscribe(code = 1017, threadMode = ThreadMode.MAIN)
    @SuppressLint("验证用户登录失败")
    public void verificationLoginFail() {
        // The layout is refreshed only when the application does not report the live TV activity
        // as present.
        boolean isInLiveTv = MelritiaApplication.getInstance().hasActivity(Constants.LIVETVACTIVITY_PATH);
        NSLogUtils.INSTANCE.w("收到RxBus---验证用户登录失败--dynamicAttention--在房间？",isInLiveTv);
        if (!isInLiveTv) {
            refreshLoginLayout();
        }
    }

    @Override
    public void initContentView(View contentView) {
        // The recycler and the empty view both start hidden. The first successful response in
        // loadPage makes the recycler visible and decides the empty view.
        recyclerView = (XRecyclerView) contentView.findViewById(com.cn.melritia.R.id.dynamic_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        recyclerView.setVisibility(View.GONE);

        emptyView = (TextView) contentView.findViewById(com.cn.melritia.R.id.empty_noData);
        emptyView.setText(getString(com.cn.melritia.R.string.empty_attentionDynamic));
        // Taps on the empty hint go to this fragment's onClick.
        emptyView.setOnClickListener(this);
        emptyView.setVisibility(View.GONE);
        initUnloginLayout(contentView);

    }

    @Override
    public void loadPage(final int pageIndex) {
        // Builds the page from the requested index and the base class pageSize. The current uid
        // and the constant 1 go into the request.
        Page page = MelriTiaManager.getInstance().buildPage(pageIndex, pageSize);
        String uid = MelritiaApplication.getInstance().getUid();
        MelriTiaManager.getInstance().requestDynamics(getContext(), page, uid, 1, new OnGetDataListener() {
            @Override
            public void onFail() {
                try {
                    // The refresh or load-more indicator is stopped on failure as well as on
                    // success.
                    onRefreshViewComplete();
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onSuccess(Object... to) {
                try {
                    onRefreshViewComplete();
                    String json = (String) to[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (result == null) {
                        showMsgToast(getString(com.cn.melritia.R.string.request_fail));
                    } else if (result.status == 0) {
                        // The items sit under diaryInfo.list. The same diaryInfo string is also
                        // passed to updatePageInfo for paging data.
                        String diaryInfoStr = new JSONObject(json).getString("diaryInfo");
                        List<DynamicBean> dynamics = JsonUtil.parseJSonList(DynamicBean.class, diaryInfoStr, "list");
                        updatePageInfo(diaryInfoStr);
                        // A null list leaves both the list and the views unchanged.
                        if (dynamics != null) {
                            // A refresh replaces the list and sets the next page to 2, because
                            // page 1 has just loaded. A load-more appends and adds one. For
                            // example, after a refresh the next load-more fetches page 2 and
                            // leaves pageIndex at 3. The field is qualified because the parameter
                            // shadows it.
                            if (isRefresh) {
                                dynamicList = dynamics;
                                DynamicAttentionFragment.this.pageIndex = 2;
                            } else {
                                dynamicList.addAll(dynamics);
                                DynamicAttentionFragment.this.pageIndex++;
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            // The empty hint is shown only when the merged list has no items.
                            emptyView.setVisibility(dynamicList.size() == 0 ? View.VISIBLE : View.GONE);
                            adapter.dataChange(dynamicList);
                        }
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
        // This runs right after the request is issued, not when the response arrives, so the
        // banner reloads alongside page 1.
        if (pageIndex == 1) {
            refreshCallback.onBannerRefresh();
        }
    }

}
