/*
 * Shows a paged list of anchor entries for the user id passed to newInstance, with a follow or
 * unfollow button on each row. onCreate reads the user id and creates the backing list, and
 * onCreateView builds the recycler view and the empty-state layout. setLoadingListener(this) makes
 * the fragment the list's loading listener, and loadPage requests a page, replacing the list on
 * refresh or appending on load-more. Each row's follow state is read from the application's
 * stringCache. After the server accepts a change, changeAttention writes the new state back to
 * that cache, adjusts the follow count and sends event 1006 on the RxBus.
 */
package com.cn.melritia.fragment.offbeat;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.XRecyclerViewPageBaseFragment;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.widget.GifView;
import com.cn.bravatix.rxbus.RxBus;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OffbeatSixFansFragment extends XRecyclerViewPageBaseFragment {

    /**
     * Binds anchorList to rows; loadPage passes it the current list through dataChange.
     */
    private RecyclerViewAdapter<Anchorinfo> adapter;

    /**
     * Created in onCreate, replaced outright on refresh and appended to on load-more, so the
     * adapter must be handed the current reference after each change.
     */
    private List<Anchorinfo> anchorList;

    private LinearLayout emptyLayout;

    /**
     * Read from the "userId" argument set by newInstance and sent with every page request; it
     * stays null when the fragment has no arguments.
     */
    private String userId;
    /**
     * The empty layout is visible only while anchorList has no entries; any exception, such as a
     * null emptyLayout before the view exists, is logged rather than thrown.
     */
    private void updateEmptyView() {
        try {
            emptyLayout.setVisibility(anchorList.size() > 0 ? View.GONE : View.VISIBLE);
        }catch (Exception e){
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }
    /**
     * Must run after onCreate, because the adapter is built around the anchorList that onCreate
     * creates.
     */
    private void initUI(View view) {
        recyclerView = (XRecyclerView) view.findViewById(com.jj.shows.R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new RecyclerViewAdapter<Anchorinfo>(getActivity(), R.layout.lv_offbeat_six_new_my_fans, anchorList) {
            @Override
            public void convert(RecyclerViewHolder holder, final Anchorinfo anchorinfo) {
                ImageView imageView = (ImageView) holder.getView(R.id.attentionOrHistory_lv_item_avatar);
                ImageLoaderUtilsKt.setImageUrl(imageView,anchorinfo.getIcon());

                holder.setText(R.id.attentionOrHistory_lv_item_name, anchorinfo.getNickName() + "");
                holder.setText(R.id.attentionOrHistory_lv_item_signature, anchorinfo.getRemark() + "");

                // Only status 1 shows the animated online indicator; every other status hides it.
                if (anchorinfo.getStatus() == 1) {
                    holder.getView(R.id.attentionOrHistory_lv_item_state_imv).setVisibility(View.VISIBLE);
                    GifView gifView = (GifView) holder.getView(R.id.attentionOrHistory_lv_item_state_imv);
                    gifView.setMovieResource(R.raw.gif_online3);
                } else {
                    holder.getView(R.id.attentionOrHistory_lv_item_state_imv).setVisibility(View.GONE);
                }
                // Follow state comes from membership of the anchor's user id in the shared cache,
                // and it is captured for the click below, so a click acts on the state as of the
                // last bind.
                final boolean isAttention=MelritiaApplication.getInstance().stringCache.containsKey(anchorinfo.getUserId());

                // The button label is chosen by that cache membership, so a rebind after
                // changeAttention updates the cache shows the other label.
                if(isAttention) {
                    holder.setText(R.id.attentionOrHistory_lv_item_cancelAttention,"取关");
                }else{
                    holder.setText(R.id.attentionOrHistory_lv_item_cancelAttention,"关注");
                }

                holder.getView(R.id.attentionOrHistory_lv_item_cancelAttention).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A followed anchor is unfollowed and an unfollowed one is
                                // followed; see changeAttention.
                                changeAttention(anchorinfo.getUserId(),isAttention);
                            }
                        });

            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created without newInstance.
        if(getArguments() != null) {
            userId = getArguments().getString("userId");
        }
        // Created here, before onCreateView, so that initUI can hand it to the adapter.
        anchorList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_personal_center_attention, container,false);
        // initUI and initEmptyView each look up views in the inflated layout, so both need this
        // view.
        initUI(view);
        initEmptyView(view);
        return view;
    }

    /**
     * Stores the id under "userId", the key onCreate reads back.
     */
    public static OffbeatSixFansFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId",userId);
        OffbeatSixFansFragment fragment = new OffbeatSixFansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadPage(int index) {
        Page page = MelriTiaManager.getInstance().buildPage(index,pageSize);
        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestPage(getActivity(),page,userId,token , new OnGetDataListener() {
            @Override
            public void onSuccess(Object... params) {
                try {
                    // Ends the refresh indicator before parsing, so it stops even when parsing
                    // throws.
                    onRefreshViewComplete();
                    // params[0] is taken as the JSON response string; it is parsed once as Result
                    // for the status and again for the "data" list.
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) params[0]);
                    if (result != null) {
                        String json = (String) params[0];
                        if (result.status == 0) {
                            // updatePageInfo gets the full response before the list is parsed.
                            updatePageInfo(json);
                            List<JsonParseInterface> data = JsonUtil.parseJSonList(Anchorinfo.class, json, "data");
                            if (data != null) {
                                // A refresh replaces the list and sets the next page to 2, since
                                // page 1 was just loaded; otherwise rows are appended and the
                                // index advances, so after a refresh a load-more fetches page 2
                                // and leaves pageIndex at 3.
                                if (isRefresh) {
                                    anchorList = (List<Anchorinfo>) (List<?>) data;
                                    pageIndex = 2;
                                } else {
                                    anchorList.addAll((List<Anchorinfo>) (List<?>) data);
                                    pageIndex++;
                                }
                            }
                            // Runs even when data is null, so a successful response without a list
                            // re-shows the current rows and re-checks the empty view.
                            adapter.dataChange(anchorList);
                            updateEmptyView();
                        }
                    }
                }catch (Exception e){
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                // A failed request only stops the refresh indicator; the list is unchanged.
                onRefreshViewComplete();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 空提示View
    ///////////////////////////////////////////////////////////////////////////

    private void initEmptyView(View view) {
        // Starts hidden; updateEmptyView decides visibility after the first successful page.
        emptyLayout = view.findViewById(R.id.notData_layout);
        ImageView imageView = view.findViewById(R.id.notData_image);
        TextView textView = view.findViewById(R.id.notData_tip);
        imageView.setImageBitmap(getResBitmap(R.drawable.ic_not_data_happy));
        textView.setText(getString(R.string.notData_fans_tip));
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * isAttention true means the anchor is currently followed, so 0 is sent to unfollow; false
     * sends 1 to follow. The progress indicator stays up until either callback.
     */
    private void changeAttention(String userId, final boolean isAttention) {

        String sessionId=MelritiaApplication.getInstance().getToken();
        String uid=MelritiaApplication.getInstance().getUid();
        showProgress(true);
        MelriTiaManager.getInstance().followAnchor(getActivity(), uid,userId,sessionId,
                isAttention ? 0 : 1, new OnGetDataListener() {

                    @Override
                    public void onSuccess(Object... params) {
                        showProgress(false);
                        String json = (String) params[0];
                        Result result = JsonUtil.parseJSonObject(
                                Result.class, json);
                        // An unparseable response shows the failure toast matching the attempted
                        // direction and leaves the cache untouched.
                        if (result == null) {
                            showMsgToast(isAttention ? R.string.toast_unAttention_fail
                                    : R.string.toast_attention_fail);
                            return;
                        }

                        if (result.status == 0) {

                            showMsgToast(isAttention ? R.string.toast_unAttention_succeed
                                    : R.string.toast_attention_succeed);
                            // Updating the cache and the follow count keeps later row binds and
                            // other screens in line with the server.
                            if(isAttention){
                                MelritiaApplication.getInstance().stringCache.remove(userId);
                                MelritiaApplication.getInstance().updateAttentionCount(false);
                            }else{
                                MelritiaApplication.getInstance().stringCache.put(userId,userId);
                                MelritiaApplication.getInstance().updateAttentionCount(true);
                            }
                            // 通知关注状态已变化
                            RxBus.getDefault().send(1006);
                            completeLoadMore();
                        } else {
                            // A non-zero status shows the server's decr text, and nothing is
                            // changed locally.
                            showMsgToast(result.decr);
                        }

                    }

                    @Override
                    public void onFail() {
                        // Failure only hides the progress indicator; the cache and label keep
                        // their old state.
                        showProgress(false);
                    }
                });

    }

}
