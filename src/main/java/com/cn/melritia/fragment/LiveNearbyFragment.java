/*
 * Lists anchors near the user for one kind id, paging through postNearbyAnchors and sending the
 * stored latitude and longitude with each request. A response with status 3277 shows a mosaic
 * cover over the list and starts a location-permission request. Status 0 hides the cover, replaces
 * or extends anchorList, and recomputes pageCount. After each refresh, scheduleCoverUpdate
 * receives a TimeHandler that holds the fragment weakly and asks the inherited coverHelper to load
 * visible covers when message 11 arrives. markRefreshTime scrolls to the top and starts a pull
 * refresh half a second later.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogSearchNearby;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.AskForPermissionCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.acp.Acp;
import com.cn.bravatix.acp.AcpListener;
import com.cn.bravatix.acp.AcpManager;
import com.cn.bravatix.acp.AcpOptions;
import com.cn.bravatix.util.HandlerUtil;
import com.cn.bravatix.util.YValidateUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;

/**
 * 附近主播界面
 */
public class LiveNearbyFragment extends HomeBaseFragment {
    private DialogSearchNearby searchDialog;
    /**
     * These start as empty strings and are sent unchanged with each nearby request.
     */
    private String latitude = "", longitude = "";
    public ImageView mosaicCoverImage;
    private TextView emptyNoDataText;
    private TimeHandler timeHandler;

    /**
     * A static class with a weak reference, so pending messages do not keep a destroyed fragment
     * alive; once the fragment is collected, messages are dropped.
     */
    public static class TimeHandler extends Handler {
        WeakReference<LiveNearbyFragment> fragmentRef;

        public TimeHandler(LiveNearbyFragment fragment) {
            fragmentRef = new WeakReference<LiveNearbyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveNearbyFragment fragment = fragmentRef.get();
            if (null == fragment)
                return;
            switch (msg.what) {
                // Only what == 11 does anything: it loads covers for the rows currently visible.
                case 11:
                    fragment.coverHelper.loadVisibleCovers();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets up the shared Acp manager with fine and coarse location, enabling it according to
     * Utils.checkChannelLoaded(). The outcome is only logged, so granting the permission does not
     * trigger a reload by itself.
     */
    private void requestLocationPermission() {
        NSLogUtils.INSTANCE.i("doLocalApi回调成功");
        AcpManager acpService = Acp.getInstance().getManager();
        acpService.setEnabled(Utils.checkChannelLoaded());
        AcpOptions.Builder builder = AcpOptions.newBuilder();
        builder.setRationalMessage(Utils.getPermissionDescription(7));
        builder.setPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        acpService.setOptions(builder.build());
        acpService.setListener(new AcpListener() {
            @Override
            public void onGranted() {
                NSLogUtils.INSTANCE.i("权限申请--同意");
            }

            @Override
            public void onDenied(List<String> list) {
                NSLogUtils.INSTANCE.w("权限申请--拒绝", list.toString());
            }
        });
        acpService.request(getContext());
    }

    @Override
    public void markRefreshTime() {
        super.markRefreshTime();
        // The list is scrolled to the top before the delayed autoRefresh, so the refresh starts
        // from the first row.
        recyclerView.scrollToPosition(0);
        HandlerUtil.INSTANCE.postDelayedOnMainThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before the first refresh passes it to
        // scheduleCoverUpdate.
        timeHandler = new TimeHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_nearby_type, container, false);
        initUI(root);
        initEmptyView(root);

        mosaicCoverImage = root.findViewById(com.jj.shows.R.id.imageView);
        // The cover starts hidden and is shown only when a response reports status 3277.
        mosaicCoverImage.setVisibility(View.GONE);
        mosaicCoverImage.setImageBitmap(getResBitmap(R.drawable.nearby_mosaic_cover));

        searchDialog = new DialogSearchNearby(getContext(), R.style.Theme_dialog);
        searchDialog.setCallback(new AskForPermissionCallBack() {
            @Override
            public void onPermissionRequest() {
            }
        });
        // Attaches the list to the inherited coverHelper, which TimeHandler later asks to load
        // visible covers.
        coverHelper.attachRecyclerView(recyclerView);
        return root;
    }

    public static LiveNearbyFragment newInstance(int kindId) {
        LiveNearbyFragment fragment = new LiveNearbyFragment();
        Bundle args = new Bundle();
        args.putInt("kindId", kindId);
        fragment.setArguments(args);
        return fragment;
    }

    public void initEmptyView(View rootView) {
        emptyNoDataText = rootView.findViewById(R.id.empty_noData);
        emptyNoDataText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void loadPage(final int targetPage) {
        // Returns silently while detached, because the request and its callbacks need the activity
        // and context.
        if (getActivity() == null) return;
        markLoading();
        Page page = MelriTiaManager.getInstance().buildPage(targetPage, pageSize);
        MelriTiaManager.getInstance().postNearbyAnchors(getContext(), page, kindId, TAG, latitude, longitude, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    onRefreshViewComplete();
                    handleLoadError(e);
                } catch (Exception e1) {
                    NSLogUtils.INSTANCE.e(e1.getMessage());
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    onRefreshViewComplete();
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    // A response that cannot be parsed is ignored, and the list keeps its previous
                    // contents.
                    if (result == null) return;

                    if (result.status == 3277) {    //无定位权限
                        mosaicCoverImage.setVisibility(View.VISIBLE);
                        requestLocationPermission();
                        MobclickAgent.onEvent(getActivity(), "nearby_3277");
                    } else if (result.status == 0) {
                        mosaicCoverImage.setVisibility(View.GONE);
                        List<Anchorinfo> anchorinfos = JsonUtil.parseJSonList(Anchorinfo.class, response, "data");
                        Page page = JsonUtil.parseJSonObject(Page.class, response);
                        if (page != null) {
                            // Same round-up as elsewhere: a count of "41" with pageSize 20 gives 2
                            // plus 1, so 3 pages. An empty count gives 0.
                            int ct = YValidateUtil.isEmpty(page.getCount()) ? 0 : Integer.parseInt(page.getCount());
                            pageCount = ct / pageSize;
                            if (ct % pageSize > 0)
                                pageCount++;
                        }
                        // A missing data list changes nothing. An empty one shows a toast and
                        // records an event, but still runs the refresh path, so a refresh with no
                        // results empties the list.
                        if (anchorinfos != null) {
                            if (anchorinfos.size() < 1) {
                                showMsgToast(getContext().getString(R.string.nearby_empty_hint));
                                MobclickAgent.onEvent(getActivity(), "nearby_noData");
                            }
                            for (Anchorinfo anchorinfo : anchorinfos) {
                                // Every anchor's special type is reset to 0 before display.
                                anchorinfo.setSpecialType(0);
                            }
                            if (isRefresh) {
                                // On refresh, the parsed list itself becomes anchorList, and later
                                // pages are appended to that same object.
                                anchorList = anchorinfos;
                                currentPage = 2;
                                scheduleCoverUpdate(timeHandler);
                            } else {
                                anchorList.addAll(anchorinfos);
                                currentPage++;
                            }
                            // The no-data text is shown only while the merged list is empty.
                            emptyNoDataText.setVisibility(anchorList.size() == 0 ? View.VISIBLE : View.GONE);
                            adapter.setNewData(anchorList);
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }
}
