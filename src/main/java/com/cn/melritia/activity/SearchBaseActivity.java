/*
 * Runs a search screen for anchors. Before any search it shows stored search history as tags and a
 * hot-anchor list inside a swipe-to-refresh scroll view; the hot list reloads on each window focus
 * change and on swipe. Typing and submitting a keyword (button, left icon, keyboard action or a
 * history tag) resets paging and calls searchAnchors. On the first successful page, the scroll
 * view is hidden and the paged result list is shown. The result list is then extended page by page
 * with pull-up, and re-queried from page 1 with pull-down. init must run first: it creates both
 * anchor lists that the adapters built in initTitleBar are given.
 */
package com.cn.melritia.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.cn.melritia.custom.YActivity;
import com.cn.melritia.db.SearchHistoryDao;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.Reflect2LevelAnchorUtils;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.melritia.widget.GifView;
import com.cn.melritia.widget.MyEditText;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.custom.view.YNoScrollListView;
import com.cn.bravatix.flowlayout.FlowLayout;
import com.cn.bravatix.flowlayout.TagAdapter;
import com.cn.bravatix.flowlayout.TagFlowLayout;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */

public class SearchBaseActivity extends YActivity {

    /**
     * Backing list of the history tag adapter; the clear handler refills it in place so the
     * adapter keeps the same list object.
     */
    private List<String> searchHistory;
    private TextView noSearchHint, historyPrompt;
    private MyEditText searchInput;
    private YCommonAdapter<Anchorinfo> hotLiveAdapter;
    private YCommonAdapter<Anchorinfo> hotAdapter;
    private PullToRefreshListView resultListView;
    /**
     * Current search results; replaced on a first-page response and appended to on later pages,
     * and indexed by result-list clicks.
     */
    private List<Anchorinfo> searchResults;
    private TagAdapter<String> tagAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;
    /**
     * Hot anchors; repointed to each freshly parsed list, so hot-list clicks index the latest
     * data.
     */
    private List<Anchorinfo> hotAnchors;

    /**
     * True means the next successful response replaces the results and restarts paging at 2; false
     * means it appends and advances currentPage.
     */
    private boolean firstPage = true;// 是否加载第一页
    /**
     * 分页大小
     */
    private int pageSize = 10;
    /**
     * 当前页码
     */
    private int currentPage = 1;
    /**
     * 总页数
     */
    private int totalPages = 1;
    /**
     * Keyword of the last request, reused by pull-down and pull-up so paging continues the same
     * search even if the input text has changed since.
     */
    private String currentKeyword;
    private InputMethodManager inputMethodManager;

    /**
     * Fetches hot anchors and stops the swipe spinner on both success and failure. Status 0 with a
     * non-empty "data" list replaces the shown list; a null parse or an empty list shows the fail
     * toast; any other status shows the server's decr text.
     */
    private void loadHotAnchors() {
        MelriTiaManager.getInstance().sendEmptyRequest(this, new OnGetDataListener() {

            @Override
            public void onSuccess(Object... objects) {
                swipeRefreshLayout.setRefreshing(false);
                Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                if (result == null) {
                    showMsgToast(R.string.search_hot_live_fail);
                } else if (result.status == 0) {
                    List<Anchorinfo> list = (List<Anchorinfo>) (List) JsonUtil.parseJSonList(Anchorinfo.class, (String) objects[0], "data");
                    if (list == null || list.size() < 1) {
                        showMsgToast(R.string.search_hot_live_fail);
                        return;
                    }
                    // The old list is emptied before the field is repointed, and dataChange hands
                    // the new list to the adapter.
                    hotAnchors.clear();
                    hotAnchors = list;
                    hotAdapter.dataChange(hotAnchors);
                } else {
                    showMsgToast(result.decr);
                }
            }

            @Override
            public void onFail() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * On the first call, fetches the input method service and sets the window to keep the keyboard
     * hidden. Afterwards the keyboard is dismissed from the focused view's window, unless the
     * window's mode equals exactly the hidden state. Nothing happens when no view has focus, and
     * exceptions are only logged.
     */
    public void hideKeyboard() {
        try {
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            } else {
                if (getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }

    /**
     * Ignores empty input; otherwise resets to page 1 of an unknown total and first-page mode, so
     * the response replaces any earlier results.
     */
    public void startSearch() {
        String search = searchInput.getText().toString();
        if (YValidateUtil.isEmpty(search)) return;
        //设置当前页码
        currentPage = 1;
        //设置总页数
        totalPages = 1;
        // 更新为第一页
        firstPage = true;
        searchAnchors(search, currentPage);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Besides the base behaviour, ends the result list's pull indicator so a pull-down or pull-up
     * gesture stops spinning once a request finishes.
     */
    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        if (resultListView != null) {
            resultListView.onRefreshComplete();
        }
    }

    /**
     * Runs on both gaining and losing focus, so each change shows the spinner and reloads the hot
     * list.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        swipeRefreshLayout.setRefreshing(true);
        loadHotAnchors();
    }

    /**
     * Wires every view of the screen. It reads searchHistory, searchResults and hotAnchors when
     * building adapters, so those lists must exist before this is called, as init arranges.
     */
    @Override
    protected void initTitleBar() {
        StatusThemeUtils.INSTANCE.applyStatusTheme(this);
        findViewById(com.jj.shows.R.id.back).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                startSearch();
            }
        });
        historyPrompt = (TextView) findViewById(R.id.search_history_prompt);
        searchHistory = SearchHistoryDao.getInstance().getSearchHistory(10);

        searchInput = (MyEditText) findViewById(R.id.search_input_et);
        // Tapping the left icon acts like the search button and also drops focus from the field.
        searchInput.setDrawableLeftListener(new MyEditText.DrawableLeftListener() {

            @Override
            public void onDrawableLeftClick(View view) {
                hideKeyboard();
                startSearch();
                searchInput.clearFocus();
            }
        });
        ((ImageView) findViewById(R.id.search_clear)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SearchHistoryDao.getInstance().clearSearchHistory();
                // The history list the tag adapter holds is re-read after clearing, so the tags
                // and the empty-hint visibility reflect the stored state.
                searchHistory.clear();
                searchHistory.addAll(SearchHistoryDao.getInstance().getSearchHistory(10));
                tagAdapter.notifyDataChanged();
                noSearchHint.setVisibility(searchHistory.size() > 0 ? View.GONE : View.VISIBLE);
                historyPrompt.setText(getString(R.string.search_history_prompt));
            }
        });
        // Hardware Enter and IME search keys both trigger a search. Returning true for the down
        // event as well keeps it from reaching other handlers, while the search itself runs only
        // on the up event, so one key press searches once.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions other than search that arrive without a key event are left to the
                // default handling.
                if (event == null) {
                    if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                    hideKeyboard();
                    startSearch();
                    return true;
                }

                if (actionId == EditorInfo.IME_ACTION_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        hideKeyboard();
                        startSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            // Shows the right-hand clear icon only while the field has text. setBounds is needed
            // because setCompoundDrawables draws nothing for a drawable without bounds.
            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    if (searchInput.getText().toString().length() > 0) {
                        Drawable drawable = getResources().getDrawable(R.drawable.search_hot_cancle);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        searchInput.setCompoundDrawables(null, null, drawable, null);
                    } else {
                        searchInput.setCompoundDrawables(null, null, null, null);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
        searchInput.setDrawableRightListener(new MyEditText.DrawableRightListener() {

            @Override
            public void onDrawableRightClick(View view) {
                // Clearing the text fires afterTextChanged, which removes the clear icon again.
                searchInput.getText().clear();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHotAnchors();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollView.smoothScrollTo(0, 0);
        // Swipe refresh is enabled only while the scroll view is at the top. When scrolled down, a
        // downward drag scrolls the content back instead of reloading the hot list.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setEnabled((scrollView.getScrollY() == 0));
            }
        });
        noSearchHint = (TextView) findViewById(R.id.no_search_hint);
        noSearchHint.setVisibility(searchHistory.size() > 0 ? View.GONE : View.VISIBLE);
        resultListView = (PullToRefreshListView) findViewById(com.jj.shows.R.id.listView);
        // Hidden until a search returns results; searchAnchors then swaps it in for the scroll
        // view.
        resultListView.setVisibility(View.GONE);
        resultListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down repeats the last keyword from page 1 in first-page mode. The page counters
            // are then reset by the response.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(SearchBaseActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                firstPage = true;
                searchAnchors(currentKeyword, 1);
            }

            // currentPage holds the next page to fetch. With totalPages 3, pulls request pages 2
            // and 3; after that currentPage is 4, so the no-more-data toast is shown instead.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                firstPage = false;
                if (currentPage <= totalPages) {
                    //请求网络
                    searchAnchors(currentKeyword, currentPage);
                } else {// 没有更多时
                    onPullUpToRefresh2Main();
                    showMsgToast(R.string.toast_noMoreData);
                }
            }
        });
        // Renders a search result row. The room-name line is hidden when empty. The live indicator
        // and audience count appear only for status 1, and any other status hides both, which
        // matters because rows are reused.
        hotLiveAdapter = new YCommonAdapter<Anchorinfo>(this, searchResults, R.layout.lv_item_search_layout) {

            @Override
            public void convert(YViewHolder helper, Anchorinfo item) {
                helper.setText(R.id.search_hot_live_room_name, "房间名：" + item.getRoomName());
                helper.getView(R.id.search_hot_live_room_name).setVisibility(YValidateUtil.isEmpty(item.getRoomName()) ? View.GONE : View.VISIBLE);
                ImageLoaderUtilsKt.setImageDefaultUserIconUrl((ImageView) helper.getView(R.id.attentionOrHistory_lv_item_avatar), item.getIcon());
                String nickName = "" + item.getNickName();
                helper.setText(com.jj.shows.R.id.search_hot_live_grade_tv, Reflect2LevelAnchorUtils.getSmiledText(SearchBaseActivity.this, item.getAnchorLevel()));
                helper.setText(R.id.attentionOrHistory_lv_item_name, nickName);
                helper.setText(com.jj.shows.R.id.search_hot_live_room_id, getString(R.string.search_hot_live_room) + item.getRoomId());

                if (item.getStatus() == 1) {
                    helper.getView(com.jj.shows.R.id.search_hot_live_gif).setVisibility(View.VISIBLE);
                    helper.getView(com.jj.shows.R.id.search_hot_live_num).setVisibility(View.VISIBLE);
                    ((GifView) helper.getView(com.jj.shows.R.id.search_hot_live_gif)).setMovieResource(R.raw.gif_online3);
                    helper.setText(com.jj.shows.R.id.search_hot_live_num, String.valueOf(item.getAudienceCount()));
                } else {
                    helper.getView(com.jj.shows.R.id.search_hot_live_gif).setVisibility(View.GONE);
                    helper.getView(com.jj.shows.R.id.search_hot_live_num).setVisibility(View.GONE);
                }
            }
        };
        resultListView.setAdapter(hotLiveAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row in click positions, so 1 is
                // subtracted to index searchResults.
                startLiveRoom(position - 1, searchResults);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        TagFlowLayout tagLayout = (TagFlowLayout) findViewById(R.id.search_tag_flow_layout);
        // Tags act as buttons: one selectable at a time, each click handled by the listener below.
        tagLayout.setMaxSelectCount(1);
        tagAdapter = new TagAdapter<String>(searchHistory) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) inflater.inflate(R.layout.lv_item_search, tagLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Runs the tapped history entry as a new first-page search and also puts it into
                // the field with the cursor at its end. Returning true marks the click as handled.
                if (searchHistory.size() > 0) {
                    //设置当前页码
                    currentPage = 1;
                    //设置总页数
                    totalPages = 1;
                    // 更新为第一页
                    firstPage = true;
                    searchInput.setText(searchHistory.get(position));
                    searchInput.setSelection(searchHistory.get(position).length());
                    searchAnchors(searchHistory.get(position), currentPage);
                }
                return true;
            }
        });
        YNoScrollListView noScrollListView = (YNoScrollListView) findViewById(R.id.no_scroll_list_view);
        // Renders hot anchors with cover image, level, name, room and audience count. Unlike
        // result rows, the live indicator is shown for every row regardless of status.
        hotAdapter = new YCommonAdapter<Anchorinfo>(this, hotAnchors, R.layout.lv_item_hot_search_layout) {
            @Override
            public void convert(YViewHolder helper, Anchorinfo item) {
                ImageLoaderUtilsKt.setImageUrl((ImageView)helper.getView(com.jj.shows.R.id.search_hot_live_photo),item.getShowImg());
                helper.setText(com.jj.shows.R.id.search_hot_live_grade_tv, Reflect2LevelAnchorUtils.getSmiledText(SearchBaseActivity.this, item.getAnchorLevel()));
                helper.setText(com.jj.shows.R.id.search_hot_live_name, "" + item.getNickName());
                helper.setText(com.jj.shows.R.id.search_hot_live_room_id, getString(R.string.search_hot_live_room) + item.getRoomId());

                GifView gifView = (GifView) helper.getView(com.jj.shows.R.id.search_hot_live_gif);
                gifView.setMovieResource(R.raw.gif_online3);
                helper.setText(com.jj.shows.R.id.search_hot_live_num, String.valueOf(item.getAudienceCount()));
            }
        };
        noScrollListView.setAdapter(hotAdapter);
        noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This plain list has no header row, so the position indexes hotAnchors directly.
                startLiveRoom(position, hotAnchors);
            }
        });
        noScrollListView.setAdapter(hotAdapter);
    }

    /**
     * Creates both anchor lists before initTitleBar builds adapters over them, then sets up the
     * progress view and the initial paging state.
     */
    public void init() {
        registerActivity();
        searchResults = new ArrayList<>();
        hotAnchors = new ArrayList<>();
        initTitleBar();
        initProgressView();
        //设置当前页码
        currentPage = 1;
        //设置总页数
        totalPages = 1;
        // 更新为第一页
        firstPage = true;
    }

    /**
     * 搜索主播
     *
     * @param keyword 关键字
     * @param pageNo  页码
     */
    private void searchAnchors(String keyword, int pageNo) {
        currentKeyword = keyword;
        // The extra progress indicator is skipped while the swipe spinner is already visible.
        if (!swipeRefreshLayout.isRefreshing()) showProgress(true);
        Page page = MelriTiaManager.getInstance().buildPage(pageNo, pageSize);
        // On any response, pull indicators and progress are stopped first. A null parse, an empty
        // list or a non-zero status shows a toast and leaves results, page counters and history
        // unchanged.
        MelriTiaManager.getInstance().requestSearchPage(this, keyword, page, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... objects) {
                try {
                    onRefreshViewComplete();
                    showProgress(false);
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) objects[0]);
                    if (result == null) {
                        showMsgToast(R.string.search_history_fail);
                    } else if (result.status == 0) {
                        List<Anchorinfo> list = (List<Anchorinfo>) (List) JsonUtil.parseJSonList(Anchorinfo.class, (String) objects[0], "data");
                        if (list == null || list.size() < 1) {
                            showMsgToast(R.string.empty_noData2Search);
                            return;
                        }
                        // After a first page the next page to ask for is 2; each appended page
                        // advances by one.
                        if (firstPage) {
                            searchResults = list;
                            currentPage = 2;
                        } else {
                            searchResults.addAll(list);
                            ++currentPage;
                        }
                        hotLiveAdapter.dataChange(searchResults);
                        // Results replace the hot-list view, and the keyword is stored in history
                        // only when results exist. The on-screen tags are reloaded only by the
                        // clear handler.
                        scrollView.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        SearchHistoryDao.getInstance().saveSearch(keyword);
                        // Total pages is the ceiling of count over pageSize: count 25 with
                        // pageSize 10 gives 2, plus 1 for the remainder 5, so 3. An empty count
                        // gives 0 pages, so any later pull-up reports no more data. A count that
                        // fails to parse throws into the catch, leaving totalPages at its previous
                        // value.
                        Page page = JsonUtil.parseJSonObject(Page.class, (String) objects[0]);
                        if (page != null) {
                            int count = 0;
                            if (!YValidateUtil.isEmpty(page.getCount())) {
                                count = Integer.parseInt(page.getCount());
                            }
                            totalPages = count / pageSize;
                            if (count % pageSize > 0) totalPages++;
                        }
                    } else {
                        showMsgToast(result.decr);
                    }
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                onRefreshViewComplete();
                showProgress(false);
            }
        });
    }

    /**
     * Passes the anchor's room, user, name, icon, levels and type to the live-start helper. The
     * position must be valid for the given list.
     */
    private void startLiveRoom(int position, List<Anchorinfo> anchors) {
        Anchorinfo anchorinfo = anchors.get(position);
        LiveStartActionHelper.startLive(this,anchorinfo.getRoomId(), anchorinfo.getUserId(), anchorinfo.getNickName(), anchorinfo.getIcon(), anchorinfo.getUserLevel(), anchorinfo.getAnchorLevel(), anchorinfo.getAnchorType());
    }
}
