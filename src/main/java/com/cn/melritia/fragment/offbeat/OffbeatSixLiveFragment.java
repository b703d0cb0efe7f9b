/*
 * Loads a paged anchor list through MelriTiaManager.getPackageAnchors and passes it to the adapter
 * inherited from HomeBaseFragment. That base class also holds the paging state (currentPage,
 * pageCount, pageSize, isRefresh) and anchorList. A refresh replaces the list and also stores it
 * in MelritiaApplication. A load-more appends to the list.
 */
package com.cn.melritia.fragment.offbeat;

import android.os.Bundle;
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

public class OffbeatSixLiveFragment extends HomeBaseFragment{
    /**
     * Puts kindId into the argument bundle so the value is kept when the system re-creates the
     * fragment.
     */
    public static OffbeatSixLiveFragment newInstance(int kindId) {
        OffbeatSixLiveFragment fragment = new OffbeatSixLiveFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("kindId",kindId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.offbeat_six_layout_live, container,false);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void loadPage(final int page) {
        // A detached fragment has no activity or context for the request, so the call is dropped.
        if(getActivity() == null)return;
        Page mPage = MelriTiaManager.getInstance().buildPage(page, pageSize);
        MelriTiaManager.getInstance().getPackageAnchors(getContext(), mPage, 2, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                // The refresh indicator is stopped before parsing, so it also ends when the reply
                // is rejected just below.
                OffbeatSixLiveFragment.this.onRefreshViewComplete();
                Result mResult = JsonUtil.parseJSonObject(Result.class, (String) objs[0]);
                if (mResult == null || mResult.status != 0) {
                    return;
                }
                List<Anchorinfo> mList = (List<Anchorinfo>) (List) JsonUtil.parseJSonList(Anchorinfo.class, (String) objs[0], "data");
                Page pageResulte = JsonUtil.parseJSonObject(Page.class, (String) objs[0]);
                int toatalCount = 0;
                if (pageResulte != null) {
                    // An empty count gives 0 pages. Otherwise pages round up: count 25 with
                    // pageSize 10 gives 25/10 = 2, plus 1 for the remainder 5, so 3. A non-numeric
                    // count throws here.
                    toatalCount = YValidateUtil.isEmpty(pageResulte.getCount()) ? 0 : Integer.parseInt(pageResulte.getCount());
                    pageCount = toatalCount / pageSize;
                    if (toatalCount % pageSize > 0) {
                        pageCount++;
                    }
                }
                if (mList != null) {
                    // A refresh has just loaded page 1, so the next load-more asks for page 2. A
                    // load-more appends its items and advances the page by one.
                    if (isRefresh) {
                        MelritiaApplication.getInstance().setAnchorList(mList);
                        OffbeatSixLiveFragment.this.anchorList = mList;
                        currentPage = 2;
                    } else {
                        anchorList.addAll(mList);
                        currentPage++;
                    }
                    adapter.setNewData(anchorList);
                }
            }

            @Override
            public void onFail() {
                try {
                    OffbeatSixLiveFragment.this.onRefreshViewComplete();
                    // A failure only ends the spinner and shows the empty state. The list and
                    // paging fields are left as they were.
                    OffbeatSixLiveFragment.this.showEmptyState();
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }
}
