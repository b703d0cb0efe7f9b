/*
 * Home tab that shows a paged list of anchors fetched through MelriTiaManager, with buttons that
 * open search and the followed-anchors screen and log an analytics event. loadPage builds a Page
 * and requests it with kind 3. On a status-0 reply it parses the anchor list and total count,
 * works out pageCount, and either replaces or extends anchorList depending on the parent's
 * isRefresh flag before handing it to the adapter. onCreateView loads page 1 as soon as the view
 * is built.
 */
package com.cn.melritia.fragment.offbeat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.activity.AttentionActivity;
import com.cn.melritia.activity.SearchActivity;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页
 */
public class OffbeatThreeHomeTabFragment extends HomeBaseFragment implements View.OnClickListener {

    public static OffbeatThreeHomeTabFragment createWithKind(int kindId) {
        OffbeatThreeHomeTabFragment fragment = new OffbeatThreeHomeTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("kindId", kindId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns without a request when detached, since the request needs a context.
     */
    @Override
    public void loadPage(int page) {
        if (getActivity() == null) {
            return;
        }

        Page p = MelriTiaManager.getInstance().buildPage(page, pageSize);
        // The reply comes back through the callback. A failure stops the spinner and shows the
        // empty state; any exception there is logged.
        MelriTiaManager.getInstance().getPackageAnchors(getContext(), p, 3, new OnGetDataListener() {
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
            public void onSuccess(Object... args) {
                onRefreshViewComplete();
                String json = (String) args[0];
                Result result = JsonUtil.parseJSonObject(Result.class, json);
                // Only status 0 is handled; any other reply only stops the spinner.
                if (result != null && result.status == 0) {
                    List<Anchorinfo> tempList = JsonUtil.parseJSonList(Anchorinfo.class, json, "data");
                    Page page = JsonUtil.parseJSonObject(Page.class, json);

                    // pageCount is count divided by pageSize, rounded up. For example, count "45"
                    // with pageSize 20 gives 2 with remainder 5, so 3 pages. An empty count gives
                    // 0 pages.
                    int totalCount = 0;
                    if (page != null) {
                        if (!YValidateUtil.isEmpty(page.getCount())) {
                            totalCount = Integer.parseInt(page.getCount());
                        }
                        pageCount = totalCount / pageSize;
                        if (totalCount % pageSize > 0) {
                            pageCount++;
                        }
                    }

                    if (tempList != null) {
                        // On a refresh the list is replaced and also cached in the application
                        // object, and currentPage becomes 2 because page 1 was just loaded.
                        // Otherwise the items are appended and currentPage moves one ahead. A null
                        // list leaves the adapter untouched.
                        if (isRefresh) {
                            MelritiaApplication.getInstance().setAnchorList(tempList);
                            anchorList = tempList;
                            currentPage = 2;
                        } else {
                            anchorList.addAll(tempList);
                            currentPage++;
                        }

                        adapter.setNewData(anchorList);
                    }
                }
            }
        });
    }

    @Override
    public void initUI(View view) {
        super.initUI(view);
        view.findViewById(R.id.home_search).setOnClickListener(this);
        view.findViewById(R.id.home_attention).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_attention:
                MobclickAgent.onEvent(getActivity(), "home_attention");
                startActivity(new Intent(getActivity(), AttentionActivity.class));
                break;
            case R.id.home_search:
                MobclickAgent.onEvent(getActivity(), "home_search");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }
    }

    public OffbeatThreeHomeTabFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offbeat_three_activity_home,
                container, false);
        initUI(view);

        // The first page is requested while the view is being created, before onCreateView
        // returns.
        loadPage(1);
        return view;
    }
}
