/*
 * Shows one page of the gift week-star ranking for the kind passed to newInstance (RankingFragment
 * passes "tw" or "lw"). Each row shows a gift and its top three anchors, and a final row uses a
 * separate bottom layout. loadPage requests the ranking for that kind, parses the status and the
 * "data" list, appends a blank entry to serve as that bottom row and hands the list to the
 * adapter. An empty-data view is set up front; tapping it calls autoRefresh. Success and failure
 * both call onRefreshViewComplete so the pull indicator stops.
 */
package com.cn.melritia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melritia.custom.PullToRefreshPageBaseFragment;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.WeekAnchorVo;
import com.cn.melritia.entity.WeekStarVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.widget.GiftWeekStarView;
import com.cn.bravatix.adapter.YCommonAdapter2;
import com.cn.bravatix.adapter.YViewHolder2;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

public class RankingGiftChildFragment extends PullToRefreshPageBaseFragment {
    private YCommonAdapter2<WeekStarVo> adapter;
    /**
     * Replaced wholesale in loadPage; the adapter's itemViewType reads this field, so its last
     * element is always treated as the bottom row.
     */
    private List<WeekStarVo> gifts;
    private String kind; // 排名类型

    public static RankingGiftChildFragment newInstance(String kind) {
        RankingGiftChildFragment fragment = new RankingGiftChildFragment();
        Bundle args = new Bundle();
        args.putString("kind", kind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only through newInstance; this value is passed unchanged to getRankByKind.
        kind = getArguments().getString("kind");
        gifts = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.cn.melritia.R.layout.layout_ranking_child_gift, container, false);
        initUI(view);
        showEmptyView();
        return view;
    }

    private void initUI(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setOnRefreshListener(this);
        // Layout index 0 is a normal gift row and index 1 is the bottom row; itemViewType returns
        // these indexes.
        adapter = new YCommonAdapter2<WeekStarVo>(getContext(),gifts,new int[]{com.cn.melritia.R.layout.rv_item_ranking_gift_child,com.cn.melritia.R.layout.rv_item_ranking_gift_child_bottom}) {
            @Override
            public int itemViewType(int position) {
                // Only the last position gets type 1. For example, with 5 gifts plus the appended
                // blank entry there are 6 items, and position 5 uses the bottom layout.
                if(position == gifts.size() - 1){
                    return 1;
                }
                return 0;
            }

            @Override
            public void convert(YViewHolder2 holder, WeekStarVo item) {
                // The type is recomputed from the holder position; bottom rows (type 1) get no
                // data bound.
                int itemType = getItemViewType(holder.getPosition());
                if(itemType==0){
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(com.cn.melritia.R.id.item_gift_ranking_gift_img),item.getGiftImg());
                    holder.setText(com.cn.melritia.R.id.item_gift_ranking_gift_name, item.getGiftName());
                    WeekAnchorVo no1 = null;
                    WeekAnchorVo no2 = null;
                    WeekAnchorVo no3 = null;
                    // Takes at most the first three anchors in list order. With fewer, the
                    // remaining slots stay null and setData receives null; for example, two
                    // anchors leave no3 null.
                    if(item.getList()!=null){
                        for(int i = 0;i<item.getList().size();i++){
                            switch (i){
                                case 0:
                                    no1 = item.getList().get(0);
                                    break;
                                case 1:
                                    no2 = item.getList().get(1);
                                    break;
                                case 2:
                                    no3 = item.getList().get(2);
                                    break;
                            }
                        }
                    }
                    ((GiftWeekStarView) holder.getView(com.cn.melritia.R.id.ranking_list_head_content_no1)).setData(no1);
                    ((GiftWeekStarView) holder.getView(com.cn.melritia.R.id.ranking_list_head_content_no1)).setHeadBg(com.cn.melritia.R.drawable.gift_week_star_avatar_frame_no1);
                    ((GiftWeekStarView) holder.getView(com.cn.melritia.R.id.ranking_list_head_content_no2)).setData(no2);
                    ((GiftWeekStarView) holder.getView(com.cn.melritia.R.id.ranking_list_head_content_no2)).setHeadBg(com.cn.melritia.R.drawable.gift_week_star_avatar_frame_no2);
                    ((GiftWeekStarView) holder.getView(com.cn.melritia.R.id.ranking_list_head_content_no3)).setData(no3);
                    ((GiftWeekStarView) holder.getView(com.cn.melritia.R.id.ranking_list_head_content_no3)).setHeadBg(com.cn.melritia.R.drawable.gift_week_star_avatar_frame_no3);
                }

            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * 刷新完成
     */
    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (null != listView) {
            // Mode.BOTH re-enables pulling in both directions once a refresh finishes.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.onRefreshComplete();
            // Records when this refresh finished in the base class field.
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void loadPage(int curPage) {
        MelriTiaManager.getInstance().getRankByKind(getContext(), kind, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objects) {
                try {
                    // Called before parsing so the refresh indicator stops even when the response
                    // is rejected or fails to parse.
                    onRefreshViewComplete();
                    String ret = (String) objects[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, ret);
                    if (result != null) {
                        if (result.status == 0) {
                            List<JsonParseInterface> gifts = JsonUtil.parseJSonList(WeekStarVo.class, ret, "data");
                            if (gifts != null) {
                                // The raw cast reinterprets the parsed list as WeekStarVo, and
                                // assigning the field lets itemViewType see the new list.
                                RankingGiftChildFragment.this.gifts = (List<WeekStarVo>) (List) gifts;
                                // The blank footer entry is added only when there is data, so an
                                // empty result leaves zero rows and the empty view stays visible.
                                if (gifts.size() != 0)
                                    RankingGiftChildFragment.this.gifts.add(new WeekStarVo());
                                adapter.dataChange(RankingGiftChildFragment.this.gifts);
                            }
                        } else {
                            // A nonzero status shows the server-supplied decr text, and the list
                            // keeps its previous contents.
                            showMsgToast(result.decr);
                        }

                    }
                } catch (Exception e) {
                    // Any parse or cast exception is printed and ignored, which leaves the list
                    // unchanged.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail() {
                onRefreshViewComplete();
            }
        });
    }

    public void showEmptyView() {
        // Needs an attached activity for the inflater; it is called from onCreateView after initUI
        // has set listView.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyRoot = inflater.inflate(com.cn.melritia.R.layout.layout_emptydata, null, false);
        TextView cueView = (TextView) emptyRoot.findViewById(com.cn.melritia.R.id.empty_noData);
        cueView.setText(getString(com.cn.melritia.R.string.empty_unopened));
        emptyRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view starts a refresh.
                autoRefresh();
            }
        });
        listView.setEmptyView(emptyRoot);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up is delegated to the base class's onPullUpToRefresh2Main.
        onPullUpToRefresh2Main();
    }

}
