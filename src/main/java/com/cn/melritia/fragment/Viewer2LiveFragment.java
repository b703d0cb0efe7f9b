/*
 * Shows the online viewers of one live room in a pull-to-refresh list and lets the user gag,
 * un-gag, kick, promote or demote a viewer, or open a private chat with them. loadPage fetches the
 * list, pins the anchor and the current user at the top, and rebuilds the shared onlineUsers list
 * and the gagUsers and managerUsers sets that the adapter's convert reads for every row. Row
 * buttons open DialogOperateRoom, which calls back into onOperate, onOffer or onTakeDown. Each of
 * these checks the login flags before applyGagOrKick or applyManagerChange sends the request and
 * patches the sets. The fragment must be created through newInstance, and its host activity must
 * implement both callbacks; onCreate must build the collections before onCreateView hands them to
 * the adapter.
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
import com.cn.melritia.adapter.YCommonAdapter2Select;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogOperateRoom;
import com.cn.melritia.entity.OnlineUserInfo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.ChatCallback;
import com.cn.melritia.listener.Go2LoginCallback;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.Reflect2LevelUserUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import okhttp3.Call;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Registered as the listener of every DialogOperateRoom it opens, so a confirmed dialog comes back
 * through the overridden listener methods below.
 */
public class Viewer2LiveFragment extends YFragmentV4
        implements DialogOperateRoom.OnOperateRoomListener {

    // 下拉刷新组件
    private PullToRefreshListView listView;
    /**
     * 观众列表数据源
     */
    private List<OnlineUserInfo> onlineUsers;
    /**
     * 观众列表适配器
     */
    private YCommonAdapter2Select<OnlineUserInfo> adapter;
    /**
     * Both hold the host activity, cast in onAttach. chatCallback gets viewer-count updates and
     * private-chat requests. loginCallback is called when a room operation is tried without both
     * login flags set.
     */
    private ChatCallback chatCallback;
    private Go2LoginCallback loginCallback;
    /**
     * Read from the arguments in onCreate. anchorId decides which rows are pinned at the top, and
     * roomId is sent with every list and moderation request.
     */
    private String anchorId, roomId;
    /**
     * Used as sets keyed by uid, with the same uid as key and value. They are rebuilt on every
     * successful list load, patched after successful moderation requests, and read by convert to
     * choose row labels, badges and dialog modes.
     */
    private Map<String, String> gagUsers, managerUsers;
    /**
     * 是否从第一页开始加载(下拉刷新)
     */
    private boolean firstPage = true;
    // 最后刷新时间
    private long lastRefreshTime = 0;
    // 每页显示数量
    private int pageSize = 51;
    // 下一页的页码
    private int nextPage = 1;
    // 总共多少页
    private int totalPages = 1;
    /**
     * Resolved once in onCreate, so binding a row never looks up resources; visitorNameFormat is
     * filled with one integer.
     */
    private String visitorNameFormat, gagLabel, cancelGagLabel, offerManageLabel, takeDownManageLabel;
    private DisplayImageOptions imageOptions;

    /**
     * The only place the arguments are set. onCreate reads both keys from getArguments() without a
     * null check, so a fragment made with the plain constructor fails there.
     */
    public static Viewer2LiveFragment newInstance(String anchorId, String roomId) {
        Viewer2LiveFragment fragment = new Viewer2LiveFragment();
        Bundle args = new Bundle();
        args.putString("anchorId", anchorId);
        args.putString("roomId", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载对应页数据
     *
     * @param pageNumber 要加载到的页码
     */
    private void loadPage(int pageNumber, final boolean needLoadState) {
        // The request always starts at 1 with a size of pageSize * pageNumber, so loading more
        // refetches every row so far: pageNumber 3 asks for 3 * 51 = 153 entries. The result then
        // replaces onlineUsers instead of being appended to it.
        Page page = MelriTiaManager.getInstance().buildPage(1, pageSize * pageNumber);

        MelriTiaManager.getInstance().postRoomOnlineList(getActivity(), roomId, page, this, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                try {
                    // Called before any parsing, so the pull indicator stops even when the status
                    // is non-zero, the list is missing or parsing throws.
                    onRefreshViewComplete();
                    // 解析响应数据
                    Result result = JsonUtil.parseJSonObject(Result.class, response);
                    List<JsonParseInterface> list = JsonUtil.parseJSonList(OnlineUserInfo.class,
                            response, "onlineuserinfo");
                    if (result != null && result.status == 0) {
                        Page page = JsonUtil.parseJSonObject(Page.class, response);
                        int counts = 0;
                        // Rounds the count up to whole pages: a count of 120 gives 120 / 51 = 2
                        // with remainder 18, so totalPages is 3. An empty count gives 0 pages, so
                        // pull-up reports no more data. A non-numeric count throws
                        // NumberFormatException, which the outer catch logs, and the update is
                        // skipped.
                        if (page != null) {
                            // 强转
                            counts = YValidateUtil.isEmpty(page.getCount()) ? 0 : Integer.parseInt(page.getCount());
                            // 初始化总的页面数
                            totalPages = counts / pageSize;
                            // 如有余数
                            if (counts % pageSize > 0) {
                                totalPages = totalPages + 1;
                            }
                        }
                        if (list != null) {
                            // After a fresh load the next pull-up asks for page 2; otherwise the
                            // page counter moves on by one. If list is null, paging state and both
                            // sets are left unchanged.
                            if (firstPage) {
                                nextPage = 2;
                            } else {
                                nextPage++;
                            }
                            // Cleared before rebuilding, so both sets match the server; any gag or
                            // manager change made locally since the last load is replaced by what
                            // this response reports.
                            managerUsers.clear();
                            gagUsers.clear();
                            List<OnlineUserInfo> topList = new ArrayList<>();
                            List<OnlineUserInfo> downList = new ArrayList<>();
                            // Records whether the current user is among the returned entries; it
                            // decides below whether a local entry is added.
                            boolean flag = false;
                            // 第一项为主播。 第二项为用户本人
                            for (int i = 0; i < list.size(); i++) {
                                // Entries whose uid matches anchorId or the current uid go to
                                // topList in the order the response gives them, and all others
                                // keep their response order in downList. A null uid throws here,
                                // and the outer catch abandons the whole update.
                                OnlineUserInfo userInfo = (OnlineUserInfo) list.get(i);
                                if (userInfo.getUid().equals(anchorId)) {
                                    topList.add(userInfo);
                                } else if (userInfo.getUid().equals(MelritiaApplication.getInstance().getUid())) {
                                    topList.add(userInfo);
                                    flag = true;
                                    NSLogUtils.i("观众列表存在自己");
                                } else {
                                    downList.add(userInfo);
                                }
                            }
                            try {
                                // A local entry is built from stored profile values only when the
                                // current user is absent and both login flags are true. The index
                                // passed to each new OnlineUserInfo is provisional, because the
                                // index loop below overwrites every index.
                                if (!flag && SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn()) {
                                    if (SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()) {
                                        NSLogUtils.i("观众列表不存在自己");
                                        String uid = MelritiaApplication.getInstance().getUid();
                                        String nickname = LocalUserInfo.getInstance(getActivity()).getStringValue("nickname");
                                        String avatar = LocalUserInfo.getInstance(getActivity()).getStringValue("icon");
                                        String level = SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin() ? "V" + LocalUserInfo.getInstance(getActivity()).getIntValue("level") :
                                                "" + LocalUserInfo.getInstance(getActivity()).getIntValue("level");
                                        // 假如用户未设置昵称,即昵称为空的话,默认使用uid
                                        nickname = YValidateUtil.isEmpty(nickname) ? uid : nickname;
                                        // 如果置顶列表为空
                                        if (topList.size() == 0) {
                                            // No pinned entry was returned, so the current user
                                            // becomes the first row.
                                            topList.add(new OnlineUserInfo(uid, nickname, avatar, level, 0));
                                        } else
                                            // 如果置顶列表超过一项
                                            if (topList.size() > 1) {
                                                // More than one pinned entry, so the current user
                                                // takes slot 1, right after the first pinned entry.
                                                topList.get(1).setIndex(topList.size());
                                                topList.set(1, new OnlineUserInfo(uid, nickname, avatar, level, 1));
                                            } else {
                                                // Exactly one pinned entry, so the current user is
                                                // appended right after it.
                                                topList.add(new OnlineUserInfo(uid, nickname, avatar, level, 1));
                                            }
                                        NSLogUtils.i("观众列表不存在自己,客户端模拟加入成功");
                                    }
                                }
                            } catch (Exception e) {
                                // A failure here is only logged; the list is still built, without
                                // the local entry.
                                NSLogUtils.e("观众列表不存在自己,客户端模拟加入失败", e.getMessage());
                            }
                            // 按列表顺序合并出排行榜
                            List<OnlineUserInfo> mergeList = new ArrayList<>();
                            mergeList.addAll(topList);
                            mergeList.addAll(downList);

                            // The merged list replaces the data-source reference; the adapter only
                            // receives it through dataChange below.
                            onlineUsers = mergeList;

                            // 设置index 如果没有昵称,游客使用随机游客名,其他用户使用uid
                            for (int i = 0; i < onlineUsers.size(); i++) {
                                // The index is the row's position in the merged list; convert
                                // shows medals for 0 to 2 and a number for the rest.
                                onlineUsers.get(i).setIndex(i);
                                if (YValidateUtil.isEmpty(onlineUsers.get(i).getNickname())) {
                                    // A nameless uid containing "pesudo" gets the visitor format
                                    // filled with a random number from 0 to 99. It is drawn again
                                    // on every load, so the same visitor can show a different
                                    // number after a refresh. Other nameless users show their uid.
                                    if (onlineUsers.get(i).getUid().contains("pesudo")) {
                                        onlineUsers.get(i).setNickname(String.format(visitorNameFormat,
                                                (new Random().nextInt(100))));
                                    } else {
                                        onlineUsers.get(i).setNickname(onlineUsers.get(i).getUid());
                                    }
                                }
                                // Types 3 and 5 mark a manager, and "y" marks a gagged user. These
                                // sets drive the label and mode of each row's gag and manage
                                // buttons.
                                if (3 == onlineUsers.get(i).getType() || 5 == onlineUsers.get(i).getType()) {
                                    managerUsers.put(onlineUsers.get(i).getUid(), onlineUsers.get(i).getUid());
                                }
                                if ("y".equals(onlineUsers.get(i).getIsForbidSpeak())) {
                                    gagUsers.put(onlineUsers.get(i).getUid(), onlineUsers.get(i).getUid());
                                }
                            }

                            // Reports the count parsed from the page data, not onlineUsers.size();
                            // it is 0 when that data is missing.
                            chatCallback.onViewerCountChanged(counts);
                            if (adapter != null) {
                                adapter.dataChange(onlineUsers);
                            }
                        }
                    }
                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception ex, int id) {
                // 刷新完毕
                try {
                    // A network error only stops the refresh; the current list and both sets stay
                    // as they were.
                    onRefreshViewComplete();
                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }
            }
        });
    }

    private void initImageOptions() {
        // The same default icon shows while loading, for an empty URI and on failure. RGB_565
        // stores 2 bytes per pixel instead of 4, and CircleBitmapDisplayer draws avatars as
        // circles.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_user_default)
                .showImageForEmptyUri(R.drawable.icon_user_default)
                .showImageOnFail(R.drawable.icon_user_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                .build();
    }


    /**
     * 发送上管,下管请求
     *
     * @param uid  被管理用户的uid
     * @param type 3上管理 4下管理
     */
    private void applyManagerChange(final String uid, final int type) {
        // The current uid and token identify the acting user; the success callback treats type 3
        // as promotion and any other type as demotion.
        String fromUid = MelritiaApplication.getInstance().getUid();
        String loginId = MelritiaApplication.getInstance().getToken();

        // Every path turns the progress off again: onFail and the start of onSuccess.
        showProgress(true);

        MelriTiaManager.getInstance().banRoomOperation(getActivity(), fromUid, loginId, uid, roomId, type, new OnGetDataListener() {

            @Override
            public void onFail() {
                showProgress(false);
            }

            @Override
            public void onSuccess(Object... results) {
                showProgress(false);

                // results[0] is expected to be the raw response string.
                Result result = JsonUtil.parseJSonObject(Result.class, (String) results[0]);

                try {
                    // The label fills both the success toast and the failure toast.
                    String typeStr = (3 == type ? getString(R.string.viewer_offer_manage)
                            : getString(R.string.viewer_takeDown_manage));

                    // A null result shows the failure toast. Status 0 updates managerUsers and
                    // redraws the list, so the row's manage button flips its label and dialog
                    // mode. Any other status shows the server's decr text.
                    if (result == null) {
                        showToast(String.format(getString(R.string.operateRoom_dialog_fail_toast), typeStr));
                    } else {
                        if (result.status == 0) {
                            if (3 == type) {
                                managerUsers.put(uid, uid);
                                adapter.notifyDataSetChanged();
                            } else {
                                managerUsers.remove(uid);
                                adapter.notifyDataSetChanged();
                            }

                            showToast(String.format(getString(R.string.operateRoom_dialog_succeed_toast), typeStr));
                        } else {
                            showToast(result.decr);
                        }
                    }

                } catch (Exception e) {
                    NSLogUtils.e(e.getMessage());
                }
            }

        });
    }

    private void setupEmptyView() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View emptyView = inflater.inflate(R.layout.layout_emptydata, null, false);

        // Tapping the empty placeholder tries a reload through refreshIfStale.
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                refreshIfStale();
            }
        });

        listView.setEmptyView(emptyView);
    }

    // 重新刷新列表数据
    public void refreshIfStale() {
        // listView is null until onCreateView runs.
        if (listView == null) {
            return;
        }

        // When the list is idle, it stamps the time, limits the mode to pulling from the start and
        // starts a refresh. onRefreshViewComplete later restores Mode.BOTH.
        if (listView.getState() == PullToRefreshBase.State.RESET &&
                !listView.isRefreshing()) {
            // 设置最后刷新的时间为当前
            lastRefreshTime = System.currentTimeMillis();
            // 重新加载数据
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing(true);
        } else if (System.currentTimeMillis() - lastRefreshTime > 40 * 1000 ||
                listView.getHeaderLayout().getVisibility() == View.INVISIBLE) {
            // 设置最后刷新的时间为当前
            lastRefreshTime = System.currentTimeMillis();
            // Otherwise a refresh that began over 40 s ago, or whose header is invisible, is ended
            // by force. For example, lastRefreshTime 45000 ms ago gives 45000 > 40000, so the
            // refresh completes. Both branches reset lastRefreshTime.
            listView.onRefreshComplete();
        }
    }

    /**
     * 禁言:uid要禁言的人
     */
    public void onGag(String uid) {
        NSLogUtils.i("禁言", uid);

        // Both login flags must be true; if either is false the host is asked to show login
        // instead.
        if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn() && SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()) {
            applyGagOrKick(uid, 0);
        } else {
            loginCallback.onGoToLogin();
        }
    }

    /**
     * 访问接口将某人禁言或踢出房间
     *
     * @param uid  被操作人账号
     * @param type 1踢出房间 0禁言  2取消禁言
     */
    public void applyGagOrKick(final String uid, final int type) {
        // Unlike applyManagerChange, this request also sends the device id from getAppDeviceId.
        String uid1 = MelritiaApplication.getInstance().getUid();
        String loginId = MelritiaApplication.getInstance().getToken();
        String imei = MelritiaApplication.getInstance().getAppDeviceId();

        showProgress(true);

        MelriTiaManager.getInstance().requestGagRoom(getActivity(), uid1, loginId, imei, uid, roomId, type,
                new OnGetDataListener() {

                    @Override
                    public void onFail() {
                        showProgress(false);
                    }

                    @Override
                    public void onSuccess(Object... results) {
                        showProgress(false);

                        Result result = JsonUtil.parseJSonObject(Result.class, (String) results[0]);

                        try {
                            // Type 0 is labelled gag, 1 kick and any other value cancel-gag,
                            // matching the dialog's wording in the toasts.
                            String typeStr = (type == 0 ? getString(R.string.viewer_gag)
                                    : (1 == type ? getString(R.string.viewer_kick)
                                    : getString(R.string.viewer_cancelGag)));

                            // 失败
                            if (result == null) {
                                showToast(String.format(getString(R.string.operateRoom_dialog_fail_toast), typeStr));
                            } else {
                                if (result.status == 0) {
                                    // Only types 0 and 2 change gagUsers. A successful kick (1)
                                    // changes no set, so the kicked user stays listed until the
                                    // next load.
                                    if (type == 0) {
                                        gagUsers.put(uid, uid);
                                        adapter.notifyDataSetChanged();
                                    } else if (2 == type) {
                                        gagUsers.remove(uid);
                                        adapter.notifyDataSetChanged();
                                    }

                                    showToast(String.format(getString(R.string.operateRoom_dialog_succeed_toast), typeStr));
                                } else {
                                    showToast(result.decr);
                                }
                            }

                        } catch (Exception e) {
                            NSLogUtils.e(e.getMessage());
                        }
                    }

                });
    }

    // 刷新首页
    public void reloadFirstPage(boolean isStartRefresh) {
        // loadPage passes getActivity() to the request, so nothing is sent while the fragment is
        // detached.
        if (getActivity() == null) {
            return;
        }

        // Resets paging so the next successful response sets nextPage to 2 and recomputes
        // totalPages from its count.
        nextPage = 1;
        totalPages = 1;
        firstPage = true;

        loadPage(1, isStartRefresh);
    }

    /**
     * 取消禁言
     *
     * @param uid 要被操作的用户的uid
     */
    public void onCancelGag(String uid) {
        NSLogUtils.i("取消禁言", uid);

        // Same login gate as onGag; type 2 lifts the gag and removes the uid from gagUsers on
        // success.
        if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn() && SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()) {
            applyGagOrKick(uid, 2);
        } else {
            loginCallback.onGoToLogin();
        }
    }

    /**
     * 踢人
     *
     * @param uid 要被操作的人
     */
    public void onKick(String uid) {
        NSLogUtils.i("踢人", uid);

        // Type 1 kicks; on success only a toast is shown.
        if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn() && SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()) {
            applyGagOrKick(uid, 1);
        } else {
            loginCallback.onGoToLogin();
        }
    }

    /**
     * 上管理
     *
     * @param uid 要被操作的人
     */
    @Override
    public void onOffer(String uid) {
        NSLogUtils.i("上管理", uid);

        if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn() && SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()) {
            // Type 3 promotes and adds the uid to managerUsers on success.
            applyManagerChange(uid, 3);
        } else {
            loginCallback.onGoToLogin();
        }
    }

    /**
     * 下管理
     *
     * @param uid 要被操作的人
     */
    @Override
    public void onTakeDown(String uid) {
        NSLogUtils.i("下管理", uid);

        if (SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn() && SharedPreferencesUtils.getInstance(getActivity()).isIfUserLogin()) {
            // Type 4 demotes; applyManagerChange removes the uid from managerUsers for any type
            // other than 3.
            applyManagerChange(uid, 4);
        } else {
            loginCallback.onGoToLogin();
        }

    }

    /** DialogOperateRoom's modes 0 gag, 1 lift the gag, 2 kick out. */
    @Override
    public void onOperate(String uid, int operate) {
        // Any operate value other than 0 or 1 falls through to onKick.
        if (0 == operate) {
            onGag(uid);
        } else if (1 == operate) {
            onCancelGag(uid);
        } else {
            onKick(uid);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Both casts use the same activity, so it must implement both interfaces.
            chatCallback = (ChatCallback) activity;
            loginCallback = (Go2LoginCallback) activity;
        } catch (ClassCastException e) {
            // The host activity has to implement both ChatCallback and Go2LoginCallback.
            // Otherwise attaching fails at once instead of later on a callback.
            throw new ClassCastException(activity.toString() + "未实现回调接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both keys come from newInstance; anchorId and roomId stay null if they were put there as
        // null.
        anchorId = getArguments().getString("anchorId");
        roomId = getArguments().getString("roomId");

        // Created here, before onCreateView gives onlineUsers to the adapter and before loadPage
        // clears the two maps.
        onlineUsers = new ArrayList<>();
        gagUsers = new HashMap<>();
        managerUsers = new HashMap<>();

        visitorNameFormat = getString(R.string.visitor_str_viewer);
        gagLabel = getString(R.string.viewer_gag);
        cancelGagLabel = getString(R.string.viewer_cancelGag);
        offerManageLabel = getString(R.string.viewer_offer_manage);
        takeDownManageLabel = getString(R.string.viewer_takeDown_manage);

        initImageOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_viewer_2_live, container, false);
        // 下拉刷新组件
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // The "last updated" label shows date and time in abbreviated form for the current
                // moment.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                lastRefreshTime = System.currentTimeMillis();
                // 设置第一次刷新为true
                firstPage = true;
                loadPage(1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With firstPage false, a successful load increments nextPage.
                firstPage = false;

                // With totalPages 3, nextPage 4 sends no request: the pull is completed and a "no
                // more data" toast is shown.
                if (nextPage <= totalPages) {

                    loadPage(nextPage, true);
                } else {
                    // 在主线程刷新数据
                    onPullUpToRefresh2Main();

                    showMsgToast(R.string.toast_noMoreData);
                }

            }

        });

        // Starts with the empty list from onCreate; loadPage later swaps in new data through
        // dataChange.
        adapter = new YCommonAdapter2Select<OnlineUserInfo>(getActivity(), onlineUsers,
                R.layout.lv_item_viewer_2_live) {

            // 选中项:非本人时显示操作栏
            @Override
            public void selectItem(final YViewHolder viewHolder, final OnlineUserInfo info) {
                // The action bar stays hidden on the current user's own row, so nobody can gag,
                // kick, manage or privately chat with themselves from it.
                if (!info.getUid().equals(MelritiaApplication.getInstance().getUid())) {
                    viewHolder.getView(R.id.lLayout).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.lLayout).setVisibility(View.GONE);
                }
            }

            @Override
            public void unSelectItem(final YViewHolder viewHolder, final OnlineUserInfo info) {
                viewHolder.getView(R.id.lLayout).setVisibility(View.GONE);
            }

            @Override
            public void convert(final YViewHolder viewHolder, final OnlineUserInfo info) {
                // 头像
                viewHolder.setImageUrl(R.id.live_viewer_lv_item_avatar, info.getAvatar(),
                        imageOptions, ImageLoader.getInstance());
                // 排行榜根据index设置不一样的显示
                if (info.getIndex() == 0) {
                    viewHolder.setBGResource2View(R.id.live_viewer_lv_item_ranking, R.drawable.ic_viewer_medal1);
                    viewHolder.setText(R.id.live_viewer_lv_item_ranking, "");
                } else if (info.getIndex() == 1) {
                    viewHolder.setBGResource2View(R.id.live_viewer_lv_item_ranking, R.drawable.ic_viewer_medal2);
                    viewHolder.setText(R.id.live_viewer_lv_item_ranking, "");
                } else if (info.getIndex() == 2) {
                    viewHolder.setBGResource2View(R.id.live_viewer_lv_item_ranking, R.drawable.ic_viewer_medal3);
                    viewHolder.setText(R.id.live_viewer_lv_item_ranking, "");
                } else {
                    viewHolder.setBGColor2View(R.id.live_viewer_lv_item_ranking, 0);
                    viewHolder.setText(R.id.live_viewer_lv_item_ranking, (info.getIndex() + 1) + "");
                }
                // 用户昵称/uid
                viewHolder.setText(R.id.live_viewer_lv_item_name, info.getNickname());

                // 主播显示主播
                if (1 == info.getType()) {
                    viewHolder.setImageResource(R.id.live_viewer_lv_item_userType, R.drawable.ic_usertype_anchorinfo);
                    viewHolder.setImageBitmap(R.id.live_viewer_lv_item_official, (Bitmap) null);

                } else if (5 == info.getType()) {
                    // 其他类型显示蓝色官方
                    viewHolder.setImageResource(R.id.live_viewer_lv_item_userType, R.drawable.ic_usertype_manage);
                    viewHolder.setImageResource(R.id.live_viewer_lv_item_official, R.drawable.ic_official);
                } else if ((3 == info.getType()) ||
                        managerUsers.containsKey(info.getUid())) {
                    viewHolder.setImageResource(R.id.live_viewer_lv_item_userType, R.drawable.ic_usertype_manage);
                    viewHolder.setImageBitmap(R.id.live_viewer_lv_item_official, (Bitmap) null);

                } else {
                    viewHolder.setImageBitmap(R.id.live_viewer_lv_item_userType, (Bitmap) null);
                    viewHolder.setImageBitmap(R.id.live_viewer_lv_item_official, (Bitmap) null);
                }

                // 字符串转表情
                try {
                    // Uids containing "pesudo" use the fixed "yk0" level key; a
                    // NullPointerException during conversion is only printed, and the level text
                    // keeps whatever the row showed before.
                    if (info.getUid().contains("pesudo")) {
                        viewHolder.setText(R.id.live_viewer_lv_item_userLevel,
                                Reflect2LevelUserUtils.getSmiledText(getActivity(), "yk0"));
                    } else {
                        viewHolder.setText(R.id.live_viewer_lv_item_userLevel,
                                Reflect2LevelUserUtils.getSmiledText(getActivity(), info.getLevel()));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // 显示禁言/取消禁言
                if (gagUsers.containsKey(info.getUid())) {
                    viewHolder.setText(R.id.live_viewer_lv_item_gag, cancelGagLabel);
                } else {
                    viewHolder.setText(R.id.live_viewer_lv_item_gag, gagLabel);
                }
                // 禁言/取消禁言
                viewHolder.getView(R.id.live_viewer_lv_item_gag).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (gagUsers.containsKey(info.getUid())) {
                            // 取消禁言对话框
                            new DialogOperateRoom(getActivity(), R.style.Theme_dialog,
                                    info.getUid(), info.getNickname(), 1, Viewer2LiveFragment.this)
                                    .show();
                        } else {
                            // 禁言对话框
                            new DialogOperateRoom(getActivity(), R.style.Theme_dialog,
                                    info.getUid(), info.getNickname(), 0, Viewer2LiveFragment.this)
                                    .show();
                        }
                    }
                });
                // 踢人
                viewHolder.getView(R.id.live_viewer_lv_item_kick).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // 踢人对话框
                        new DialogOperateRoom(getActivity(), R.style.Theme_dialog,
                                info.getUid(), info.getNickname(), 2, Viewer2LiveFragment.this)
                                .show();
                    }
                });
                // 私聊
                viewHolder.getView(R.id.live_viewer_lv_item_pChat).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Private chat is handed to the host activity with the row's uid and
                        // nickname.
                        chatCallback.openPrivateChat(info.getUid(), info.getNickname());
                    }
                });
                // 上/下管理
                if (managerUsers.containsKey(info.getUid())) {
                    viewHolder.setText(R.id.live_viewer_lv_item_manage, takeDownManageLabel);
                } else {
                    viewHolder.setText(R.id.live_viewer_lv_item_manage, offerManageLabel);
                }
                // 上/下管理
                viewHolder.getView(R.id.live_viewer_lv_item_manage).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A current manager opens the dialog in mode 4 (demote), anyone else in
                        // mode 3 (promote).
                        if (managerUsers.containsKey(info.getUid())) {
                            // 下
                            new DialogOperateRoom(getActivity(), R.style.Theme_dialog,
                                    info.getUid(), info.getNickname(), 4, Viewer2LiveFragment.this)
                                    .show();
                        } else {
                            // 上
                            new DialogOperateRoom(getActivity(), R.style.Theme_dialog,
                                    info.getUid(), info.getNickname(), 3, Viewer2LiveFragment.this)
                                    .show();
                        }
                    }
                });
            }

        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 列表带有头部,位置减一
                adapter.setSelectItem(position - 1);
                // The list's header takes position 0, so the first data row at position 1 is item
                // 0. Invalidating rebinds every visible row with the new selection.
                adapter.notifyDataSetInvalidated();
            }
        });

        // Universal Image Loader pauses avatar loading while the list scrolls or flings and
        // resumes it when scrolling stops.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));


        // Placed after setAdapter so the placeholder shows while the adapter has no rows.
        setupEmptyView();

        bindProgressBar(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();

        // listView is null until onCreateView. Mode.BOTH re-enables pull-up after refreshIfStale
        // limited it to the start, and the new timestamp feeds refreshIfStale's 40 s check.
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.onRefreshComplete();

            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
