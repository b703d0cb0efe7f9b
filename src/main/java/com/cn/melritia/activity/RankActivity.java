/*
 * Shows the rank categories as a three-column grid and opens RankDetailActivity for the tapped
 * one. onCreate must build rankTypes before initTitleBar, because the overridden initTitleBar also
 * attaches a RecyclerView adapter to that list. Each real entry carries a type code that goes to
 * the detail screen in the "type" extra, with its title as "rankName". Placeholder entries use
 * type 0 and get no click listener.
 */
package com.cn.melritia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.ktx.ViewExt;
import com.cn.melritia.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankActivity extends YActivity {

    /**
     * Grid data in display order; it is null until initRankTypes runs.
     */
    private List<RankTypeInfo> rankTypes;

    /**
     * Launches this screen from any context with no extras.
     */
    public static void start(Context context){
        Class clz = RankActivity.class;
        ActivityUtils.startActivityWithBundle(null, context, clz);
    }


    /**
     * The seven real categories use type codes 1, 2, 4, 5, 6, 7 and 8, with no 3.
     * RankDetailActivity switches on these codes to pick help text, and code 8 hides its help icon
     * there.
     */
    private void initRankTypes(){
        rankTypes = new ArrayList<>();
        rankTypes.add(new RankTypeInfo(getString(R.string.title_activity_ranking_star), R.drawable.ic_rank_tab_star, 1));
        rankTypes.add(new RankTypeInfo(getString(R.string.title_activity_ranking_wealth), R.drawable.ic_rank_tab_wealth, 2));
        rankTypes.add(new RankTypeInfo(getString(R.string.title_activity_ranking_popularity), R.drawable.ic_rank_tab_popularity, 4));
        rankTypes.add(new RankTypeInfo(getString(R.string.title_activity_ranking_lucky), R.drawable.ic_rank_tab_lucky, 5));
        rankTypes.add(new RankTypeInfo(getString(R.string.title_activity_ranking_fortune), R.drawable.ic_rank_tab_fortune, 6));
        rankTypes.add(new RankTypeInfo(getString(R.string.title_activity_ranking_newpeople), R.drawable.ic_rank_tab_newpeople, 7));
        rankTypes.add(new RankTypeInfo(getString(R.string.title_activity_ranking_giftweekstar), R.drawable.ic_rank_tab_gift_week_star, 8));
        // 占位项，补齐网格
        rankTypes.add(new RankTypeInfo("",0,0));
        // Nine items over three columns fill exactly three rows, so the grid has no ragged last
        // row.
        rankTypes.add(new RankTypeInfo("",0,0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
        registerActivity();
        // Must run before initTitleBar, which hands rankTypes to the adapter.
        initRankTypes();
        initTitleBar();
        setTitleText(getString(R.string.label_rank));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        RecyclerView view = (RecyclerView) findViewById(com.jj.shows.R.id.recyclerView);
        // Three cells per row; the number of rows follows the list size.
        view.setLayoutManager(new GridLayoutManager(this, 3));
        view.addItemDecoration(new RecycleViewDivider(this, R.drawable.discover_item_line));
        view.setAdapter(new RecyclerViewAdapter<RankTypeInfo>(this,R.layout.gv_item_rank,rankTypes) {
            @Override
            public void convert(RecyclerViewHolder holder, final RankTypeInfo item) {
                holder.setImageBitmap(com.jj.shows.R.id.imageView, item.iconRes);

                holder.setText(com.jj.shows.R.id.textView,item.title);
                // Type 0 marks a filler cell, which is left without a listener so that tapping it
                // does nothing.
                if(item.type != 0) {
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Returns without starting anything when ViewExt.isFastDoubleClickView
                            // flags this tap against the 1000L window.
                            if(ViewExt.isFastDoubleClickView(view,1000L)){
                                return;
                            }
                            Intent intent = new Intent(RankActivity.this, RankDetailActivity.class);
                            // "type" and "rankName" are the keys RankDetailActivity reads in
                            // onCreate.
                            intent.putExtra("type", item.type);
                            intent.putExtra("rankName", item.title);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Holder for one grid cell: label text, drawable id (0 for fillers) and the rank type code
     * sent to the detail screen.
     */
    public static class RankTypeInfo {
        String title;
        int iconRes;
        int type;

        RankTypeInfo(String title, int iconRes, int type) {
            this.title = title;
            this.iconRes = iconRes;
            this.type = type;
        }
    }
}
