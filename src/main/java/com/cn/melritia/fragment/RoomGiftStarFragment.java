/*
 * Shows the weekly gift-star ranking for one anchor. A horizontal strip of six week buttons
 * selects which page to request. Below it, a pull-to-refresh list shows the ranked senders under a
 * header with the gift's icon and name and a rules link. A separate bar shows the anchor's avatar,
 * name, position text and received count. loadData is the only method that requests data: it calls
 * getAnchorWeekStar with anchorId and the current page, then fills the list, the header and the
 * anchor bar from one response. Arguments are read in onCreate, views are built in onCreateView,
 * and the first load starts in onActivityCreated, so the views exist before any callback touches
 * them.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewAdapter2Select;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogWeekStarRule;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.RoomAnchorWeekStarVo;
import com.cn.melritia.entity.RoomWeekStarVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RoomGiftStarFragment extends YFragmentV4 implements XRecyclerView.LoadingListener{


    private RecyclerViewAdapter<RoomWeekStarVo> contentAdapter;
    /**
     * Selection adapter for the week buttons; the click handler keeps its selected index and page
     * in step.
     */
    private RecyclerViewAdapter2Select<String> buttonAdapter;
    private XRecyclerView contentList;
    /**
     * Rows currently shown. They are replaced only when a response carries a non-null list;
     * otherwise the previous rows stay.
     */
    private List<RoomWeekStarVo> rankList;
    private List<String> weekLabels;
    private TextView rankNumView;
    private ImageView rankAvatarView;
    private TextView rankNameView;
    private TextView rankScoreView;
    private ImageView headAvatarView;
    private TextView headNameView;
    private View headView;
    private DialogWeekStarRule ruleDialog;
    /** 主播相关信息 */
    private String anchorId;
    private String anchorAvatar;
    private String anchorName;
    /**
     * Week page sent to the server, counted from 1. It starts at 1 to match the button selected at
     * index 0, and each tap sets it to position + 1.
     */
    private int page = 1;


    private void initHeader() {
        // Inflated with no parent and then added as a list header. contentList must already be
        // assigned, so initUI calls this after creating the list.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_gift_star_content_head, null);
        headAvatarView = headView.findViewById(R.id.iv_head_avatar_room_gift_star);
        headNameView = headView.findViewById(R.id.iv_head_name_room_gift_star);
        TextView ruleView = headView.findViewById(R.id.iv_head_rule_room_gift_star);
        setRuleClick(ruleView);
        contentList.addHeaderView(headView);
    }

    private void loadData() {
        // 加载礼物数据
        MelriTiaManager.getInstance().getAnchorWeekStar(getContext(), anchorId, page, new OnGetDataListener() {
            @Override
            public void onFail() {
                // The refresh indicator is stopped in both callbacks, so pull-to-refresh ends
                // whether or not the request succeeds.
                contentList.refreshComplete();
            }

            @Override
            public void onSuccess(Object... result) {
                contentList.refreshComplete();
                try {
                    // The same JSON is parsed twice: first as Result to read the status, then as
                    // RoomAnchorWeekStarVo for the ranking content. A null Result or a non-zero
                    // status leaves the screen unchanged.
                    Result obj = JsonUtil.parseJSonObject(Result.class, (String) result[0]);
                    if (obj == null) {
                        return;
                    }
                    if(obj.status==0){
                        RoomAnchorWeekStarVo roomWeekStarVo = JsonUtil.parseJSonObject(RoomAnchorWeekStarVo.class, (String) result[0]);
                        if (roomWeekStarVo != null) {
                            if(roomWeekStarVo.getList() != null) {
                                rankList = roomWeekStarVo.getList();
                            }
                            // This runs even when the response list was null, so the previous rows
                            // are shown again alongside the new gift and anchor data.
                            contentAdapter.dataChange(rankList);
                            bindGiftInfo(roomWeekStarVo);
                            bindAnchorScore(roomWeekStarVo);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void initUI(View view) {
        RecyclerView buttonList = (RecyclerView) view.findViewById(R.id.rv_top_button_room_gift_star);
        buttonList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter is handed weekLabels while that list is still empty; buildWeekLabels, at the
        // end of initUI, fills that same list object.
        buttonList.setAdapter(buttonAdapter = new RecyclerViewAdapter2Select<String>(getContext(),R.layout.layout_room_gift_star_button_item, weekLabels) {
            @Override
            public void convert(RecyclerViewHolder holder, String o) {
                holder.setText(R.id.tv_button_item_name_room_gift_star, o);
            }

            @Override
            public void selectItem(RecyclerViewHolder holder, String o) {
                holder.setBackgroundRes(R.id.tv_button_item_name_room_gift_star, R.drawable.ff435b_r20);
            }

            @Override
            public void unSelectItem(RecyclerViewHolder holder, String o) {
                holder.setBackgroundRes(R.id.tv_button_item_name_room_gift_star, 0);
            }
        });
        buttonAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击了按钮
                buttonAdapter.setSelectItem(position);
                buttonAdapter.notifyDataSetChanged();
                page = position +1;
                loadData();
            }
        });
        buttonAdapter.setSelectItem(0);
        contentList = view.findViewById(R.id.rv_content_room_gift_star);
        contentList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        contentList.setAdapter(contentAdapter = new RecyclerViewAdapter<RoomWeekStarVo>(getContext(),
                                                                                        R.layout.layout_room_gift_star_cotent_item, rankList) {
            @Override
            public void convert(RecyclerViewHolder holder, RoomWeekStarVo o) {
                // Rank 1 shows the first-place drawable with no text. Other ranks show the number
                // and clear the background with resource 0, so a reused row that held rank 1 does
                // not keep the drawable.
                if (1 == o.getRank()) {
                    holder.setBackgroundRes(R.id.tv_rank_room_gift_star, R.drawable.icon_room_gift_star_first);
                    holder.setText(R.id.tv_rank_room_gift_star, "");
                } else {
                    holder.setText(R.id.tv_rank_room_gift_star, o.getRank() + "");
                    holder.setBackgroundRes(R.id.tv_rank_room_gift_star, 0);
                }
                ImageView avatar = (ImageView) holder.getView(R.id.iv_avatar_room_gift_star);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl(avatar, o.getIcon());

                holder.setText(R.id.tv_name_room_gift_star, o.getNickName());
                holder.setText(R.id.tv_score_room_gift_star, o.getNum() + "");
            }
        });
        // This fragment handles both refresh and load-more itself.
        contentList.setLoadingListener(this);
        initAnchorViews(view);
        // initHeader adds its view to contentList, so it must come after the list is assigned.
        initHeader();
        // Six labels, "周星1" to "周星6", map to pages 1 to 6 through position + 1.
        buildWeekLabels(6);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after onCreateView has built every view that the response
        // handlers write to.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankList = new ArrayList<>();
        weekLabels = new ArrayList<>();
        // The arguments must contain the keys written by newInstance.
        anchorId = getArguments().getString("anchorId");
        anchorAvatar = getArguments().getString("anchorAvatar");
        anchorName = getArguments().getString("anchorName");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        // There is no scroll paging: load-more ends at once, and the page changes only through the
        // week buttons.
        contentList.loadMoreComplete();
    }

    protected int getLayoutId() {
        return R.layout.layout_room_gift_star;
    }

    private void initAnchorViews(View view) {
        rankNumView = view.findViewById(R.id.tv_anchor_rank_num);
        rankAvatarView = view.findViewById(R.id.tv_anchor_rank_avatar);
        rankNameView = view.findViewById(R.id.tv_anchor_rank_name);
        rankScoreView = view.findViewById(R.id.tv_anchor_rank_score);
        // The anchor's avatar and name come from the arguments and are set once. The rank text and
        // score arrive later through bindAnchorScore.
        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(rankAvatarView, anchorAvatar);
        rankNameView.setText(anchorName);
    }

    private void bindGiftInfo(RoomAnchorWeekStarVo roomWeekStarVo) {

        ImageLoaderUtilsKt.setImageDefaultUserIconUrl(headAvatarView, roomWeekStarVo.getGiftIcon());
        headNameView.setText(roomWeekStarVo.getGiftName());
    }

    protected void setRuleClick(View ruleView) {
        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created on the first tap and reused afterwards.
                if (ruleDialog == null) {
                    ruleDialog = new DialogWeekStarRule(getContext(), R.style.Theme_dialog);
                }
                ruleDialog.show();
            }
        });
    }
    /**
     * Builds the fragment with the three values that onCreate reads back. Creating it here rather
     * than with the bare constructor ensures getArguments is non-null in onCreate.
     */
    public static RoomGiftStarFragment newInstance(String anchorId, String anchorAvatar,
                                            String name) {
        Bundle bundle = new Bundle();
        bundle.putString("anchorId", anchorId);
        bundle.putString("anchorAvatar", anchorAvatar);
        bundle.putString("anchorName", name);
        RoomGiftStarFragment giftStarFragment = new RoomGiftStarFragment();
        giftStarFragment.setArguments(bundle);

        return giftStarFragment;
    }
    private void bindAnchorScore(RoomAnchorWeekStarVo roomWeekStarVo) {
        // The remark text goes into the rank-number view, and the received count is shown as a
        // plain number.
        rankNumView.setText(roomWeekStarVo.getRemark());
        rankScoreView.setText(roomWeekStarVo.getReceiveNum()+"");
    }

    private void buildWeekLabels(int weekNum) {
        // Clearing first keeps the label count at exactly weekNum even when this is called again.
        weekLabels.clear();
        for (int i = 0; i < weekNum; i ++) {
            weekLabels.add("周星" + (i+1));
        }
    }

}
