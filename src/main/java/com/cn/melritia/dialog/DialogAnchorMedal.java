/*
 * Full-screen dialog listing an anchor's medals in a two-column pull-to-refresh grid, with rank
 * and total texts above it. Each show and each pull refresh calls loadMedals. loadMedals parses
 * the response's list, total and rank into the adapter, title, count and rank texts, then ends the
 * refresh state. Load-more is closed at once, so there is no paging. Every dismiss also notifies
 * the listener passed to the constructor.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.RecycleViewDivider;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.entity.DecoratePackageVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.YDatetime;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DialogAnchorMedal extends DialogBase implements View.OnClickListener, XRecyclerView.LoadingListener {

    private String anchorId;
    private String roomId;
    private OnAnchorInfoListener listener;

    private TextView titleText;
    private TextView emptyView;
    private XRecyclerView medalListView;
    private RecyclerViewAdapter<DecoratePackageVo> medalAdapter;
    /**
     * The same instance is handed to the adapter in initViews. loadMedals swaps in the parsed list
     * and passes it to dataChange.
     */
    private List<DecoratePackageVo> medals;

    private TextView rankText;
    private TextView openNumText;

    public DialogAnchorMedal(Context context, int themeResId, String roomId, String anchorId, OnAnchorInfoListener listener) {
        super(context, themeResId);

        this.listener = listener;
        this.anchorId = anchorId;
        this.roomId = roomId;
        // The list must exist before initViews, because the adapter is built around it.
        this.medals = new ArrayList<>();

        setFullScreenContent(R.layout.dialog_anchor_medal);

        initViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case com.jj.shows.R.id.back:
                dismiss();
                break;
            // Tapping the empty placeholder asks the list to refresh, as a retry.
            case R.id.empty_noData:
                medalListView.refresh();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        loadMedals();
    }

    @Override
    public void onLoadMore() {
        // No paged request exists here, so load-more is closed straight away and the list leaves
        // its loading state.
        medalListView.loadMoreComplete();
    }

    @Override
    public void show() {
        super.show();
        // The medals are fetched again every time the dialog is shown.
        loadMedals();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The owner's listener runs after the base dismiss, for the back button and any other
        // caller of dismiss.
        listener.dismiss();
    }

    private void loadMedals(){
        MelriTiaManager.getInstance().requestGiftInfo(getContext(), anchorId, roomId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                try {
                    // obj[0] is taken as the raw JSON string. The "list" key yields
                    // DecoratePackageVo items, while total and rank fall back to 0 through optInt
                    // when absent.
                    String json = (String) obj[0];
                    JSONObject jsonObject = new JSONObject(json);
                    List<JsonParseInterface> parseInterfaceList = JsonUtil.parseJSonList(DecoratePackageVo.class, json, "list");
                    int total = jsonObject.optInt("total");
                    int rank = jsonObject.optInt("rank");

                    // If list parsing returns null, the grid and title keep their old values, but
                    // the count and rank texts still update. Example: total 5 with 3 parsed medals
                    // formats the title with "5" and "3".
                    if(parseInterfaceList != null) {
                        medals = (List<DecoratePackageVo>) (List) parseInterfaceList;
                        medalAdapter.dataChange(medals);

                        titleText.setText(String.format(getContext().getString(R.string.anchor_medal_title), String.valueOf(total), String.valueOf(medals.size())));
                    }

                    openNumText.setText(String.format(getContext().getString(R.string.anchor_medal_open_num), String.valueOf(total)));
                    // A negative rank shows the no-rank text; 0 and above are shown as the number.
                    if(rank < 0) {
                        rankText.setText(getContext().getString(R.string.anchor_medal_no_rank));
                    } else {
                        rankText.setText(String.format(getContext().getString(R.string.anchor_medal_rank), String.valueOf(rank)));
                    }

                    // Ends the refresh state started by show, onRefresh or the empty-view retry.
                    medalListView.refreshComplete();

                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                // On failure, the refresh state is ended and the list is left unchanged.
                medalListView.refreshComplete();

            }
        });
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        findViewById(com.jj.shows.R.id.back).setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.empty_noData);
        emptyView.setOnClickListener(this);

        medalListView = (XRecyclerView) findViewById(com.jj.shows.R.id.listView);
        medalListView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        medalListView.addItemDecoration(new RecycleViewDivider(getContext(), R.drawable.live_anchor_medal_item_line));
        medalListView.setLoadingListener(this);

        medalListView.setAdapter(medalAdapter = new RecyclerViewAdapter<DecoratePackageVo>(getContext(), R.layout.item_anchor_medal, medals) {
            @Override
            public void convert(RecyclerViewHolder holder, DecoratePackageVo item) {

                // Only status "y" counts as lit: lit image, orange badge and visible time. Any
                // other status, null included, shows the gray image and gray badge. The time is
                // then INVISIBLE, so the row keeps its layout space.
                if("y".equals(item.getStatus())){
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(com.jj.shows.R.id.imageView), item.getLightenImg());
                    holder.setText(R.id.medal_manager_wear, DialogAnchorMedal.this.getContext().getString(R.string.anchor_medal_light));
                    holder.setBackgroundRes(R.id.medal_manager_wear, R.drawable.circularbead_orange_bg_r5);
                    holder.getView(R.id.medal_manager_time).setVisibility(View.VISIBLE);
                }else{
                    ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(com.jj.shows.R.id.imageView), item.getGrayImg());
                    holder.setText(R.id.medal_manager_wear, DialogAnchorMedal.this.getContext().getString(R.string.anchor_medal_no_light));
                    holder.setBackgroundRes(R.id.medal_manager_wear, R.drawable.gray_r20_83898b);
                    holder.getView(R.id.medal_manager_time).setVisibility(View.INVISIBLE);
                }

                holder.setText(com.jj.shows.R.id.textView, item.getName());
                holder.setText(R.id.instructions, item.getRemark());

                // isPeriod 1 shows a remaining time from validTime divided by 1000 before
                // formatting; for example, 90000 becomes 90. Any other value shows the unlimited
                // text.
                if (1 == item.getIsPeriod()) {
                    holder.setText(R.id.medal_manager_time, String.format(DialogAnchorMedal.this.getContext().getString(R.string.medal_manager_time_limited), YDatetime.formatRelativeDurationCeil(item.getValidTime()/1000L)));
                } else {
                    holder.setText(R.id.medal_manager_time, DialogAnchorMedal.this.getContext().getString(R.string.medal_manager_time_infinite));
                }
            }
        });
        // The placeholder is shown by the list whenever the adapter holds no items.
        medalListView.setEmptyView(emptyView);

        rankText = (TextView) findViewById(R.id.live_anchor_medal_rank);
        openNumText = (TextView) findViewById(R.id.live_anchor_medal_open_num);
    }

    /**
     * Called from dismiss so the owner can react to the dialog closing.
     */
    public interface OnAnchorInfoListener{
        void dismiss();
    }
}
