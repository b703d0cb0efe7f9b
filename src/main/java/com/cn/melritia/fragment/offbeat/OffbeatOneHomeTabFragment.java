/*
 * Shows the home tab's anchor list, loaded page by page from the package-anchors request, together
 * with buttons for the attention list, viewing history and search. onCreateView sets up the base
 * list views and these buttons, then requests page 1. The callback parses the status, the anchor
 * list and the total count, turns the count into a page count, and replaces or extends the
 * adapter's list. The search field takes no typing; a tap on it opens the search screen.
 */
package com.cn.melritia.fragment.offbeat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.HistoryActivity;
import com.cn.melritia.activity.SearchActivity;
import com.cn.melritia.activity.AttentionActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.widget.MyEditText;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OffbeatOneHomeTabFragment extends HomeBaseFragment implements View.OnClickListener {

    /**
     * 加载数据
     */
    @Override
    public void loadPage(int pageNum) {
        // No request is made while the fragment is detached from its activity.
        if (getActivity() == null) return;

        Page page = MelriTiaManager.getInstance().buildPage(pageNum, pageSize);
        MelriTiaManager.getInstance().getPackageAnchors(getContext(),
                page, 1, new OnGetDataListener() {

                    @Override
                    public void onFail() {
                        try {
                            onRefreshViewComplete();
                            showEmptyState();
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object... object) {
                        onRefreshViewComplete();
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                        // Only a parsed result with status 0 changes anything; otherwise the
                        // current list and page count stay as they were.
                        if (result != null && result.status == 0) {
                            List<Anchorinfo> anchorInfoList = JsonUtil.parseJSonList(Anchorinfo.class, (String) object[0], "data");// 获取主播
                            Page page = JsonUtil.parseJSonObject(Page.class, (String) object[0]);
                            if (null != page) {
                                // Rounds the total up to whole pages: a count of 21 with a page
                                // size of 20 gives 1, plus 1 for the remainder, so 2 pages. An
                                // empty count gives 0.
                                int count = 0;
                                if (!YValidateUtil.isEmpty(page.getCount())) {
                                    count = Integer.parseInt(page.getCount());
                                }
                                pageCount = count / pageSize;
                                if (count % pageSize > 0) {
                                    pageCount++;
                                }
                            }
                            if (null != anchorInfoList) {
                                // A refresh just loaded page 1, so the list is replaced and shared
                                // with the application and the next page is 2. A later page is
                                // appended and the page counter advances.
                                if (isRefresh) {
                                    MelritiaApplication.getInstance().setAnchorList(anchorInfoList);
                                    anchorList = anchorInfoList;
                                    currentPage = 2;
                                } else {
                                    anchorList.addAll(anchorInfoList);
                                    currentPage++;
                                }
                                // The adapter is handed the whole accumulated list each time, not
                                // only the new page.
                                adapter.setNewData(anchorList);
                            }
                        }
                    }
                });

    }

    public static OffbeatOneHomeTabFragment newInstance(int newKindId) {
        OffbeatOneHomeTabFragment fragment = new OffbeatOneHomeTabFragment();
        Bundle args = new Bundle();
        // Sets Anchorinfo's class loader on the arguments bundle, which is used when unmarshalling
        // any parcelable values in it; the kind ID is stored under "kindId".
        ClassLoader loader = Anchorinfo.class.getClassLoader();
        args.setClassLoader(loader);
        args.putInt("kindId", newKindId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initUI(View rootView) {
        // The base list views are set up first, then this tab's extra controls.
        super.initUI(rootView);
        //关注
        ImageView searchAttention = (ImageView) rootView.findViewById(R.id.home_attention);
        searchAttention.setOnClickListener(this);
        //搜索历史
        ImageView searchHistory = (ImageView) rootView.findViewById(R.id.home_history);
        searchHistory.setOnClickListener(this);

        MyEditText searchInput = (MyEditText) rootView.findViewById(R.id.search_input_et);
        searchInput.setOnClickListener(this);
        // With TYPE_NULL the field accepts no typed input, so a tap only reaches onClick and opens
        // the search screen.
        searchInput.setInputType(InputType.TYPE_NULL);
    }

    @Override
    public void onClick(View v) {
        // Each control logs an analytics event before it starts its screen.
        switch (v.getId()) {
            case R.id.home_attention:
                MobclickAgent.onEvent(getActivity(), "home_attention");
                startActivity(new Intent(getActivity(), AttentionActivity.class));
                break;

            case R.id.home_history:
                MobclickAgent.onEvent(getActivity(), "home_history");
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;

            case R.id.search_input_et:
                MobclickAgent.onEvent(getActivity(), "home_search");
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                startActivity(searchIntent);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offbeat_one_activity_home, container, false);
        initUI(view);
        //加载
        loadPage(1);
        return view;
    }
}
