/*
 * Loads one page of anchors for this home tab and keeps the list and page counters in step with
 * it. loadPage builds a Page, asks MelriTiaManager for anchors, and handles the reply in a
 * listener. On success it reads the total count into pageCount. A refresh replaces the list, and a
 * later page is appended to it. The list, page counters and adapter are inherited state that the
 * listener changes.
 */
package com.cn.melritia.fragment.offbeat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.bravatix.util.YValidateUtil;

import java.util.List;

public class OffbeatSevenLiveFragment extends HomeBaseFragment {

    /**
     * Stores the kind id in the arguments bundle under "kindId".
     */
    public static OffbeatSevenLiveFragment newInstanceWithKind(int kindID){
        Bundle b = new Bundle();
        b.putInt("kindId", kindID);
        OffbeatSevenLiveFragment ret = new OffbeatSevenLiveFragment();
        ret.setArguments(b);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.cn.melritia.R.layout.offbeat_seven_layout_live, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void loadPage(int page) {

        // Return early when detached, because the request needs a context and its callback changes
        // views and shared lists.
        if (getActivity() == null) {
            return;
        }

        final Page pageIns = MelriTiaManager.getInstance().buildPage(page, pageSize);

        MelriTiaManager.getInstance().getPackageAnchors(getContext(), pageIns, 2, new OnGetDataListener() {
            @Override
            public void onFail() {
                // Any exception from ending the refresh or showing the empty state is swallowed,
                // so a failed request never crashes the callback.
                try {
                    onRefreshViewComplete();
                    showEmptyState();
                } catch (Exception e)  {

                }
            }
            @Override
            public void onSuccess(Object... arg) {
                onRefreshViewComplete();
                // The first callback argument is the raw JSON body, which is parsed three times:
                // status, the "data" list, and paging.
                String body = (String)arg[0];
                Result result = JsonUtil.parseJSonObject(Result.class, body);
                if (result != null && 0 == result.status) {
                    List<Anchorinfo> anchors = JsonUtil.parseJSonList(Anchorinfo.class, body, "data");
                    Page pageObj = JsonUtil.parseJSonObject(Page.class, body);
                    if(pageObj!=null){
                        int totalPage = 0;
                        if(!YValidateUtil.isEmpty(pageObj.getCount())){
                            // An empty count leaves totalPage at 0, so pageCount becomes 0.
                            totalPage = Integer.parseInt(pageObj.getCount());
                        }
                        // Ceiling division: a count of 25 with pageSize 10 gives 2 with a
                        // remainder of 5, so pageCount becomes 3.
                        pageCount = totalPage / pageSize;
                        if(totalPage % pageSize >0){
                            pageCount++;
                        }
                    }
                    if(anchors != null){
                        // A refresh replaces the list and shares it with the application, then
                        // sets currentPage to 2 so the next load-more asks for page 2.
                        if(isRefresh){
                            MelritiaApplication.getInstance().setAnchorList(anchors);
                            anchorList = anchors;

                            currentPage = 2;
                        }else {
                            // A load-more appends to the existing list and moves currentPage on by
                            // one.
                            anchorList.addAll(anchors);
                            currentPage +=1;
                        }

                        adapter.setNewData(anchorList);
                    }
                }
            }
        });
    }
}
