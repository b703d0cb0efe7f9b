/*
 * Shows a paged list of users for the user id in the arguments, driven by the inherited
 * XRecyclerView paging base through loadPage. On a refresh, a successful page replaces the list
 * and sets the next page to 2. On a load-more, the page is appended and pageIndex goes up by one.
 * After each successful page the adapter and the empty placeholder are updated. It uses the same
 * layouts as the follows list but has no row taps, no type argument and no unfollow button.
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
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterFansFragment extends XRecyclerViewPageBaseFragment {

    private String userId;

    /**
     * A refresh swaps in a new list object, so the list is handed to the adapter through
     * dataChange after every load.
     */
    private List<Anchorinfo> anchorList;

    private RecyclerViewAdapter<Anchorinfo> adapter;
    private LinearLayout emptyLayout;

    /**
     * Shown only when the list is empty after a successful load; initEmptyView starts it hidden.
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
        adapter = new RecyclerViewAdapter<Anchorinfo>(getActivity(),
                com.cn.melritia.R.layout.lv_item_new_my_attention, anchorList) {
            @Override
            public void convert(RecyclerViewHolder holder, final Anchorinfo anchorinfo) {
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(com.cn.melritia.R.id.attentionOrHistory_lv_item_avatar), anchorinfo.getIcon());
                holder.setText(com.cn.melritia.R.id.attentionOrHistory_lv_item_name, "" + anchorinfo.getNickName());
                holder.setText(com.cn.melritia.R.id.attentionOrHistory_lv_item_signature, "" + anchorinfo.getRemark());
                // Status 1 shows the animated online marker; any other value hides it.
                if (anchorinfo.getStatus() == 1) {
                    holder.getView(com.cn.melritia.R.id.attentionOrHistory_lv_item_state_imv).setVisibility(View.VISIBLE);
                    ((GifView) holder.getView(com.cn.melritia.R.id.attentionOrHistory_lv_item_state_imv)).setMovieResource(com.cn.melritia.R.raw
                            .gif_online3);
                } else {
                    holder.getView(com.cn.melritia.R.id.attentionOrHistory_lv_item_state_imv).setVisibility(View.GONE);
                }

            }
        };
        recyclerView.setAdapter(adapter);
        // The fragment receives refresh and load-more events through the base class listener.
        recyclerView.setLoadingListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getString("userId");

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
    public void onResume() {
        super.onResume();
        // The list loads from page 1 when it shows, as the follows list beside it does.
        completeLoadMore();
    }

    private void initEmptyView(View rootView) {
        emptyLayout = (LinearLayout) rootView.findViewById(com.cn.melritia.R.id.notData_layout);
        ImageView emptyImage = (ImageView) rootView.findViewById(com.cn.melritia.R.id.notData_image);
        TextView emptyTip = (TextView) rootView.findViewById(com.cn.melritia.R.id.notData_tip);
        emptyImage.setImageBitmap(getResBitmap(com.cn.melritia.R.drawable.ic_not_data_happy));
        emptyTip.setText(getString(com.cn.melritia.R.string.notData_fans_tip));

        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Stores userId as the "userId" argument that onCreate reads back.
     */
    public static PersonalCenterFansFragment newInstance(String userId) {

        PersonalCenterFansFragment f = new PersonalCenterFansFragment();
        Bundle b = new Bundle();
        b.putString("userId", userId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void loadPage(int index) {

        Page page = MelriTiaManager.getInstance().buildPage(index, pageSize);
        String token = MelritiaApplication.getInstance().getToken();
        // Sends the page, user id and current token in one request; the first callback element is
        // the raw JSON.
        MelriTiaManager.getInstance().requestPage(getActivity(), page, userId, token, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                try {
                    // Closing the indicator first makes it end on every success callback, even one
                    // with an error status.
                    onRefreshViewComplete();

                    String attr = (String) objs[0];
                    Result r = JsonUtil.parseJSonObject(Result.class, attr);
                    if (r != null) {
                        if (r.status == 0) {

                            updatePageInfo(attr);

                            List<Anchorinfo> temList = (List<Anchorinfo>) (List) JsonUtil.parseJSonList(Anchorinfo
                                    .class, attr, "data");
                            // Unlike the follows list, a missing "data" list leaves the current
                            // rows unchanged.
                            if (temList != null) {
                                if (isRefresh) {
                                    anchorList = temList;
                                    // Example: a refresh with 20 rows sets pageIndex to 2; the
                                    // next load-more appends its rows and makes it 3.
                                    pageIndex = 2;
                                } else {
                                    anchorList.addAll(temList);
                                    pageIndex++;
                                }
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
                // Failure only closes the indicator; no message is shown and the rows stay.
                onRefreshViewComplete();
            }

        });
    }
}
