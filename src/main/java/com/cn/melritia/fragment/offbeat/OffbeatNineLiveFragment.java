/*
 * Loads a paged list of anchors from the nearby-anchors request, filtered by anchor style 14, into
 * the list that the base fragment's adapter shows. The reply is parsed for a status, an anchor
 * list and a total count, and the total is turned into a page count. The new page then either
 * replaces the list on refresh or is appended to it, after each anchor's special type is reset to
 * 0.
 */
package com.cn.melritia.fragment.offbeat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

public class OffbeatNineLiveFragment extends HomeBaseFragment {

    public static OffbeatNineLiveFragment newInstance() {
        OffbeatNineLiveFragment fragment = new OffbeatNineLiveFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadPage(int pageNum) {
        if (getActivity() == null) return;

        Anchorinfo info = new Anchorinfo();
        // Only this style value is set on the filter object; its other fields keep their defaults.
        info.setAnchorStyle(14);
        Page page = MelriTiaManager.getInstance().buildPage(pageNum, pageSize);

        MelriTiaManager.getInstance().getNearbyAnchors(getContext(),
                page, info, new OnGetDataListener() {

                    @Override
                    public void onFail() {
                        // A failure stops the refresh indicator and shows the empty state; an
                        // exception from either call is only logged.
                        try {
                            onRefreshViewComplete();
                            showEmptyState();
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e("OffbeatNineLiveFragment--加载异常", e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object... object) {
                        onRefreshViewComplete();
                        Result result = JsonUtil.parseJSonObject(Result.class, (String) object[0]);
                        // Any reply other than a parsed result with status 0 leaves the list and
                        // page count unchanged, though the indicator has already been stopped.
                        if (result != null && result.status == 0) {
                            List<Anchorinfo> anchorInfoList = JsonUtil.parseJSonList(Anchorinfo.class, (String) object[0], "data");// 获取主播
                            Page page = JsonUtil.parseJSonObject(Page.class, (String) object[0]);
                            if (null != page) {
                                // Rounds the total up to whole pages: a count of 25 with a page
                                // size of 10 gives 2, plus 1 for the remainder, so 3 pages. An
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
                                arrangeList(anchorInfoList);
                                // A refresh just loaded page 1, so the list is replaced and shared
                                // with the application and the next page is 2. Otherwise the page
                                // is appended and the counter moves on by one.
                                if (isRefresh) {
                                    MelritiaApplication.getInstance().setAnchorList(anchorInfoList);
                                    anchorList = anchorInfoList;
                                    currentPage = 2;
                                } else {
                                    anchorList.addAll(anchorInfoList);
                                    currentPage++;
                                }

                                adapter.setNewData(anchorList);
                            }
                        }
                    }
                });

    }

    /**
     * Changes the anchors in place and returns the same list; the caller ignores the return value.
     */
    private List<Anchorinfo> arrangeList(List<Anchorinfo> anchorInfoList) {
        for (int i = 0; i < anchorInfoList.size(); i++) {
            anchorInfoList.get(i).setSpecialType(0);
        }
        return anchorInfoList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base initUI wires the list views; no page is requested from here.
        View view = inflater.inflate(R.layout.offbeat_six_layout_live, container, false);

        initUI(view);
        return view;
    }
}
