/*
 * Discover tab: a four-column grid of ranking categories, plus a search button and a team entry
 * image. Each category opens RankDetailActivity with its type code and title. onCreate builds the
 * category list and onCreateView hands it to the grid adapter, so onCreate must run first. Clicks
 * on the two fixed views go through onClick, while each grid cell carries its own listener.
 */
package com.cn.melritia.fragment.offbeat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.melritia.activity.CoquettishTeamActivity;
import com.cn.melritia.activity.RankDetailActivity;
import com.cn.melritia.activity.SearchActivity;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YStatedFragmentV4;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

public class OffbeatSevenDiscoverTabFragment extends YStatedFragmentV4 implements View.OnClickListener {
    /*----------------------------------数据部分------------------------------------*/
    private List<RankTypeInfo> rankTypes;

    /**
     * One grid cell: its display title, the drawable resource for its icon, and the type code sent
     * to the detail screen.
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

    private void initUI(View view) {
        RecyclerView recyclerView = view.findViewById(com.jj.shows.R.id.recyclerView);
        // Four columns per row, so the five categories fill one full row and put a single cell on
        // the second.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        recyclerView.setAdapter(new RecyclerViewAdapter<RankTypeInfo>(getContext(),
                com.cn.melritia.R.layout.rv_item_offbeat_seven_discover, rankTypes) {

            @Override
            public void convert(RecyclerViewHolder holder, final RankTypeInfo info) {

                holder.setImageBitmap(com.jj.shows.R.id.imageView, info.iconRes);
                holder.setText(com.jj.shows.R.id.textView, info.title);
                // The listener is set on every bind and captures that row's info, so a recycled
                // cell opens the category it currently shows.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OffbeatSevenDiscoverTabFragment.this.getContext(), RankDetailActivity.class);
                        // type and rankName are the two extras RankDetailActivity receives.
                        intent.putExtra("type", info.type);
                        intent.putExtra("rankName", info.title);
                        OffbeatSevenDiscoverTabFragment.this.startActivity(intent);
                    }
                });
            }
        });

        // The imageView id here resolves through the com.jj.shows R import, while the search
        // button uses the app's own R; onClick matches each against the same class.
        view.findViewById(R.id.imageView).setOnClickListener(this);
        view.findViewById(com.cn.melritia.R.id.btn_search).setOnClickListener(this);
    }

    public static OffbeatSevenDiscoverTabFragment newInstance() {
        OffbeatSevenDiscoverTabFragment fragment = new OffbeatSevenDiscoverTabFragment();

        // 设置参数
        Bundle args = new Bundle();
        // The arguments bundle is empty, so no state is passed in.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.cn.melritia.R.id.btn_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));

                break;
            case R.id.imageView:
                startActivity(new Intent(getActivity(), CoquettishTeamActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // List order is display order. The type codes are not sequential (1, 2, 4, 7, 5), and each
        // is passed through unchanged.
        rankTypes = new ArrayList<>();
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.offbeat_seven_discover_star),
                com.cn.melritia.R.drawable.offbeat_seven_rank_star, 1));
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.offbeat_seven_discover_wealth),
                com.cn.melritia.R.drawable.offbeat_seven_rank_treasure, 2));
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.offbeat_seven_discover_popularity),
                com.cn.melritia.R.drawable.offbeat_seven_rank_renqi, 4));
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.offbeat_seven_discover_newpeople),
                com.cn.melritia.R.drawable.offbeat_seven_rank_newuser, 7));
        rankTypes.add(new RankTypeInfo(getString(com.cn.melritia.R.string.offbeat_seven_discover_lucky),
                com.cn.melritia.R.drawable.offbeat_seven_rank_luck, 5));


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.cn.melritia.R.layout.offbeat_seven_activity_discover, container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
