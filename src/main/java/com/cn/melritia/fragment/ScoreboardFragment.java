/*
 * Shows a paged, pull-to-refresh list of contributors for the given kind and user, with circular
 * avatars, gold counts and rank labels. newInstance stores the arguments, onCreate reads them back
 * and builds the image options, onCreateView wires the list, adapter and refresh listeners, and
 * onActivityCreated loads page 1. loadPage serves the first load, pull-down reload and pull-up
 * paging alike; the isFirstPage flag set by each caller decides whether the response replaces or
 * extends the shared anchors list, while nextPage and pageCount track paging. Both request
 * callbacks end the refresh animation through onRefreshViewComplete, which also restores two-way
 * pulling.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.Reflect2OtherUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Title: ScoreboardFragment.java
 * @Package com.cn.melritia.fragment
 * @Description: 直播间贡献榜
 */
public class ScoreboardFragment extends YFragmentV4
{

    /**
     * Passed unchanged to requestScoreBoard on every page load.
     */
    private String kind;

    /**
     * Passed unchanged to requestScoreBoard on every page load.
     */
    private String userId;

    private String roomId;

    /**
     * Built once in onCreate and reused for every row's avatar.
     */
    private DisplayImageOptions avatarOptions;

    private PullToRefreshListView listView;

    private YCommonAdapter<Anchorinfo> adapter;

    /**
     * Shared with the adapter; replaced by the parsed list on a first-page load and appended to on
     * later pages.
     */
    private List<Anchorinfo> anchors;

    /**
     * Set by the caller just before loadPage; the success callback reads it to choose replace
     * (true) or append (false).
     */
    private boolean isFirstPage = true;

    /**
     * Time of the latest refresh start or completion; refresh() uses it to force-close a refresh
     * that has stayed open for more than 40 seconds.
     */
    private long lastRefreshTime = 0;

    /**
     * pageSize is fixed at 20; nextPage is the page a pull-up asks for next, and pageCount is
     * recomputed from the server's total after each successful response.
     */
    private int pageSize = 20, nextPage = 1, pageCount = 1;

    /**
     * Arguments go into a Bundle so they survive fragment recreation; the keys must match those
     * read in onCreate.
     */
    public static ScoreboardFragment newInstance(String kind, String userId,
            String roomId)
    {
        ScoreboardFragment f = new ScoreboardFragment();
        Bundle b = new Bundle();
        b.putString("kind", kind);
        b.putString("userId", userId);
        b.putString("roomId", roomId);
        f.setArguments(b);
        return f;
    }

    private void initImageOptions()
    {
        // The default user icon covers loading, empty URL and failure; RGB_565 stores 2 bytes per
        // pixel instead of 4, and the circle displayer crops avatars round.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_user_default)
                .showImageForEmptyUri(R.drawable.icon_user_default)
                .showImageOnFail(R.drawable.icon_user_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer())
                .build();
    }

    private void loadPage(final int page)
    {
        // The page number is 1 for the first page; pageSize sets how many rows each request
        // returns.
        Page mPage = MelriTiaManager.getInstance().buildPage(page, pageSize);
        MelriTiaManager.getInstance().requestScoreBoard(getActivity(), kind, userId, mPage,
                new OnGetDataListener()
                {

                    @Override
                    public void onFail()
                    {
                        try
                        {
                            // Ends the spinner on failure too, so the user can pull again; the
                            // list keeps what it already had.
                            onRefreshViewComplete();
                        }
                        catch (Exception e)
                        {
                            NSLogUtils.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object... values)
                    {
                        try
                        {
                            // Ends the refresh before parsing, so a parsing exception caught below
                            // still leaves the list usable.
                            onRefreshViewComplete();

                            // The same response string is parsed three times: as Result for the
                            // status, as an Anchorinfo list under "data", and as Page for the
                            // total count.
                            Result mResult = JsonUtil.parseJSonObject(
                                    Result.class, (String) values[0]);
                            List<JsonParseInterface> objList = JsonUtil
                                    .parseJSonList(Anchorinfo.class,
                                            (String) values[0], "data");
                            // Only status 0 updates the list and paging; any other status leaves
                            // both unchanged.
                            if (mResult != null && mResult.status == 0)
                            {
                                Page pageBean = JsonUtil.parseJSonObject(
                                        Page.class, (String) values[0]);
                                if (pageBean != null)
                                {
                                    // The count arrives as a string; empty counts as 0, and a
                                    // non-numeric value makes parseInt throw, which the catch
                                    // below logs before the list is touched.
                                    int total = YValidateUtil.isEmpty(pageBean
                                            .getCount()) ? 0 : Integer
                                            .parseInt(pageBean.getCount());
                                    // Ceiling division: a total of 45 gives 45 / 20 = 2 with
                                    // remainder 5, so 3 pages; 40 gives exactly 2; 0 gives 0.
                                    pageCount = total / pageSize;
                                    if (total % pageSize > 0)
                                    {
                                        pageCount += 1;
                                    }
                                }
                                if (objList != null)
                                {
                                    if (isFirstPage)
                                    {
                                        // The parsed list replaces the old one and page 1 is done,
                                        // so the next pull-up asks for page 2.
                                        anchors = (List<Anchorinfo>) (List<?>) objList;
                                        nextPage = 2;
                                    }
                                    else
                                    {
                                        // With pageCount 3, pages 1 and 2 leave nextPage at 3; one
                                        // more pull-up loads page 3 and moves nextPage to 4, after
                                        // which a pull-up only shows the no-more-data toast.
                                        anchors.addAll((List<Anchorinfo>) (List<?>) objList);
                                        nextPage += 1;
                                    }

                                    // Renumbers the whole combined list so ranks keep counting
                                    // across pages; the adapter derives each row's rank label from
                                    // this index.
                                    for (int i = 0; i < anchors.size(); i++)
                                    {
                                        anchors.get(i).setIndex(i);
                                    }
                                    adapter.dataChange(anchors);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception leaves the list as it was before the response.
                            NSLogUtils.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * 设置空数据
     */
    private void initEmptyView()
    {
        // Inflated without a parent; the list widget shows it whenever the adapter has no rows,
        // and tapping it starts a refresh.
        View emptyView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_emptydata, null, false);
        emptyView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });
        listView.setEmptyView(emptyView);
    }

    public void refresh()
    {
        if (listView != null)
        {
            // When the widget is idle, a refresh is started from code; otherwise an open refresh
            // is closed once more than 40 seconds have passed since lastRefreshTime or once its
            // header is invisible.
            if (listView.getState() == PullToRefreshBase.State.RESET && !listView.isRefreshing())
            {
                lastRefreshTime = System.currentTimeMillis();

                // Limits the widget to the top header for this refresh; onRefreshViewComplete sets
                // both directions back.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setRefreshing(true);
            }
            else if (System.currentTimeMillis() - lastRefreshTime > 40 * 1000
                    || listView.getHeaderLayout().getVisibility() == View.INVISIBLE)
            {
                lastRefreshTime = System.currentTimeMillis();
                listView.onRefreshComplete();
            }

        }
    }

    /**
     * Paging is reset and page 1 is loaded only after the activity exists, because loadPage passes
     * getActivity() to the request.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        nextPage = 1;
        pageCount = 1;
        isFirstPage = true;

        loadPage(nextPage);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The list must exist before onCreateView, which hands it to the adapter.
        anchors = new ArrayList<Anchorinfo>();
        // Arguments are expected from newInstance; a fragment created any other way has no
        // arguments, and getArguments() returns null.
        kind = getArguments().getString("kind");
        userId = getArguments().getString("userId");
        roomId = getArguments().getString("roomId");

        initImageOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(
                R.layout.layout_new_scoreboard_2_live, container, false);
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.listView);

        // Pull-down reloads from page 1 and replaces the list; pull-up appends the next page until
        // nextPage passes pageCount.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                try
                {
                    // Shows the current date and time as the header's last-updated label.
                    String label = DateUtils.formatDateTime(getActivity(),
                            System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL);
                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            label);

                    lastRefreshTime = System.currentTimeMillis();

                    // Marks the reload as a first page so the response replaces the list and
                    // resets nextPage to 2.
                    isFirstPage = true;
                    loadPage(1);
                }
                catch (Exception e)
                {
                    NSLogUtils.e(e.getMessage());
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Set before the page check so the loaded page is appended to the existing rows.
                isFirstPage = false;
                if (nextPage <= pageCount)
                {
                    loadPage(nextPage);
                }
                else
                {
                    onPullUpToRefresh2Main();

                    showToast(R.string.toast_noMoreData);
                }
            }

        });
        // Binds the shared anchors list; each row shows avatar, gold, rank label and nickname.
        adapter = new YCommonAdapter<Anchorinfo>(getActivity(), anchors,
                R.layout.lv_item_scoreboard_2_live)
        {

            @Override
            public void convert(YViewHolder holder, Anchorinfo item)
            {
                holder.setImageUrl(R.id.live_scoreboard_lv_item_avatar,
                        item.getIcon(), avatarOptions, ImageLoader.getInstance());
                // Concatenation with an empty string turns the gold value into text.
                holder.setText(R.id.live_scoreboard_lv_item_count, "" + item.getGold());

                // Indexes 0 to 2 get the "ranking_1" to "ranking_3" image markers; any other index
                // shows index plus one, so index 3 shows "4".
                if (item.getIndex() == 0)
                {
                    holder.setText(R.id.live_scoreboard_lv_item_ranking, Reflect2OtherUtils.getSmiledText(getActivity().getApplicationContext(), "ranking_1"));
                }
                else if (item.getIndex() == 1)
                {
                    holder.setText(R.id.live_scoreboard_lv_item_ranking, Reflect2OtherUtils.getSmiledText(getActivity().getApplicationContext(), "ranking_2"));
                }
                else if (item.getIndex() == 2)
                {
                    holder.setText(R.id.live_scoreboard_lv_item_ranking, Reflect2OtherUtils.getSmiledText(getActivity().getApplicationContext(), "ranking_3"));
                }
                else
                {
                    holder.setText(R.id.live_scoreboard_lv_item_ranking, "" + (item.getIndex() +1));
                }

                holder.setText(R.id.live_scoreboard_lv_item_name,
                        item.getNickName());
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
            }
        });
        // Pauses image loading while the list scrolls and while it flings, and resumes it when
        // scrolling stops.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                true));
        // Must run after listView is assigned, since it attaches the empty view to it.
        initEmptyView();

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Called from both request callbacks; restoring BOTH lets pull-up paging work again after
     * refresh() narrowed the mode, and the timestamp resets the 40-second check in refresh().
     */
    @Override
    public void onRefreshViewComplete()
    {
        super.onRefreshViewComplete();
        // Guards against the callback arriving before the list view exists.
        if (listView != null)
        {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.onRefreshComplete();

            lastRefreshTime = System.currentTimeMillis();
        }
    }

}
