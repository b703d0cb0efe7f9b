/*
 * Shows a three-column grid of ranking categories plus one dynamic-feed entry, with two inserted
 * heading views. onCreate builds the fixed category list, and initUI binds it to a YRecyclerView
 * through an inline adapter. A tapped tile opens OffbeatFourDynamicActivity when its id equals
 * dynamicTypeId; any other tile opens RankDetailActivity with its id and title. Pull-to-refresh
 * and load-more are turned off because the list never changes.
 */
package com.cn.melritia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.activity.RankDetailActivity;
import com.cn.melritia.activity.offbeat.OffbeatFourDynamicActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.custom.YStatedFragmentV4;
import com.jcodecraeer.xrecyclerview.YRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewDiscoverTabFragment extends YStatedFragmentV4 {

    /**
     * Built once in onCreate and handed straight to the adapter; holds eight entries in display
     * order.
     */
    private List<ColumnTypeInfo> columnTypes;
    private YRecyclerView recyclerView;

    /**
     * Used only as a marker: the last entry gets this id, and the click handler compares against
     * it to choose the dynamic screen.
     */
    private int dynamicTypeId = 123456;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ids are 1, 2, 4, 5, 6, 7, 8 and the marker, so no entry uses 3 and none uses 0.
        columnTypes = new ArrayList<>();
        columnTypes.add(new ColumnTypeInfo(getString(R.string.title_activity_ranking_star),R.drawable.ic_rank_tab_star, 1));
        columnTypes.add(new ColumnTypeInfo(getString(R.string.title_activity_ranking_wealth),R.drawable.ic_rank_tab_wealth, 2));
        columnTypes.add(new ColumnTypeInfo(getString(R.string.title_activity_ranking_popularity),R.drawable.ic_rank_tab_popularity, 4));
        columnTypes.add(new ColumnTypeInfo(getString(R.string.title_activity_ranking_lucky),R.drawable.ic_rank_tab_lucky, 5));
        columnTypes.add(new ColumnTypeInfo(getString(R.string.title_activity_ranking_fortune),R.drawable.ic_rank_tab_fortune, 6));
        columnTypes.add(new ColumnTypeInfo(getString(R.string.title_activity_ranking_newpeople),R.drawable.ic_rank_tab_newpeople, 7));
        columnTypes.add(new ColumnTypeInfo(getString(R.string.title_activity_ranking_giftweekstar),R.drawable.ic_rank_tab_gift_week_star, 8));
        columnTypes.add(new ColumnTypeInfo(getString(R.string.dynamic_main_title),R.drawable.ic_rank_tab_gift_dynamic, dynamicTypeId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_discover, container, false);
        initUI(view);
        return view;
    }

    public void initUI(View view) {
        recyclerView = view.findViewById(com.jj.shows.R.id.recyclerView);
        // Three columns, so the eight entries fill two full rows plus two tiles.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), R.drawable.discover_item_line));
        recyclerView.setAdapter(new RecyclerViewAdapter<ColumnTypeInfo>(getContext(), R.layout.gv_item_rank, columnTypes){
            @Override
            public void convert(RecyclerViewHolder holder, final ColumnTypeInfo info) {
                holder.setImageBitmap(com.jj.shows.R.id.imageView,info.imageRes);
                holder.setText(com.jj.shows.R.id.textView, info.title);

                // Every entry added in onCreate has a nonzero id, so every tile gets a click
                // listener.
                if (info.typeId != 0) {
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dynamicTypeId == info.typeId) {
                                Intent intent = new Intent(NewDiscoverTabFragment.this.getActivity(),
                                        OffbeatFourDynamicActivity.class);
                                NewDiscoverTabFragment.this.startActivity(intent);
                            } else {
                                // The id and title are passed as the "type" and "rankName" extras.
                                Intent intent = new Intent(NewDiscoverTabFragment.this.getContext(), RankDetailActivity.class);
                                intent.putExtra("type", info.typeId);
                                intent.putExtra("rankName", info.title);
                                NewDiscoverTabFragment.this.startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        // Each helper passes position plus one to addItemView, so these calls insert at 1 and at
        // 9.
        addRankMoreItem(0);
        addDynamicMoreItem(8);
    }

    /**
     * Inflates the shared heading layout with the rank label and hides its middle line.
     */
    private void addRankMoreItem(int position) {
        View typeMoreView = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_more_layout, null);
        ((TextView)typeMoreView.findViewById(com.jj.shows.R.id.textView)).setText(getString(R.string.label_rank));
        typeMoreView.findViewById(R.id.horizon_mid_line).setVisibility(View.GONE);
        recyclerView.addItemView(typeMoreView, 10, position + 1);
    }

    /**
     * Same heading layout as the rank heading, but with the dynamic label and the middle line
     * shown.
     */
    private void addDynamicMoreItem(int position) {
        View dynamicView = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_more_layout, null);
        ((TextView)dynamicView.findViewById(com.jj.shows.R.id.textView)).setText(getString(R.string.label_dynamic));
        dynamicView.findViewById(R.id.horizon_mid_line).setVisibility(View.VISIBLE);
        recyclerView.addItemView(dynamicView, 11, position + 1);
    }

    public static class ColumnTypeInfo {
        String title;
        int imageRes;
        int typeId; // 榜单类型，等于 dynamicTypeId 时打开动态页

        ColumnTypeInfo(String title, int imageRes, int type) {
            this.title = title;
            this.imageRes = imageRes;
            this.typeId = type;
        }
    }
}
