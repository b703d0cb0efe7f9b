/*
 * Shows a paged list of users fetched for the userId passed to newInstance, with an avatar,
 * nickname, remark and follow button on each row, and opens that user's personal center when a row
 * is tapped. Arguments are read in onCreate, the list view is inflated in onCreateView and the
 * adapter is attached in onActivityCreated, which relies on both earlier steps. Each time the
 * fragment becomes visible the page counters go back to 1. loadPage then either replaces the list
 * on refresh or appends to it, moving pageIndex on. Following a user goes through setAttention,
 * which records the id in the application's stringCache that row binding reads to draw the
 * followed state.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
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
import com.cn.melritia.activity.PersonalCenterNewActivity;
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
import com.cn.bravatix.rxbus.RxBus;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UserFansFragment extends XRecyclerViewPageBaseFragment implements RecyclerViewAdapter.OnItemClickListener{
    private static final String TAG = UserFansFragment.class.getSimpleName();
    /**
     * Shown in place of the list when no user is loaded; initNotDataView hides it, and only a
     * successful load that leaves anchorList empty shows it.
     */
    private LinearLayout emptyLayout;
    private String userId;
    private RecyclerViewAdapter<Anchorinfo> adapter;
    /**
     * Backing list for the adapter; it is created in onCreate and replaced by the parsed list on
     * each refresh, so code must read this field rather than keep its own reference.
     */
    private List<Anchorinfo> anchorList;
    /**
     * Read from the arguments; a value of 1 selects the alternate empty-state tip.
     */
    private int whereFrom;

    /**
     * Shows the empty layout only when anchorList has no entries; any exception, such as
     * emptyLayout still being null before onCreateView, is logged instead of thrown.
     */
    private void updateEmptyView(){
        try {
            emptyLayout.setVisibility(anchorList.size() > 0 ? View.GONE : View.VISIBLE);
        }catch (Exception e){
        	NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // recyclerView is assigned in onCreateView, which runs before this callback, so it is not
        // null here.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // anchorList already exists from onCreate, so the adapter starts with an empty list rather
        // than null.
        adapter = new RecyclerViewAdapter<Anchorinfo>(getActivity(), R.layout.lv_item_new_my_attention, anchorList) {

            @Override
            public void convert(RecyclerViewHolder holder, Anchorinfo anchorinfo) {

                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) holder.getView(R.id.attentionOrHistory_lv_item_avatar),
                        anchorinfo.getIcon());


                //是否关注

                if (MelritiaApplication.getInstance().stringCache.containsKey(anchorinfo.getUserId())) {
                    holder.setText(R.id.attentionOrHistory_lv_item_cancelAttention,getString(R.string.live_isAttention)); //	已关注
                    holder.setTextColorRes(R.id.attentionOrHistory_lv_item_cancelAttention,R.color.public_light_gray);
                    holder.setBackgroundRes(R.id.attentionOrHistory_lv_item_cancelAttention,R.drawable.selector_gray_r15);
                    // Rows are recycled, so the listener set for an earlier unfollowed user is
                    // cleared here; without this a tap on a followed row would send another follow
                    // request.
                    holder.getView(R.id.attentionOrHistory_lv_item_cancelAttention).setOnClickListener(null);

                } else {
                    holder.setText(R.id.attentionOrHistory_lv_item_cancelAttention,getString(R.string.personal_info_attention)); //	加关注
                    holder.setTextColorRes(R.id.attentionOrHistory_lv_item_cancelAttention,R.color.text_theme_color);
                    holder.setBackgroundRes(R.id.attentionOrHistory_lv_item_cancelAttention,R.drawable.selector_frame_text_theme_r15);
                    holder.getView(R.id.attentionOrHistory_lv_item_cancelAttention).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//加关注
                            // Subtracts one from the adapter position before passing it on; the
                            // anchorinfo captured here is the one bound to this row, and rebinding
                            // replaces the listener.
                            setAttention(holder.getAdapterPosition() - 1, anchorinfo.getUserId(), false);
                        }
                    });
                }

                holder.setText(R.id.attentionOrHistory_lv_item_name, "" + anchorinfo.getNickName());
                holder.setText(R.id.attentionOrHistory_lv_item_signature, ""+anchorinfo.getRemark());

                // The follow button is visible only when the logged-in uid equals the userId of
                // this list, so other users' lists show rows without it; the styling above still
                // runs in both cases.
                if (MelritiaApplication.getInstance().getUid().equals(userId)){
                    holder.setVisible(R.id.attentionOrHistory_lv_item_cancelAttention,true);
                }else {
                    holder.setVisible(R.id.attentionOrHistory_lv_item_cancelAttention,false);
                }
            }

        };
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(this);

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments returns null and
        // this line throws.
        userId = getArguments().getString("userId");
        whereFrom = getArguments().getInt("whereFrom");
        anchorList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_attention_or_fans, container, false);

        recyclerView = (XRecyclerView) view.findViewById(com.jj.shows.R.id.recyclerView);

        bindProgressBar(view);
        initNotDataView(view);
        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            // position is used directly as an index into anchorList; an out-of-range index is
            // caught and printed, so the tap does nothing.
            PersonalCenterNewActivity.Companion.start(requireContext(), anchorList.get(position).getUserId());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the milliseconds elapsed since startFragmentTime, which the base class keeps.
        NSLogUtils.INSTANCE.d(TAG,"初始化时间",System.currentTimeMillis()-startFragmentTime);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only becoming visible triggers work; the counters go back to 1 before completeLoadMore
        // runs, so loading starts over from the first page each time the fragment is shown.
        if (isVisibleToUser){
            pageIndex = 1;
            pageCount = 1;
            completeLoadMore();
        }
    }

    /**
     * The tip text depends on whereFrom, so whereFrom must already be read in onCreate when the
     * view is created.
     */
    private void initNotDataView(View view) {
        emptyLayout = view.findViewById(R.id.notData_layout);
        ImageView imageView = (ImageView) view.findViewById(R.id.notData_image);
        TextView textView = (TextView) view.findViewById(R.id.notData_tip);

        imageView.setImageBitmap(getResBitmap(R.drawable.ic_not_data_sorrowful));


        if (1 == whereFrom) {
            textView.setText(getString(R.string.notData_fans_tip2));
        } else {
            textView.setText(getString(R.string.notData_fans_tip));
        }


        // Starts hidden so the empty state does not flash before the first page arrives.
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Packs userId and whereFrom into the arguments bundle that onCreate reads; the fragment
     * should be made through this method.
     */
    public static UserFansFragment newInstance(String userId, int whereFrom) {

        UserFansFragment fragment = new UserFansFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putInt("whereFrom", whereFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadPage(final int pageIndex) {
        showProgress(true);

        Page page = MelriTiaManager.getInstance().buildPage(pageIndex,pageSize);

        String token = MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().requestPage(getActivity(), page, userId, token, new OnGetDataListener() {
            @Override
            public void onFail() {
                onRefreshViewComplete();
            }

            @Override
            public void onSuccess(Object... objArray) {

                try {
                    // Called before parsing so the refresh indicator is finished even when the
                    // response is rejected below.
                    onRefreshViewComplete();
                    String jsonString = (String) objArray[0];

                    Result result = JsonUtil.parseJSonObject(Result.class, jsonString);
                    // A response that fails to parse or has a non-zero status returns here,
                    // leaving the list and the page counters as they were.
                    if (result==null || result.status!=0){
                        return;
                    }

                    // Parses the entries of the "data" array as Anchorinfo objects; the double
                    // casts below turn the generic list into that type.
                    List<JsonParseInterface> fanList = JsonUtil.parseJSonList(Anchorinfo.class,jsonString,"data");

                    updatePageInfo(jsonString);

                    // A null list leaves the shown rows and the empty view unchanged.
                    if (fanList != null) {
                        // Example: after a refresh loads page 1, pageIndex becomes 2 so the next
                        // load-more asks for page 2; once that page is appended pageIndex becomes
                        // 3.
                        if (isRefresh) {
                            anchorList = (List<Anchorinfo>) (List<?>) fanList;
                            UserFansFragment.this.pageIndex = 2;
                        } else {
                            anchorList.addAll((List<Anchorinfo>) (List<?>) fanList);
                            UserFansFragment.this.pageIndex++;
                        }

                        adapter.dataChange(anchorList);
                        updateEmptyView();
                    }

                }catch (Exception e){
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * 关注、取消关注主播
     *
     * @param position 主播所在位置
     * @param anchorId 主播用户id
     * @param isCancel true为取消关注 false为关注
     */
    private void setAttention(final int position, final String anchorId, final boolean isCancel) {
        // isCancel selects 0 for the request and the cancel toasts, otherwise 1 and the follow
        // toasts; the progress indicator is turned off on both failure and success.
        String token = MelritiaApplication.getInstance().getToken();
        showProgress(true);
        MelriTiaManager.getInstance().followAnchor(getActivity(), userId, anchorId, token, (isCancel ? 0 : 1), new OnGetDataListener() {
            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... objArray) {
                showProgress(false);
                String jsonString4 = (String) objArray[0];
                Result result4 = JsonUtil.parseJSonObject(Result.class, jsonString4);
                // A null result means the response could not be parsed, which is reported with the
                // failure toast.
                if (result4 == null) {
                    showMsgToast(isCancel ? R.string.toast_unAttention_fail : R.string.toast_attention_fail);
                } else {
                    if (result4.status == 0) {
                        showMsgToast(isCancel ? R.string.toast_unAttention_succeed : R.string.toast_attention_succeed);
                        // The anchor id is cached as its own value, so the next binding of that
                        // row, triggered by dataChange below, shows the followed state with no
                        // click listener.
                        MelritiaApplication.getInstance().stringCache.put(anchorId, anchorId);
                        MelritiaApplication.getInstance().updateAttentionCount(true);
                        // Event code 1006 is sent on the RxBus for subscribers elsewhere.
                        RxBus.getDefault().send(1006);
                        adapter.dataChange(anchorList);

                    } else {
                        // A non-zero status shows the server's decr text rather than a fixed
                        // failure message.
                        showMsgToast(result4.decr);
                    }
                }
            }
        });
    }
}
