/*
 * Shows a paged list of one user's posts. setAnchorInfo picks the user and, once the view exists,
 * starts a refresh. loadPage then requests that user's data for a page and merges the parsed
 * entries into dynamicList, which the inherited adapter displays. onCreateView must run before
 * onActivityCreated, because the latter wires the layout manager, adapter and loading listener
 * onto the recycler view that onCreateView finds. Tapping an item opens its detail screen, and an
 * empty-state image that refreshes the list on tap appears whenever a load leaves the list empty.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.DynamicDetailsNewActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.DynamicBean;
import com.cn.melritia.entity.DynamicInfoVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.SharePreferenceControlUtils;
import com.cn.bravatix.util.YValidateUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户动态fragment
 */
public class PersonalCenterUserDynamicFragment extends DynamicBaseFragment {

    /**
     * Tag used only for the start-up timing log in onViewCreated.
     */
    public static final String TAG5 = PersonalCenterUserDynamicFragment.class.getSimpleName();

    /**
     * Hidden when created, then shown or hidden after each load or failure, depending on whether
     * dynamicList has entries.
     */
    private LinearLayout notDataLayout;
    /**
     * Stays null until setAnchorInfo receives a non-null profile; while it is null, loadPage sends
     * no request.
     */
    private Anchorinfo anchorInfo;

    //用户评论主播未读消息标志
    private TextView commentUnreadTip;

    @Override
    public void onAttentionChanged() {
        super.onAttentionChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so recyclerView and the adapter built by initAdapter already
        // exist here.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        // Registers this fragment for the list's refresh and load-more callbacks, which lead to
        // loadPage.
        recyclerView.setLoadingListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_dynamic_list, container, false);
        // The adapter is built before the views are looked up so that it exists when
        // onActivityCreated attaches it.
        initAdapter();
        recyclerView = view.findViewById(com.jj.shows.R.id.recyclerView);
        TextView notDataTip = view.findViewById(R.id.notData_tip);
        //隐藏业务
        hideDividerViews(view);
        initNotDataView(view);
        return view;
    }

    //隐藏分隔View
    private void hideDividerViews(View view) {
        view.findViewById(R.id.mView).setVisibility(View.GONE);
        view.findViewById(R.id.userDynamic_bottom_allLayout).setVisibility(View.GONE);
    }

    //更新没有数据标志
    private void updateNotDataVisibility() {
        try {
            // The empty state is shown when the list has zero entries; any exception thrown here,
            // such as one from views not yet created, is logged instead of propagated.
            notDataLayout.setVisibility(dynamicList.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception error) {
            NSLogUtils.INSTANCE.e(error.getMessage());
        }
    }

    //更新评论未读标志
    private void updateCommentUnread() {
        // Reads the stored "isCommentMsgUnRead" flag, which defaults to false, as 1 or 0; the tip
        // is only touched when its view reference is set.
        int unread = SharePreferenceControlUtils.getBooleanDefaultFalse(getActivity(), "isCommentMsgUnRead") ? 1 : 0;
        if (commentUnreadTip != null) {
            commentUnreadTip.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reads the unread flag whenever the fragment is shown or hidden, so the tip follows
        // changes made elsewhere.
        updateCommentUnread();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the milliseconds elapsed since startFragmentTime.
        NSLogUtils.INSTANCE.d(TAG5, "初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    //初始化无数据
    private void initNotDataView(View view) {
        notDataLayout = view.findViewById(R.id.notData_layout);
        ImageView notDataImage = view.findViewById(R.id.notData_image);
        notDataImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty image refreshes the list.
                recyclerView.refresh();
            }
        });
        notDataImage.setImageBitmap(getResBitmap(R.drawable.ic_not_data_happy));
        // Starts hidden so that nothing shows until the first load result decides.
        notDataLayout.setVisibility(View.GONE);
    }

    /**
     * 设置用户信息: the user whose dynamics load, at once when the view exists, else on the next
     * refresh. A profile not loaded yet (null) is ignored.
     */
    public void setAnchorInfo(Anchorinfo anchorInfo) {
        // A null profile is ignored, and the previously set user stays in effect.
        if (anchorInfo == null) {
            return;
        }
        this.anchorInfo = anchorInfo;
        // getView() is null before onCreateView or after the view is destroyed; then the user is
        // only stored and is used by the next refresh.
        if (getView() != null) {
            onRefresh();
        }
    }

    @Override
    public void loadPage(int pageNo) {
        if (anchorInfo == null) {
            return;
        }
        // Requests pageSize items for page pageNo of this user's data.
        Page page = MelriTiaManager.getInstance().buildPage(pageNo, pageSize);
        MelriTiaManager.getInstance().requestAnchorInfo(getContext(), anchorInfo.getUserId(), page, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... args) {
                try {
                    // Called first so that the refresh or load-more indicator stops whatever the
                    // outcome.
                    onRefreshViewComplete();
                    String json = (String) args[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // An unparsable response shows the generic failure toast and leaves the list
                    // as it was.
                    if (result == null) {
                        showMsgToast(getString(R.string.request_fail));
                    } else if (result.status == 0) {
                        //获取数据成功
                        JSONObject jsonObject = new JSONObject(json);
                        // The payload nested under "list" is parsed three ways: as the page
                        // totals, as the anchor profile, and as the "dynamicInfovo" array of
                        // posts.
                        json = jsonObject.getString("list");
                        Page page = JsonUtil.parseJSonObject(Page.class, json);
                        Anchorinfo anchor = JsonUtil.parseJSonObject(Anchorinfo.class, json);
                        List<DynamicInfoVo> myDynamicList = (List<DynamicInfoVo>) (List) JsonUtil.parseJSonList(DynamicInfoVo.class, json, "dynamicInfovo");
                        if (page != null) {
                            // An empty count means 0 pages. Otherwise pages are rounded up: count
                            // "25" with pageSize 10 gives 25/10 = 2, and the remainder 5 adds one,
                            // so pageCount is 3.
                            int count = YValidateUtil.isEmpty(page.getCount()) ? 0 : Integer.parseInt(page.getCount());
                            pageCount = count / pageSize;
                            if (count % pageSize > 0) pageCount++;
                        }
                        if (myDynamicList != null) {
                            List<DynamicBean> list = new ArrayList<>();
                            for (DynamicInfoVo infoVo : myDynamicList) {
                                DynamicBean dynamicBean = new DynamicBean();
                                dynamicBean.setDynamicInfoVo(infoVo);
                                // Every post in this page is paired with the same anchor object
                                // parsed from the payload.
                                dynamicBean.setAnchorinfo(anchor);
                                list.add(dynamicBean);
                            }
                            // A refresh replaces the list, and the next page to fetch is 2 because
                            // page 1 was just loaded. A load-more appends and advances pageIndex
                            // by one.
                            if (isRefresh) {
                                dynamicList = list;
                                pageIndex = 2;
                            } else {
                                dynamicList.addAll(list);
                                pageIndex++;
                            }
                            // The adapter always receives the whole accumulated list, not only the
                            // new page.
                            adapter.dataChange(dynamicList);
                        }
                        // Runs even when no post array was parsed, so an empty list still shows
                        // the empty state.
                        updateNotDataVisibility();
                    } else {
                        // A non-zero status shows the server's own decr text.
                        showMsgToast(result.decr);
                    }
                } catch (JSONException error) {
                    // Malformed JSON is only logged: no toast appears and the list stays
                    // unchanged.
                    NSLogUtils.INSTANCE.e(error.getMessage());
                }
            }

            @Override
            public void onFail() {
                try {
                    // On a failed request the indicator stops, and the empty state reflects
                    // whatever the list already holds.
                    onRefreshViewComplete();
                    updateNotDataVisibility();
                } catch (Exception error) {
                    NSLogUtils.INSTANCE.e(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onItemAction(int pos) {
        // pos indexes dynamicList directly, so it must match the adapter's current positions.
        DynamicDetailsNewActivity.Companion.start(requireContext(), dynamicList.get(pos).getAnchorinfo(), dynamicList.get(pos).getDynamicInfoVo());
    }

    @Override
    public void onClick(View v) {


    }
}
