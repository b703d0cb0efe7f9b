/*
 * Shows a paged list of anchors fetched from the server. It adds icons for the attention and
 * history screens and a search field that cannot be edited and opens the search screen when
 * tapped. onCreateView sets up the views and requests page 1. loadPage builds a page request, and
 * its callback parses the JSON, recomputes the total page count, and either replaces or extends
 * the anchor list before handing it to the adapter. The paging state it reads and writes
 * (isRefresh, currentPage, pageCount, anchorList, pageSize) is inherited rather than declared
 * here.
 */
package com.cn.melritia.fragment.offbeat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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

/**
 * 标题：首页
 */
public class OffbeatFour2HomeTabFragment extends HomeBaseFragment implements View.OnClickListener {
    /**
     * Stores kindId in the arguments bundle, which Android keeps when the fragment is re-created.
     */
    public static OffbeatFour2HomeTabFragment newInstance(int kindId) {
        OffbeatFour2HomeTabFragment fragment = new OffbeatFour2HomeTabFragment();
        Bundle args = new Bundle();
        args.putInt("kindId", kindId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadPage(int page) {
        // Skips the request when the fragment is detached, since the request needs a context.
        if (getActivity() == null) {
            return;
        }
        final Page pages = MelriTiaManager.getInstance().buildPage(page, pageSize);

        MelriTiaManager.getInstance().getPackageAnchors(getContext(), pages, 1, new OnGetDataListener() {
            @Override
            public void onFail() {
                // Ends the refresh indicator and shows the empty view; any exception thrown here
                // is dropped.
                try {
                    onRefreshViewComplete();
                    showEmptyState();
                } catch (Exception e) {
                }
            }

            @Override
            public void onSuccess(Object... objs) {
                onRefreshViewComplete();
                String json = (String) objs[0];
                Result r = JsonUtil.parseJSonObject(Result.class, json);
                // A reply that cannot be parsed leaves the list and paging state unchanged, and a
                // non-zero status is ignored in the same way. The refresh indicator has already
                // been ended above.
                if (r == null) {
                    return;
                }
                if (r.status == 0) {

                    List<Anchorinfo> anchorInfos = JsonUtil
                            .parseJSonList(Anchorinfo.class, json, "data");
                    Page pages = JsonUtil.parseJSonObject(Page.class, json);
                    if (pages != null) {
                        int count = 0;
                        // A missing or empty count leaves pageCount at 0; a non-numeric one makes
                        // parseInt throw.
                        if (!YValidateUtil.isEmpty(pages.getCount())) {
                            count = Integer.parseInt(pages.getCount());
                        }
                        // Rounds up: a count of 45 with a pageSize of 20 gives 2 full pages plus a
                        // remainder of 5, so pageCount becomes 3.
                        pageCount = count / pageSize;
                        if (count % pageSize > 0) {
                            pageCount++;
                        }
                    }
                    if (anchorInfos != null) {
                        // A refresh replaces the list, also stores it on the application, and sets
                        // currentPage to 2 so the next load asks for the second page. Otherwise
                        // the new items are appended and currentPage goes up by one.
                        if (isRefresh) {
                            MelritiaApplication.getInstance().setAnchorList(anchorInfos);
                            anchorList = anchorInfos;
                            currentPage = 2;
                        } else {
                            anchorList.addAll(anchorInfos);
                            currentPage++;
                        }
                        adapter.setNewData(anchorList);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.home_attention) {
            MobclickAgent.onEvent(getActivity(), "home_attention");
            Intent intent = new Intent(getActivity(), AttentionActivity.class);
            startActivity(intent);
        } else if (i == R.id.home_history) {
            MobclickAgent.onEvent(getActivity(), "home_history");
            Intent intent = new Intent(getActivity(), HistoryActivity.class);
            startActivity(intent);
        } else if (i == R.id.search_input_et) {
            MobclickAgent.onEvent(getActivity(), "home_search");
            Intent addSearch = new Intent(getActivity(), SearchActivity.class);
            startActivity(addSearch);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offbeat_four_activity_home, container, false);
        initUI(view);
        // The first page is requested every time the view is created.
        loadPage(1);
        return view;
    }

    @Override
    public void initUI(View view) {
        super.initUI(view);
        ((ImageView) view.findViewById(R.id.home_attention)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.home_history)).setOnClickListener(this);

        EditText searchEt = (MyEditText) view.findViewById(R.id.search_input_et);
        searchEt.setOnClickListener(this);
        // TYPE_NULL keeps the field from being edited, so a tap goes to onClick and opens the
        // search screen instead.
        searchEt.setInputType(InputType.TYPE_NULL);
    }

}
