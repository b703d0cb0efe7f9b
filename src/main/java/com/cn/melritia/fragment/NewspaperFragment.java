/*
 * Shows one tab of newspaper items in a pull-to-refresh list. The full item list and a type flag
 * come in the arguments. Each time the view is built, and after each successful reload, items with
 * state 0 go to one list and all other items go to a second list. Type 0 shows the first list and
 * any other type shows the second. Pulling down stamps the time and calls loadData, and
 * refreshData lets other code or the empty view start or end a refresh. Tapping a row opens a web
 * page or a text screen, depending on the item's media type.
 */
package com.cn.melritia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.activity.PExplainActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.GwFilesVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.adapter.YCommonAdapter2;
import com.cn.bravatix.adapter.YViewHolder2;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class NewspaperFragment extends YFragmentV4 {

    private PullToRefreshListView listView;
    private YCommonAdapter2<GwFilesVo> adapter;
    /**
     * Type 0 selects the state-0 items; any other value selects the rest.
     */
    private int type;
    /**
     * Source list for both splits; it starts as the list passed in the arguments and is replaced
     * by each successful reload.
     */
    private List<GwFilesVo> allDataList;
    private List<GwFilesVo> inactiveList; // state != 0
    private List<GwFilesVo> activeList;   // state == 0
    /**
     * Milliseconds when a refresh was last started or finished; refreshData compares against it to
     * decide whether a refresh has run too long.
     */
    private long lastRefreshTime = 0L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold "type" and a parcelable "allDataList", because the split in
        // onCreateView iterates that list directly.
        type = getArguments().getInt("type");
        allDataList = getArguments().getParcelableArrayList("allDataList");
        // These two list objects are kept for the fragment's life; the adapter captures whichever
        // one matches type, so reloads refill them in place rather than replacing them.
        inactiveList = new ArrayList<>();
        activeList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_newspaper, container, false);
        listView = (PullToRefreshListView) view.findViewById(com.jj.shows.R.id.listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Marks the start of this refresh so refreshData can measure its age.
                lastRefreshTime = System.currentTimeMillis();

                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up is handed to an inherited handler; nothing in this class loads further
                // pages.
                onPullUpToRefresh2Main();
            }
        });

        // Splits the items by state. The split runs on every onCreateView call and refills lists
        // created once in onCreate, so they are cleared first.
        activeList.clear();
        inactiveList.clear();
        for (int i = 0; i < allDataList.size(); i++) {
            if (0 == allDataList.get(i).getState()) {
                activeList.add(allDataList.get(i));
            } else {
                inactiveList.add(allDataList.get(i));
            }
        }

        // Example: with items of states 0, 1, 0 and type 0 the adapter shows the first and third;
        // with type 1 it shows only the second.
        if (type == 0) {
            setupAdapter(activeList);
        } else {
            setupAdapter(inactiveList);
        }

        initEmptyView();
        return view;
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        try {
            if (listView != null) {
                // Resets to pull-down only, so a pull-up is not offered until the mode changes
                // again.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.onRefreshComplete();

                // Stamped again on completion, so the 40-second check in refreshData counts from
                // the end of the last refresh.
                lastRefreshTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    private void setupAdapter(final List<GwFilesVo> newspaperVos) {
        // itemViewType returns the item's media type, which picks between these two row layouts.
        int[] layouts = new int[]{R.layout.lv_item_newspaper, R.layout.lv_item_newspaper2};
        adapter = new YCommonAdapter2<GwFilesVo>(getContext(), newspaperVos, layouts) {

            @Override
            public int itemViewType(int position) {
                // Reads the captured list, the same object loadData refills and passes to
                // dataChange, so view types follow the new data after a reload.
                return newspaperVos.get(position).getMediaType();
            }

            @Override
            public void convert(YViewHolder2 holder, GwFilesVo item) {
                try {
                    int mediaType = item.getMediaType();
                    // The avatar is always the app's launcher icon, whatever the item.
                    holder.setImageBitmap(R.id.newspaper_item_avatar, getResBitmap(R.drawable.ic_launcher));
                    if (mediaType == 0) {
                        holder.setText(R.id.newspaper_item_title, item.getTitle());
                        holder.setText(R.id.newspaper_item_subtitle, item.getSubtitle());

                        // The string resource is a format with two slots, filled with the begin
                        // and end times.
                        String actTime = String.format(getString(R.string.newspaper_act_time),
                                item.getBeginTimeFormat(), item.getEndTimeFormat());
                        holder.setText(R.id.newspaper_item_content, actTime);

                        ImageView imageView = (ImageView) holder.getView(R.id.newspaper_item_image);
                        String image = item.getNewspaperImg();
                        // A blank image URL is replaced with "" before it reaches the image
                        // loader.
                        if(YValidateUtil.isEmpty(image)){
                            image = "";
                        }
                        ImageLoaderUtilsKt.setImageUrl(imageView, image);
                    } else if (mediaType == 1) {

                        //标题
                        holder.setText(R.id.newspaper_item_title, item.getTitle());
                        //子标题
                        holder.setText(R.id.newspaper_item_subtitle, item.getSubtitle());
                        //内容
                        holder.setText(R.id.newspaper_item_content, item.getContent());
                    }
                } catch (Exception e) {
                    // A failure while binding one row is logged and leaves that row partly filled
                    // instead of breaking the list.
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position is offset by the list header
                GwFilesVo vo = newspaperVos.get(position - 1);
                // Only items with state 1 react; every item in the type-0 list has state 0, so
                // taps there do nothing.
                if (1 == vo.getState()) {
                    // Media type 0 opens the item's URL in the web view; any other media type
                    // shows the title, content and content color in PExplainActivity.
                    if (vo.getMediaType() == 0) {
                        openWebview(vo.getUrl(), vo.getTitle());
                    } else {
                        Intent intent = new Intent(getContext(), PExplainActivity.class);
                        intent.putExtra("title", vo.getTitle());
                        intent.putExtra("content", vo.getContent());
                        intent.putExtra("contentColor", vo.getContentColor());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initEmptyView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then given to the list as its empty view.
        View view = inflater.inflate(R.layout.layout_emptydata, null, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the empty placeholder takes the same path as an outside refresh request.
                refreshData();
            }
        });
        listView.setEmptyView(view);
    }

    /**
     * Starts or ends a refresh outside a pull gesture, and returns at once if onCreateView has not
     * yet set up the list.
     */
    public void refreshData() {

        if (listView == null) {
            return;
        }

        // When the list is idle, the refresh header is shown in pull-down mode and the time is
        // stamped as it would be for a pull.
        if (PullToRefreshBase.State.RESET == listView.getState() && !listView.isRefreshing()) {
            lastRefreshTime = System.currentTimeMillis();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing(true);
            return;
        }

        // Otherwise a refresh is under way and is forced to finish once more than 40 000 ms have
        // passed or the header is hidden. Example: a stamp at 10 000 ms and a call at 55 000 ms
        // gives 45 000, so the refresh completes and the stamp moves to 55 000.
        if (System.currentTimeMillis() - lastRefreshTime > 1000 * 40 || listView.getHeaderLayout().getVisibility() == View.INVISIBLE) {
            lastRefreshTime = System.currentTimeMillis();
            listView.onRefreshComplete();
        }

    }

    private void loadData(){

        // Sends the request with the fixed argument 2; the first callback element is the raw JSON
        // string.
        MelriTiaManager.getInstance().sendBannerRequest(getContext(), 2, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objs) {
                Result r = JsonUtil.parseJSonObject(Result.class, (String)objs[0]);
                // The indicator is closed before the reply is examined, so it also ends when the
                // result is null or carries an error status.
                onRefreshViewComplete();
                if(r != null){
                    try {
                        if(r.status == 0) {
                            // Items come from the "list" field of the same JSON string; if that
                            // list is null, the current lists and adapter stay as they are.
                            List<GwFilesVo> tmpList = (List<GwFilesVo>) (List) JsonUtil.parseJSonList(GwFilesVo.class, (String) objs[0], "list");
                            if (tmpList != null) {
                                // Both split lists are cleared and refilled in place, so the list
                                // captured in setupAdapter sees the new items too.
                                activeList.clear();
                                inactiveList.clear();
                                allDataList = tmpList;
                                for (int i = 0; i < allDataList.size(); i++) {
                                    if (0 == allDataList.get(i).getState()) {
                                        activeList.add(allDataList.get(i));
                                    } else {
                                        inactiveList.add(allDataList.get(i));
                                    }
                                }

                                if (type == 0) {
                                    adapter.dataChange(activeList);
                                } else {
                                    adapter.dataChange(inactiveList);
                                }
                            }
                        }else{
                            // A non-zero status shows the server's decr text and keeps the items
                            // on screen.
                            showMsgToast(r.decr);
                        }
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.e(e.getMessage());
                    }
                }
            }

            @Override
            public void onFail() {
                // On failure only the indicator is closed, and the current items stay.
                onRefreshViewComplete();
            }
        });
    }

    /**
     * Starts WebviewActivity with the URL and title as the "url" and "title" extras.
     */
    private void openWebview(String url, String title){
        Intent intent = new Intent();
        intent.setClass(getContext(), WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
