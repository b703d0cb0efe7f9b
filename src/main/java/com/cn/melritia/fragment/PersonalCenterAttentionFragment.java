/*
 * Shows a paged list of users for a given user id and type. The inherited XRecyclerView paging
 * base drives loading by calling loadPage with a page index. A refresh result replaces the list
 * and sets the next page to 2, while a load-more result is appended; in both cases the adapter
 * gets the list and the empty view is updated. When the list belongs to the signed-in user and
 * type is not 0, each row has a button that unfollows that user. A successful unfollow updates a
 * cache, the follow count and an RxBus event, then reloads the list.
 */
package com.cn.melritia.fragment;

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
import com.cn.melritia.activity.PersonalCenterNewActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.XRecyclerViewPageBaseFragment;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.widget.GifView;
import com.cn.bravatix.rxbus.RxBus;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterAttentionFragment extends XRecyclerViewPageBaseFragment implements RecyclerViewAdapter.OnItemClickListener {

    /**
     * Id of the user whose list is shown; it is compared with the signed-in uid to decide whether
     * rows get the unfollow button.
     */
    private String userId;

    /**
     * Sent to the server with each page request; the value 0 also turns off row taps and hides the
     * unfollow button.
     */
    private int type = 0;

    /**
     * Backing list for the adapter; a refresh swaps in a new list object, so onItemClick reads
     * this field instead of a captured reference.
     */
    private List<Anchorinfo> anchorList;

    private RecyclerViewAdapter<Anchorinfo> adapter;
    private LinearLayout emptyLayout;

    /**
     * Shows the empty placeholder when no rows are loaded and hides it otherwise; it runs only
     * after a successful response, so a failed first load leaves the placeholder hidden.
     */
    private void updateEmptyView() {

        try {
            emptyLayout.setVisibility(anchorList.size() > 0 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    private void initUI(View rootView) {

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // The adapter starts with the empty list created in onCreate; later data arrives through
        // dataChange.
        adapter = new RecyclerViewAdapter<Anchorinfo>(getActivity(),
                com.cn.melritia.R.layout.lv_item_new_my_attention, anchorList) {
            @Override
            public void convert(final RecyclerViewHolder holder, final Anchorinfo anchorinfo) {
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(com.cn.melritia.R.id.attentionOrHistory_lv_item_avatar), anchorinfo.getIcon());
                holder.setText(com.cn.melritia.R.id.attentionOrHistory_lv_item_name, "" + anchorinfo.getNickName());
                holder.setText(com.cn.melritia.R.id.attentionOrHistory_lv_item_signature, "" + anchorinfo.getRemark());
                // Status 1 shows the animated online marker; any other status hides that view.
                if (anchorinfo.getStatus() == 1) {
                    holder.getView(com.cn.melritia.R.id.attentionOrHistory_lv_item_state_imv).setVisibility(View.VISIBLE);
                    ((GifView) holder.getView(com.cn.melritia.R.id.attentionOrHistory_lv_item_state_imv)).setMovieResource(com.cn.melritia.R.raw
                            .gif_online3);
                } else {
                    holder.getView(com.cn.melritia.R.id.attentionOrHistory_lv_item_state_imv).setVisibility(View.GONE);
                }

                // Example: signed-in uid "a", userId "a" and type 1 show the button; the same user
                // with type 0, or a different userId, hides it.
                if (MelritiaApplication.getInstance().getUid().equals(userId) && type != 0) {
                    holder.setVisible(com.cn.melritia.R.id.attentionOrHistory_lv_item_cancelAttention, true);
                } else {
                    holder.setVisible(com.cn.melritia.R.id.attentionOrHistory_lv_item_cancelAttention, false);
                }

                holder.getView(com.cn.melritia.R.id.attentionOrHistory_lv_item_cancelAttention).setOnClickListener(new View
                        .OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // adapter position is offset by the list header
                        toggleAttention(holder.getAdapterPosition() - 1, anchorinfo.getUserId(), true);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // The fragment itself receives refresh and load-more events through the base class
        // listener.
        recyclerView.setLoadingListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString("userId");
        type = getArguments().getInt("type");

        anchorList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        View view = inflater.inflate(com.cn.melritia.R.layout.layout_personal_center_attention, container, false);

        initUI(view);

        initEmptyView(view);

        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // Type 0 rows do nothing when tapped; for other types the tapped user's profile screen
            // opens.
            if (type == 0) {
                return;
            }

            // The position indexes anchorList directly, and an out-of-range position is caught and
            // printed instead of crashing.
            Anchorinfo anchorinfo = anchorList.get(position);
            PersonalCenterNewActivity.Companion.start(requireContext(), anchorinfo.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetPaging() {

    }


    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads the list from page 1.
        completeLoadMore();
    }

    private void initEmptyView(View rootView) {
        emptyLayout = (LinearLayout) rootView.findViewById(com.cn.melritia.R.id.notData_layout);
        ImageView emptyImage = (ImageView) rootView.findViewById(com.cn.melritia.R.id.notData_image);
        TextView emptyTip = (TextView) rootView.findViewById(com.cn.melritia.R.id.notData_tip);
        emptyImage.setImageBitmap(getResBitmap(com.cn.melritia.R.drawable.ic_not_data_happy));
        emptyTip.setText(getString(com.cn.melritia.R.string.notData_attention_tip));

        // Stays hidden until updateEmptyView decides after the first successful load.
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Stores userId and type as the "userId" and "type" arguments that onCreate reads back.
     */
    public static PersonalCenterAttentionFragment newInstance(String userId, int type) {

        PersonalCenterAttentionFragment f = new PersonalCenterAttentionFragment();
        Bundle b = new Bundle();
        b.putString("userId", userId);
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    @Override
    public void loadPage(int index) {

        // Builds the request page from the index the base class asks for and the inherited
        // pageSize.
        Page page = MelriTiaManager.getInstance().buildPage(index, pageSize);
        String token = MelritiaApplication.getInstance().getToken();

        MelriTiaManager.getInstance().getAttentionList(getActivity(), userId, token, type, page, true,
                false, new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... objs) {
                        try {
                            // The indicator is closed first, so it ends on every success callback,
                            // even one with an error status.
                            onRefreshViewComplete();

                            String attr = (String) objs[0];
                            Result r = JsonUtil.parseJSonObject(Result.class, attr);
                            if (r != null) {
                                if (r.status == 0) {

                                    // Page metadata from the raw JSON goes to the base class
                                    // before the items are handled.
                                    updatePageInfo(attr);

                                    List<Anchorinfo> temList = (List<Anchorinfo>) (List) JsonUtil.parseJSonList(Anchorinfo
                                            .class, attr, "data");
                                    if (temList != null) {
                                        // Example: a refresh that returns 20 rows sets pageIndex
                                        // to 2, so the next load-more asks for page 2; that
                                        // load-more appends its rows and moves pageIndex to 3.
                                        if (isRefresh) {
                                            anchorList = temList;
                                            pageIndex = 2;
                                        } else {
                                            anchorList.addAll(temList);
                                            pageIndex++;
                                        }
                                    } else {
                                        // A missing "data" list empties the display, on a refresh
                                        // and on a load-more alike.
                                        anchorList = new ArrayList<>();
                                    }

                                    adapter.dataChange(anchorList);
                                    updateEmptyView();
                                }
                            }
                        } catch (Exception e) {
                            NSLogUtils.INSTANCE.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail() {
                        // Failure only closes the indicator, and the rows already shown stay.
                        onRefreshViewComplete();
                    }

                });
    }

    // 关注/取消关注
    private void toggleAttention(int index, final String attrUserId, final boolean isCancel) {
        String token = MelritiaApplication.getInstance().getToken();
        String fromUserId = MelritiaApplication.getInstance().getUid();

        // A progress indicator covers the request and is hidden again in both callbacks.
        showProgress(true);
        // isCancel true sends action 0 and false sends 1; the only caller passes true.
        MelriTiaManager.getInstance().followAnchor(getActivity(), fromUserId, attrUserId, token, isCancel ? 0 : 1,
                new OnGetDataListener() {

                    @Override
                    public void onSuccess(Object... objs) {
                        showProgress(false);

                        Result r = JsonUtil.parseJSonObject(Result.class, (String) objs[0]);
                        // An unreadable reply counts as a failure and gets the failure toast that
                        // matches isCancel.
                        if (r == null) {
                            showMsgToast(isCancel ? com.cn.melritia.R.string.toast_unAttention_fail : com.cn.melritia.R.string.toast_attention_fail);
                        } else {
                            if (r.status == 0) {
                                showMsgToast(isCancel ? com.cn.melritia.R.string.toast_unAttention_succeed : com.cn.melritia.R.string
                                        .toast_attention_succeed);
                                //修改关注缓存
                                MelritiaApplication.getInstance().stringCache.remove(attrUserId);
                                // After success, the cached entry for that user is dropped, the
                                // follow count is updated with false, event 1006 is posted and the
                                // list reloads.
                                MelritiaApplication.getInstance().updateAttentionCount(false);
                                RxBus.getDefault().send(1006);

                                completeLoadMore();
                            } else {
                                // A non-zero status shows the server's decr text.
                                showMsgToast(r.decr);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // A network failure only hides the progress indicator; no toast is shown.
                        showProgress(false);
                    }
                });

    }
}
