/*
 * Shows a carousel of recommended anchors and a dialog that jumps to a random anchor while the
 * live-TV activity is open. setRecommendVisible(true) seeds the list from the application cache,
 * refreshes it from a nearby-anchors request and opens the dialog. Both the carousel click and the
 * dialog report the chosen anchor through OnLiveRecommendViewListener, which must be set before
 * either can fire. anchors feeds the carousel and filteredAnchors, derived from it by
 * filterAnchors, feeds the dialog; both fields are replaced, not mutated, when new data arrives.
 */
package com.cn.melritia.widget.room;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.dialog.DialogOtherAnchor;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.Constants;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.gallery.GalleryLayoutManager;
import com.cn.melritia.manager.gallery.RecyclerInfiniteLoopAdapter;
import com.cn.melritia.manager.gallery.ScaleTransformer;
import com.cn.bravatix.util.YValidateUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;

public class LiveRecommendView extends LinearLayout{

    private FrameLayout recommendLayout;
    private RecyclerInfiniteLoopAdapter adapter;
    private OnLiveRecommendViewListener listener;
    /**
     * Whole list behind the carousel; replaced by the cached list and later by a non-empty network
     * result.
     */
    private List<Anchorinfo> anchors = new ArrayList<>();
    /**
     * Subset used by the dialog's random pick, recomputed each time anchors is replaced.
     */
    private List<Anchorinfo> filteredAnchors = new ArrayList<>();
    /**
     * Created lazily on first show and reused afterwards; its callback reads the filteredAnchors
     * field at click time, so it sees the latest list.
     */
    private DialogOtherAnchor anchorDialog;



    public LiveRecommendView(Context context) {
        this(context,null);
    }

    public LiveRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The dialog's action picks uniformly among filteredAnchors and does nothing when the list is
     * empty or the chosen anchor lacks a room id or user id; in those cases the dialog stays open.
     */
    private void showOtherAnchorDialog() {
        if (anchorDialog == null) {
            anchorDialog = new DialogOtherAnchor(getContext(), R.style.Theme_dialog, new DialogOtherAnchor.OnOtherAnchor() {
                @Override
                public void onGoToAnchor() {
                    if (filteredAnchors != null) {
                        Random random = new Random();
                        if (filteredAnchors.size() < 1) {
                            return;
                        }
                        int nsrandom = random.nextInt(filteredAnchors.size());
                        if (nsrandom >= filteredAnchors.size()) {
                            nsrandom--;
                        }

                        String rid = filteredAnchors.get(nsrandom).getRoomId();
                        String uid = filteredAnchors.get(nsrandom).getUserId();
                        if (YValidateUtil.isEmpty(rid)) {
                            return;
                        }
                        if (YValidateUtil.isEmpty(uid)) {
                            return;
                        }
                        anchorDialog.dismiss();
                        listener.onAnchorSelected(filteredAnchors.get(nsrandom));
                    } else {
                        NSLogUtils.INSTANCE.w("showDialogOtherAnchor--anchorList_live=null");
                    }
                }
            });
        }
        anchorDialog.show();
    }

    public LiveRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_live_recommend, this);
        initRecycler();

    }

    private void initRecycler() {

        recommendLayout = findViewById(R.id.live_recommend_layout);
        RecyclerView recyclerView = findViewById(R.id.recv_recommended);
        GalleryLayoutManager recommendManager = new GalleryLayoutManager(0);
        recommendManager.attach(recyclerView, 200);
        recommendManager.setItemTransformer(new ScaleTransformer());
        recyclerView.setLayoutManager(recommendManager);
        adapter = new RecyclerInfiniteLoopAdapter(R.layout.view_recv_item, anchors, new RecyclerInfiniteLoopAdapter.OnLiveLoopListener() {
            @Override
            public boolean openLoop() {
                return true;
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions are reduced modulo the list size, e.g. 5 anchors and position 12 give
                // index 2. Anchors without a room id or user id are ignored.
                if (anchors.size() > 0) {
                    int index = position % anchors.size();
                    String rid = anchors.get(index).getRoomId();
                    String uid = anchors.get(index).getUserId();
                    if (YValidateUtil.isEmpty(rid)) {
                        return;
                    }
                    if (YValidateUtil.isEmpty(uid)) {
                        return;
                    }
                    listener.onAnchorSelected(anchors.get(index));
                }
            }
        });
    }

    /**
     * Requests page 1 of nearby anchors; an error changes nothing, and a response replaces the
     * lists only when status is 0 and the "data" array is non-empty, so a failed or empty answer
     * keeps the cached anchors.
     */
    private void loadRecommendedAnchors() {
        Page page = MelriTiaManager.getInstance().buildPage(1, 36);
        MelriTiaManager.getInstance().postNearbyAnchors(getContext(), page, 10, this, "", "", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Result r = JsonUtil.parseJSonObject(Result.class, response);
                    if (r != null && r.status == 0) {
                        List<Anchorinfo> anchorList = JsonUtil.parseJSonList(Anchorinfo.class, response, "data");
                        if (anchorList != null && anchorList.size() > 0) {
                            anchors = anchorList;
                            // Recomputed before the adapter update so the dialog and carousel work
                            // from the same list.
                            filteredAnchors = filterAnchors(anchorList);
                            adapter.setNewData(anchors);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setOnLiveRecommendViewListener(OnLiveRecommendViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only acts when the live-TV activity is registered with the application; otherwise true
     * leaves everything unchanged. The cached list shows at once and the network result replaces
     * it later, after the dialog has opened.
     */
    public void setRecommendVisible(boolean visible) {
        if (visible) {
            boolean islive = MelritiaApplication.getInstance().hasActivity(Constants.LIVETVACTIVITY_PATH);
            if (islive) {
                recommendLayout.setVisibility(VISIBLE);
                anchors = MelritiaApplication.getInstance().getAnchorList();
                adapter.setNewData(anchors);
                filteredAnchors = filterAnchors(anchors);
                loadRecommendedAnchors();
                showOtherAnchorDialog();
            }
        } else {
            // Hiding dismisses the dialog only if it was ever created; the anchor lists keep their
            // contents.
            recommendLayout.setVisibility(GONE);
            Dialog dialog = anchorDialog;
            if(dialog!=null){
                dialog.dismiss();
            }
        }
    }


    /**
     * Returns a new list and only reads the input. Anchors with status 1 are kept, e.g. statuses
     * 1, 0, 1 give two anchors; only when none has status 1 does it fall back to isVideo "y". An
     * empty input gives an empty list.
     */
    public List<Anchorinfo> filterAnchors(List<Anchorinfo> anchorList) {
        List<Anchorinfo> another_anchorList_live = new ArrayList<>();
        for (int i = 0; i < anchorList.size(); i++) {
            if (anchorList.get(i).getStatus() == 1) {
                another_anchorList_live.add(anchorList.get(i));
            }
        }

        // 没有状态为 1 的主播时，退而选取 isVideo 为 "y" 的主播
        if (another_anchorList_live.size() < 1) {
            for (int i = 0; i < anchorList.size(); i++) {
                // Anchors whose isVideo is null are skipped.
                if ("y".equals(anchorList.get(i).getIsVideo())) {
                    another_anchorList_live.add(anchorList.get(i));
                }
            }
        }
        return another_anchorList_live;
    }

    public interface OnLiveRecommendViewListener {
        void onAnchorSelected(Anchorinfo anchor);
    }

}
