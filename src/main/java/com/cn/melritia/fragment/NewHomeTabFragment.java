/*
 * Shows a paged, pull-to-refresh list of live anchors under a header with search, history and
 * avatar buttons. onCreateView builds the views and adapter. onActivityCreated then either shows a
 * preloaded list passed in the arguments or requests page 1. loadPage fetches a page and parses
 * the JSON reply into anchorList; the isRefresh flag, set by the pull direction before each
 * request, decides whether the reply replaces or extends the list, and nextPage and maxPage track
 * paging. After each successful load the whole list is handed to a timer service, and the login
 * state decides whether the avatar opens login or asks the host activity to show the user center.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.activity.HistoryActivity;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.activity.LoginActivity;
import com.cn.melritia.activity.SearchActivity;
import com.cn.melritia.listener.Go2LoginCallback;
import com.cn.melritia.listener.FragmentSwitcherCallback;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.service.TimerUpdateService;
import android.text.Html;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.bravatix.util.YValidateUtil;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

public class NewHomeTabFragment extends YFragmentV4 implements View.OnClickListener, Go2LoginCallback {

    private TextView unLoginView;
    private ImageView userIconView;

    private YCommonAdapter<Anchorinfo> adapter;
    private PullToRefreshListView listView;

    /**
     * Shared by the adapter, the item click handler and the update service; it is replaced on
     * refresh and appended to on load-more, and each change is pushed to the adapter through
     * dataChange.
     */
    private List<Anchorinfo> anchorList;
    /**
     * True when the pending request is a pull-down or the first load, so its reply replaces the
     * list; false for pull-up, so the reply is appended. It must be set before loadPage, because
     * the callback reads it only when the reply arrives.
     */
    private boolean isRefresh = true;
    /**
     * Millisecond timestamp of the last refresh start or completion; refreshList compares against
     * it for its 40-second window.
     */
    private long lastRefreshTime = 0;
    // 分页每页的数量
    private int pageSize = 12;
    /**
     * 1-based page to request on the next pull-up; it becomes 2 after any page-1 load.
     */
    private int nextPage = 1;
    /**
     * Total page count derived from the server's count; pull-up stops requesting once nextPage
     * exceeds it.
     */
    private int maxPage = 1;

    /**
     * Set in onCreate and passed unchanged with every anchor-list request.
     */
    private int requestId;
    private String defaultCity;
    private String audienceCountFormat;

    //主界面与Fragment之间通讯的接口，用来切换显示
    private FragmentSwitcherCallback resultCallback;

    private DisplayImageOptions displayOptions;

    /**
     * Requests one page of anchors and updates paging state from the reply. On both success and
     * failure the refresh indicator is ended first, and a reply is used only when its status is 0.
     * A detached fragment makes no request.
     */
    private void loadPage(int page) {
        if (getActivity() == null)
            return;
        final Page newPage = MelriTiaManager.getInstance().buildPage(page, pageSize);
        MelriTiaManager.getInstance().requestAnchorList(getActivity(), 1, requestId, newPage, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                try {
                    onRefreshViewComplete();
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    if (result != null && result.status == 0) {
                        List<JsonParseInterface> list = JsonUtil.parseJSonList(Anchorinfo.class, (String) obj[0], "data");
                        Page stats = JsonUtil.parseJSonObject(Page.class, (String) obj[0]);
                        if (stats != null) {
                            // count is the total number of anchors, and a missing count gives 0
                            // pages. Example: count 30 with pageSize 12 gives 30 / 12 = 2, plus 1
                            // for the remainder 6, so maxPage is 3; count 24 gives exactly 2.
                            int count = YValidateUtil.isEmpty(stats.getCount()) ? 0 : Integer.parseInt(stats.getCount());
                            maxPage = count / pageSize;
                            if ((count % pageSize) > 0)
                                maxPage++;
                        }
                        // A null list leaves anchorList and nextPage unchanged, so the next
                        // pull-up asks for the same page again.
                        if (list != null) {
                            if (isRefresh) {
                                // The parsed list has the interface element type; the double cast
                                // only reinterprets it as Anchorinfo items.
                                anchorList = (List<Anchorinfo>) (Object) list;
                                nextPage = 2;
                            } else {
                                anchorList.addAll((List<Anchorinfo>) (Object) list);
                                nextPage++;
                            }
                            adapter.dataChange(anchorList);
                            // The service is started again with the full current list after every
                            // successful page, not only with the new items.
                            startUpdateService();
                        }
                    }
                } catch (Exception e) {
                    // Parse errors, including a non-numeric count, are only logged; the refresh
                    // indicator was already ended above.
                    NSLogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                try {
                    onRefreshViewComplete();
                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Avatars show the default user icon while loading, for an empty URL and on failure; they are
     * cached in memory and on disk, decoded as RGB_565 and drawn as circles. The options are built
     * once in onCreate and reused for the header avatar and for every row's avatar.
     */
    private void initDisplayOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_user_default)
                .showImageForEmptyUri(R.drawable.icon_user_default)
                .showImageOnFail(R.drawable.icon_user_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    /**
     * 登录状态更新
     */
    private void updateLoginView() {
        // Does nothing before onCreateView has run, since unLoginView is still null then.
        if (unLoginView != null) {
            if (!SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                unLoginView.setVisibility(View.VISIBLE);
            } else {
                unLoginView.setVisibility(View.GONE);
            }
            loadUserIcon();
        }
    }

    /**
     * 设置列表为空时显示的内容，点击后重新刷新
     */
    private void showEmptyView() {
        // Inflated with a null parent; it relies on getActivity being non-null, which holds
        // because it is only called from onCreateView.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = inflater.inflate(R.layout.layout_emptydata, null, false);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshList();
            }
        });
        listView.setEmptyView(headView);
    }

    /**
     * 启动定时更新主播信息的服务
     */
    private void startUpdateService() {
        Intent intent = new Intent(getActivity(), TimerUpdateService.class);
        // putParcelableArrayListExtra needs an ArrayList, so this cast relies on anchorList being
        // one.
        intent.putParcelableArrayListExtra("anchorInfo", (ArrayList<Anchorinfo>) anchorList);
        getActivity().startService(intent);
    }

    /**
     * Loads the stored icon URL into the header avatar; when no URL is stored, the empty-URI
     * option shows the default icon.
     */
    public void loadUserIcon() {
        if (userIconView != null && getActivity() != null) {
            ImageLoader.getInstance().displayImage(LocalUserInfo.getInstance(getActivity()).getStringValue("icon"), userIconView, displayOptions);
        }
    }

    /**
     * Starts a pull-down refresh in code when the list is idle. If a refresh is already running,
     * it only forces that refresh to finish, and only when the last start or finish was over 40
     * seconds ago or the header is hidden. Example: a call 10 seconds after a refresh began does
     * nothing; one at 50 seconds ends that refresh.
     */
    public void refreshList() {
        if (listView != null) {
            if (listView.getState() == PullToRefreshBase.State.RESET && !listView.isRefreshing()) {
                lastRefreshTime = System.currentTimeMillis();
                // Mode is narrowed so the refresh started here is a pull-down;
                // onRefreshViewComplete restores BOTH afterwards.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setRefreshing(true);
            } else if (System.currentTimeMillis() - lastRefreshTime > 40 * 1000 || listView.getHeaderLayout().getVisibility() == View.INVISIBLE) {// 连续刷新在40秒内不生效
                lastRefreshTime = System.currentTimeMillis();
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * 跳转到登录界面
     */
    @Override
    public void onGoToLogin() {
        // Uses request code 0; onActivityResult reads the outcome from the isLogin extra.
        startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nextPage = 1;
        maxPage = 1;
        isRefresh = true;
        // Arguments must be present here. A non-empty preloaded list is shown directly, with the
        // page count supplied alongside it and page 2 next; otherwise page 1 is requested.
        anchorList = getArguments().getParcelableArrayList("preAnchorList");
        if (anchorList != null && anchorList.size() > 0) {
            maxPage = getArguments().getInt("preMaxPage");
            nextPage = 2;
            adapter.dataChange(anchorList);
        } else {
            loadPage(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an isLogin extra are handled. A successful login is broadcast
        // with loginSucceed and the header is not updated here; a false value just refreshes the
        // header and avatar.
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("isLogin")){
            if (data.getExtras().getBoolean("isLogin")) {
                Intent intent = new Intent();
                intent.setAction("com.cn.melritia.broadcast.login.state.change");
                intent.putExtra("loginSucceed", true);
                getContext().sendBroadcast(intent);
            } else {
                updateLoginView();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentSwitcherCallback; otherwise attaching fails
            // with a ClassCastException that names the activity.
            resultCallback = (FragmentSwitcherCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + "未实现ResultMainCallback接口");
        }
    }

    @Override
    public void onClick(View v) {
        // Each tap is first reported as an analytics event, then handled.
        switch (v.getId()) {
            // 搜索
            case R.id.home_search:
                MobclickAgent.onEvent(getActivity(), "home_search");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            //历史记录
            case R.id.home_history:
                MobclickAgent.onEvent(getActivity(), "home_history");
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;
            // 用户中心
            case R.id.home_user_icon:
                MobclickAgent.onEvent(getActivity(), "home_avatar");
                // When not logged in, login opens for a result with the same request code as
                // onGoToLogin; when logged in, the host activity switches to the user center.
                if (!SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
                } else {
                    resultCallback.showUserCenter();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestId = 5003;
        // Created here, before onCreateView, so the adapter is always given a non-null list.
        anchorList = new ArrayList<>();
        defaultCity = getString(R.string.live_default_city);
        // A format string filled with each anchor's audience count; the row renders the result as
        // HTML.
        audienceCountFormat = getString(R.string.live_audienceCount);
        initDisplayOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_new_home, container, false);
        unLoginView = (TextView) contentView.findViewById(R.id.home_unLogin);

        userIconView = (ImageView) contentView.findViewById(R.id.home_user_icon);
        userIconView.setOnClickListener(this);

        // 搜索
        ImageView searchView = (ImageView) contentView.findViewById(R.id.home_search);
        searchView.setOnClickListener(this);

        // 历史记录
        ImageView historyView = (ImageView) contentView.findViewById(R.id.home_history);
        historyView.setOnClickListener(this);
        //显示登录状态
        updateLoginView();
        //当前直播房间列表
        listView = (PullToRefreshListView) contentView.findViewById(R.id.listView);
        // Pull-down reloads page 1 and stamps the header with the current date and time; pull-up
        // appends nextPage until maxPage is passed.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lastRefreshTime = System.currentTimeMillis();
                isRefresh = true;
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = false;
                // Example: with maxPage 3, two pulls load pages 2 and 3; the next pull finds
                // nextPage 4 and only shows the no-more-data toast.
                if (nextPage <= maxPage)
                    loadPage(nextPage);
                else {
                    onPullUpToRefresh2Main();
                    showToast(R.string.toast_noMoreData);
                }
            }
        });


        // Each row binds the avatar with the circular options, the cover image with the inherited
        // defaultOptions, a live badge shown only when status is 1, the audience count, the
        // nickname, and the city, falling back to defaultCity when it is empty.
        adapter = new YCommonAdapter<Anchorinfo>(getActivity(), anchorList, R.layout.lv_item_live_type) {
            @Override
            public void convert(YViewHolder holder, Anchorinfo anchor) {
                holder.setImageUrl(R.id.live_lv_item_avatar, anchor.getIcon(), displayOptions, ImageLoader.getInstance());
                holder.setImageUrl(R.id.live_lv_item_showImg, anchor.getShowImg(), NewHomeTabFragment.this.defaultOptions, ImageLoader.getInstance());
                if (anchor.getStatus() == 1) {
                    holder.getView(R.id.attentionOrHistory_lv_item_nowLive).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.attentionOrHistory_lv_item_nowLive).setVisibility(View.GONE);
                }
                holder.setText(R.id.live_lv_item_audienceCount, Html.fromHtml(String.format(audienceCountFormat, anchor.getAudienceCount())));
                holder.setText(R.id.live_lv_item_nickName, "" + anchor.getNickName());
                if (YValidateUtil.isEmpty(anchor.getCity())) {
                    holder.setText(R.id.live_lv_item_landmark, defaultCity);
                } else {
                    holder.setText(R.id.live_lv_item_landmark, "" + anchor.getCity());
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Rows without a room id or user id show a toast and are not opened; otherwise the
                // anchor's details are passed on to start the live room.
                String roomId = anchorList.get(position).getRoomId();
                String targetId = anchorList.get(position).getUserId();
                if (YValidateUtil.isEmpty(roomId)) {
                    showToast("找不到该房间");
                    return;
                } else if (YValidateUtil.isEmpty(targetId)) {
                    showToast("主播信息错误");
                    return;
                }

                LiveStartActionHelper.startLive(getActivity(), roomId, targetId, anchorList.get(position).getNickName(), anchorList.get(position).getIcon(), anchorList.get(position).getUserLevel(), anchorList.get(position).getAnchorLevel(), anchorList.get(position).getAnchorType());
            }
        });
        showEmptyView();
        return contentView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 刷新完成更新界面显示，恢复下拉刷新状态，重新设置下拉刷新的模式
     */
    @Override
    public void onRefreshViewComplete() {
        // Runs when every request ends, whether it succeeded or failed. Restoring BOTH re-enables
        // pull-up after refreshList narrowed the mode, and lastRefreshTime is stamped so that
        // refreshList's 40-second window counts from here.
        super.onRefreshViewComplete();
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.onRefreshComplete();
            lastRefreshTime = System.currentTimeMillis();
        }
    }
}
