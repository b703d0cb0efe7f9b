/*
 * Shows a three-column grid of rank categories, and tapping a category opens RankDetailActivity
 * for it. onCreate builds the category list, and onCreateView sets the title, hides the back
 * button and wires the grid through initUI. Seven real categories are followed by two blank
 * entries with type 0, so the grid fills 9 cells, three full rows of three. Taps on the blank
 * entries do nothing.
 */
package com.cn.melritia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melritia.activity.RankDetailActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.custom.YStatedFragmentV4;
import com.cn.melritia.ktx.ViewExt;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

public class DiscoverTabFragment extends YStatedFragmentV4{

    public static DiscoverTabFragment newInstance(){
        DiscoverTabFragment fragment = new DiscoverTabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * One grid cell: label, icon drawable and the rank type that is passed on. Type 0 marks a
     * blank filler cell.
     */
    public static class RankTypeInfo{
        String name;
        int iconResId;
        int type;

        RankTypeInfo(String name, int iconResId, int type){
            this.name = name;
            this.iconResId = iconResId;
            this.type = type;
        }
    }

    /**
     * Filled in onCreate, which runs before onCreateView, so initUI always receives the full list.
     */
    private List<RankTypeInfo> rankTypes;

    public void initUI(View contentView) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // The 3 here and the two fillers in onCreate together make complete rows: 9 cells at 3 per
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), com.cn.melritia.R.drawable.discover_item_line));
        RecyclerViewAdapter<RankTypeInfo> adapter = new RecyclerViewAdapter<RankTypeInfo>(getContext(),com.cn.melritia.R.layout.gv_item_rank,rankTypes) {
            @Override
            public void convert(RecyclerViewHolder holder, final RankTypeInfo info) {
                // Filler cells pass icon id 0 and an empty label.
                holder.setImageBitmap(R.id.imageView, info.iconResId);
                holder.setText(R.id.textView, info.name);
                // The click listener is set on every bind, replacing the one left on a recycled
                // cell by an earlier category.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Blank filler cells (type 0) ignore taps.
                        if(info.type == 0){
                            return;
                        }
                        // A second tap on the same view within 1000 ms is dropped, so a double tap
                        // cannot open two detail screens.
                        if (ViewExt.isFastDoubleClickView(v, 1000L)) {
                            return;
                        }
                        Intent intent = new Intent(DiscoverTabFragment.this.getContext(), RankDetailActivity.class);
                        // The detail screen receives the numeric type under "type" and the visible
                        // label under "rankName".
                        intent.putExtra("type",info.type);
                        intent.putExtra("rankName",info.name);
                        DiscoverTabFragment.this.startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankTypes = new ArrayList<>();
        // Each type number is passed unchanged as the "type" extra, so a change here changes which
        // ranking the detail screen is asked for.
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.title_activity_ranking_star), com.cn.melritia.R.drawable.ic_rank_tab_star,1));
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.title_activity_ranking_wealth), com.cn.melritia.R.drawable.ic_rank_tab_wealth,2));
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.title_activity_ranking_popularity), com.cn.melritia.R.drawable.ic_rank_tab_popularity,4));
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.title_activity_ranking_lucky), com.cn.melritia.R.drawable.ic_rank_tab_lucky,5));
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.title_activity_ranking_fortune), com.cn.melritia.R.drawable.ic_rank_tab_fortune,6));
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.title_activity_ranking_newpeople), com.cn.melritia.R.drawable.ic_rank_tab_newpeople,7));
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.title_activity_ranking_giftweekstar), com.cn.melritia.R.drawable.ic_rank_tab_gift_week_star,8));
        // Two fillers pad the 7 categories up to 9 cells.
        rankTypes.add(new RankTypeInfo("",0,0));
        rankTypes.add(new RankTypeInfo("",0,0));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(com.cn.melritia.R.layout.layout_tab_discover, container, false);

        // Hides the back button and sets the discover title on the shared header.
        contentView.findViewById(R.id.back).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(com.cn.melritia.R.id.title)).setText(getString(com.cn.melritia.R.string.main_tab_discover));
        initUI(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Adds nothing to the inherited behaviour.
        super.onDestroy();
    }

}
