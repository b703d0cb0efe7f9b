/*
 * Shows a paged list of anchors for one kind id, fetched through MelriTiaManager.postNearbyAnchors
 * and fed to the adapter inherited from HomeBaseFragment. loadPage builds a Page request. Its
 * callback either replaces the list on a refresh or appends to it on load-more, and recomputes
 * pageCount from the server's total count. A refresh passes the TimeHandler to
 * scheduleCoverUpdate, so onCreate must run before any load. That handler holds the fragment
 * weakly and loads the visible covers when it receives message code 11.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.bravatix.util.HandlerUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;

public class LiveNewPeopleFragment extends HomeBaseFragment {

    /**
     * Factory that stores kindId in the arguments bundle under the key "kindId", so the id is kept
     * when the system recreates the fragment.
     */
    public static LiveNewPeopleFragment newInstance(int kindId) {
        LiveNewPeopleFragment newPeopleFragment = new LiveNewPeopleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("kindId", kindId);
        newPeopleFragment.setArguments(bundle);
        return newPeopleFragment;
    }

    @Override
    public void markRefreshTime() {
        super.markRefreshTime();
        // Scrolls to the top before refreshing so the new first page is shown from its start. The
        // autoRefresh call is posted 500 ms later on the main thread.
        recyclerView.scrollToPosition(0);
        HandlerUtil.INSTANCE.postDelayedOnMainThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
    }

    private TimeHandler timeHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeHandler = new TimeHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_all_live, container, false);
        initUI(view);
        coverHelper.attachRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void loadPage(int index) {
        // Without an attached activity there is no context to send the request with, so nothing is
        // loaded.
        if (getActivity() == null) {
            return;
        }
        markLoading();
        Page page = MelriTiaManager.getInstance().buildPage(index, pageSize);
        MelriTiaManager.getInstance().postNearbyAnchors(getContext(), page, kindId,
                TAG, "", "", new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            onRefreshViewComplete();
                            Result result = JsonUtil.parseJSonObject(Result.class, response);
                            // Only status 0 counts as success. Any other status, or a body that
                            // fails to parse, leaves the list untouched and shows no message.
                            if (result != null && result.status == 0) {
                                List<Anchorinfo> tempList = JsonUtil.parseJSonList(Anchorinfo.class, response, "data");
                                Page page = JsonUtil.parseJSonObject(Page.class, response);
                                if (page != null) {
                                    // Rounds up: a count of 25 with pageSize 10 gives 25 / 10 = 2,
                                    // plus one for the remainder 5, so pageCount is 3. An empty
                                    // count gives 0 pages.
                                    int count = YValidateUtil.isEmpty(page.getCount()) ? 0 :
                                            Integer.parseInt(page.getCount());
                                    pageCount = count / pageSize;
                                    if (count % pageSize > 0) {
                                        pageCount++;
                                    }
                                }
                                if (tempList != null) {
                                    for (Anchorinfo anchorinfo : tempList) {
                                        anchorinfo.setSpecialType(2);
                                    }
                                    // On a refresh the fetched list replaces the old one and
                                    // currentPage becomes 2, treating it as page one. On load-more
                                    // the items are appended and currentPage advances by one.
                                    if (isRefresh) {
                                        anchorList = tempList;
                                        currentPage = 2;
                                        scheduleCoverUpdate(timeHandler);
                                    } else {
                                        anchorList.addAll(tempList);
                                        currentPage++;
                                    }
                                    adapter.setNewData(anchorList);
                                }
                                // Checked after every successful response, so a refresh that
                                // returns no items shows the empty state.
                                if (anchorList.isEmpty()) {
                                    showEmptyState();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse or UI exception is only logged, so a bad response leaves
                            // the current list on screen.
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            onRefreshViewComplete();
                            handleLoadError(e);
                        } catch (Exception ex) {
                            NSLogUtils.INSTANCE.e(ex.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * Static and holding a WeakReference so that queued messages do not keep a destroyed fragment
     * alive. Once the fragment is collected, incoming messages are dropped.
     */
    public static class TimeHandler extends Handler {
        WeakReference<LiveNewPeopleFragment> fragmentRef;

        public TimeHandler(LiveNewPeopleFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveNewPeopleFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case 11:
                    fragment.coverHelper.loadVisibleCovers();
                    break;
            }
        }
    }
}
