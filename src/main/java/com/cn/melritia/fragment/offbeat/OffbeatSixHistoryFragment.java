/*
 * Shows the logged-in user's play history in a pull-to-refresh list, and opens an anchor's live
 * room when a row is tapped. When the fragment becomes visible after its view exists, loadHistory
 * uploads the locally stored play-history records, marks them submitted on success, and then calls
 * refreshList to put the list into its refreshing state. Pull-down reloads page 1 through
 * loadPage. Pull-up loads currentPage until it passes totalPages, which loadPage derives from the
 * response's count. Login state from SharedPreferencesUtils gates each of these paths and also
 * decides whether the empty view shows the login prompt or the no-data text.
 */
package com.cn.melritia.fragment.offbeat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.db.PlayHistoryDao;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Page;
import com.cn.melritia.entity.PlayHistoryBean;
import com.cn.melritia.entity.Result;
import com.cn.melritia.helper.LiveStartActionHelper;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;
import com.cn.bravatix.util.YValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class OffbeatSixHistoryFragment extends YFragmentV4
{
    private List<Anchorinfo> anchorList;

    private PullToRefreshListView listView;

    private YCommonAdapter<Anchorinfo> adapter;

    private TextView unLoginText;

    private TextView unLoginHint;

    private ImageView unLoginIcon;

    private TextView noDataText;

    /**
     * When true, the next successful page replaces the list instead of appending to it; pull-down
     * and onResume set it, and pull-up sets it only while currentPage is 1.
     */
    private boolean refreshing = true;

    /**
     * Set by onCreateView and cleared by setUserVisibleHint whenever the fragment is not both
     * visible and created, so history is loaded only once views exist.
     */
    private boolean viewCreated = false;

    /**
     * Milliseconds timestamp of the last refresh start or finish; refreshList compares it against
     * a 40000 ms threshold.
     */
    private long lastRefreshTime = 0;

    private int pageSize = 10;

    /**
     * Next page to request: 1 before any load, 2 after a refresh page, then incremented on each
     * append.
     */
    private int currentPage = 1;

    /**
     * Starts at 1 so the first pull-up may load page 1; loadPage recomputes it from the response
     * count.
     */
    private int totalPages = 1;

    /**
     * Returns silently when logged out. With no stored records it goes straight to refreshList;
     * otherwise the records are uploaded first, and the list refreshes only after the upload
     * succeeds.
     */
    private void loadHistory()
    {
        if(!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            return;
        }

        final String uid = MelritiaApplication.getInstance().getUid();
        String token = MelritiaApplication.getInstance().getToken();

        List<PlayHistoryBean> listPlayHistoryDao = PlayHistoryDao.getInstance().loadPlayHistory(uid, 0);
        if (listPlayHistoryDao.size() < 1) {
            refreshList();
            return;
        }
        MelriTiaManager.getInstance().submitPlayHistory(getContext(),uid,token, listPlayHistoryDao, new OnGetDataListener() {

            @Override
            public void onSuccess(Object... params) {
                try {
                    String json = (String) params[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    // Only status 0 marks the records submitted and refreshes; any other status, a
                    // parse failure or an exception leaves both the records and the list
                    // unchanged.
                    if (result != null && result.status == 0) {
                        PlayHistoryDao.getInstance().markSubmitted(uid);
                        refreshList();
                    }
                }catch (Exception e){
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }

            }

            @Override
            public void onFail() {

            }
        });
    }

    private void initUI(View view)
    {

        listView = (PullToRefreshListView) view.findViewById(com.jj.shows.R.id.listView);
        listView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // When logged out, the gesture is handed to onPullUpToRefresh2Main and a
                        // login toast is shown instead of loading.
                        if(!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                            onPullUpToRefresh2Main();
                            showMsgToast(R.string.toast_please_login_first);
                        }else{
                            // The last-updated label shows the current date and time in
                            // abbreviated form.
                            String label = DateUtils.formatDateTime(
                                    getContext(), System
                                    .currentTimeMillis(),
                                    DateUtils.FORMAT_SHOW_TIME
                                            | DateUtils.FORMAT_SHOW_DATE
                                            | DateUtils.FORMAT_ABBREV_ALL);

                            refreshView.getLoadingLayoutProxy()
                                    .setLastUpdatedLabel(label);
                            lastRefreshTime = System
                                    .currentTimeMillis();
                            // Pull-down always reloads from page 1 and replaces the list.
                            refreshing = true;
                            loadPage(1);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if(!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                            onPullUpToRefresh2Main();
                            showMsgToast(R.string.toast_please_login_first);
                        }else {

                            // Appends unless nothing has loaded yet. With a count of 25 and
                            // pageSize 10, totalPages is 3: after a refresh currentPage is 2,
                            // pull-ups load pages 2 and 3, and then 4 > 3 shows the no-more-data
                            // toast.
                            refreshing = currentPage == 1;
                            if (currentPage <= totalPages) {
                                loadPage(currentPage);
                            }else{
                                onPullUpToRefresh2Main();
                                showMsgToast(R.string.toast_noMoreData);
                            }
                        }
                    }
                });


        // getColor(int, Theme) 仅在 API 23 及以上可用
        int orange = 0,grey=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both colours are resolved once here, so convert reuses them for every row.
            orange = getResources().getColor(R.color.public_orange, null);
            grey=getResources().getColor(R.color.new_text_color_999,null);
        }else {
            orange = getResources().getColor(R.color.public_orange);
            grey=getResources().getColor(R.color.new_text_color_999);
        }
        final int resLive=orange,resUnLive=grey;
        adapter = new YCommonAdapter<Anchorinfo>(getContext(), anchorList,
                R.layout.lv_item_my_attention_or_history) {

            @Override
            public void convert(YViewHolder holder, Anchorinfo item) {
                ImageView imageView = (ImageView) holder
                        .getView(R.id.attentionOrHistory_lv_item_avatar);
                ImageLoaderUtilsKt.setImageUrl(imageView,item.getIcon());
                holder.setText(R.id.attentionOrHistory_lv_item_name,
                        item.getNickName() + "");

                holder.setText(R.id.attentionOrHistory_lv_item_signature,
                        item.getRemark() + "");
                // Status 1 shows the live label in orange; any other status shows the not-live
                // label in grey.
                if (item.getStatus() == 1) {
                    holder.setText(R.id.attentionOrHistory_lv_item_nowLive, getString(R.string.live_now_live));
                    holder.setTextColor(R.id.attentionOrHistory_lv_item_nowLive,resLive);
                } else {
                    holder.setText(R.id.attentionOrHistory_lv_item_nowLive, getString(R.string.live_un_live));
                    holder.setTextColor(R.id.attentionOrHistory_lv_item_nowLive,resUnLive);
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A header-row tap or a stale position throws inside this block and is logged
                // rather than crashing.
                try {
                    // 列表带下拉头部，position 需减 1
                    Anchorinfo anchorinfo = anchorList.get(position -1);
                    LiveStartActionHelper.startLive(getContext(), anchorinfo.getRoomId(), anchorinfo.getUserId(), anchorinfo.getNickName(),
                            anchorinfo.getIcon(), anchorinfo.getUserLevel(), anchorinfo.getAnchorLevel(), anchorinfo.getAnchorType());
                }catch (Exception e){
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created before onCreateView, so the adapter in initUI binds this list.
        anchorList = new ArrayList<Anchorinfo>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.offbeat_six_layout_history, container,false);
        // initUI must come first, because initEmptyView calls setEmptyView on the listView that
        // initUI assigns; viewCreated is set last, once every view is bound.
        initUI(view);
        initEmptyView(view);

        bindProgressBar(view);
        viewCreated = true;
        return view;
    }

    @Override
    public void onRefreshViewComplete() {
        // After the base handling, re-enables both pull directions, which refreshList narrows to
        // PULL_FROM_START while it refreshes, and stamps the completion time.
        super.onRefreshViewComplete();
        updateEmptyView();
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.onRefreshComplete();
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets paging, so the next load after returning starts at page 1 and replaces the list.
        currentPage = 1;
        totalPages = 1;
        refreshing = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Acts only when the fragment is visible and its view exists; both branches refresh the
        // empty view, and only a logged-in user triggers loadHistory. Any other call, including
        // becoming hidden, clears viewCreated, and only onCreateView sets it again.
        if(isVisibleToUser && viewCreated)
        {
            if(!SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
                onPullUpToRefresh2Main();
                updateEmptyView();
            }else {
                updateEmptyView();
                loadHistory();
            }
        }else{
            viewCreated = false;
        }
    }

    private void updateEmptyView()
    {
        // The four views toggle as a group: logged in shows only the no-data text, and logged out
        // shows the login text, hint and icon.
        if(SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin()) {
            unLoginText.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            unLoginHint.setVisibility(View.GONE);
            unLoginIcon.setVisibility(View.GONE);
        }else{
            unLoginText.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            unLoginHint.setVisibility(View.VISIBLE);
            unLoginIcon.setVisibility(View.VISIBLE);
        }
    }

    private void initEmptyView(View view)
    {
        // The empty view is inflated without a parent and attached through listView.setEmptyView,
        // so listView must already be set.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(
                R.layout.layout_emptydata_or_unlogin_view, null, false);

        unLoginText = (TextView) emptyView.findViewById(R.id.empty_unLogin);
        noDataText = (TextView) emptyView.findViewById(R.id.empty_noData);
        unLoginHint = (TextView) emptyView.findViewById(com.jj.shows.R.id.empty_unLogin_hint);
        unLoginIcon = (ImageView) emptyView.findViewById(R.id.empty_unLogin_icon);

        unLoginText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the login text broadcasts the login-state-change action with the reLogin
                // extra set to true.
                Intent intent = new Intent();
                intent.setAction(Utils.getLoginStateChangeAction(getContext()));
                intent.putExtra("reLogin", true);
                getContext().sendBroadcast(intent);
            }
        });

        noDataText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the no-data text retries through refreshList.
                refreshList();
            }
        });

        updateEmptyView();

        listView.setEmptyView(emptyView);
    }

    /**
     * Does nothing before the view exists. An idle list, in RESET state and not refreshing, is
     * switched to pull-from-start and shown refreshing. Otherwise a refresh that started more than
     * 40000 ms ago, or one with a hidden header, is forced to complete; for example, a refresh
     * started 45 s earlier is ended rather than restarted.
     */
    public void refreshList()
    {
        if(listView == null)
        {
            return;
        }

        if(listView.getState() == PullToRefreshBase.State.RESET && !listView.isRefreshing())
        {
            lastRefreshTime = System.currentTimeMillis();
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setRefreshing(true);
        }
        else if((System.currentTimeMillis() - lastRefreshTime > 40000)
                || listView.getHeaderLayout().getVisibility() == View.INVISIBLE) {
            lastRefreshTime = System.currentTimeMillis();
            listView.onRefreshComplete();
        }
    }

    private void loadPage(final int pageIndex)
    {
        // Credentials come from LocalUserInfo and SharedPreferencesUtils rather than the
        // application object used by loadHistory, and both must be non-empty.
        String uid = LocalUserInfo.getInstance(getContext()).getStringValue("uid");
        String sessionId = SharedPreferencesUtils.getInstance(getContext()).getSessionId();

        if(Utils.areBothNonEmpty(uid, sessionId))
        {
            Page page = MelriTiaManager.getInstance().buildPage(pageIndex,pageSize);

            showProgress(true);
            MelriTiaManager.getInstance().requestSessionPage(getContext(),uid, sessionId, page, new OnGetDataListener() {

                @Override
                public void onSuccess(Object... params) {
                    try {
                        showProgress(false);
                        onRefreshViewComplete();
                        String json = (String) params[0];
                        Result result = JsonUtil.parseJSonObject(Result.class, json);
                        if (result != null) {
                            if (result.status == 0) {
                                List<JsonParseInterface> data = JsonUtil.parseJSonList(Anchorinfo.class, json, "data");
                                // An empty or missing list leaves the rows, currentPage and
                                // totalPages unchanged.
                                if (data != null && data.size() >= 1) {
                                    if (refreshing) {
                                        anchorList = (List<Anchorinfo>) (List<?>) data;
                                        currentPage = 2;
                                    } else {
                                        anchorList.addAll((List<Anchorinfo>) (List<?>) data);
                                        currentPage++;
                                    }
                                    adapter.dataChange(anchorList);
                                    Page page = JsonUtil.parseJSonObject(Page.class, json);
                                    if (page != null) {
                                        // totalPages is the count divided by pageSize, rounded up:
                                        // 25 gives 2 plus 1 for the remainder of 5, making 3; 20
                                        // gives 2; an empty count gives 0. A non-numeric count
                                        // throws after the list was already updated, and the
                                        // exception is logged.
                                        int count = YValidateUtil.isEmpty(page.getCount()) ? 0 : Integer.parseInt(page.getCount());
                                        totalPages = count / pageSize;
                                        if (count % pageSize > 0) {
                                            totalPages++;
                                        }
                                    }
                                }
                            } else {
                                // A non-zero status shows the server's decr text and leaves the
                                // list as it was.
                                showMsgToast(result.decr);
                            }
                        }
                    }catch (Exception e){
                        NSLogUtils.INSTANCE.e(e.getMessage());
                    }
                }

                @Override
                public void onFail()
                {
                    // Failure only ends the progress and refresh indicators; the paging state is
                    // kept.
                    try {
                        showProgress(false);
                        onRefreshViewComplete();
                    }catch (Exception e){
                        NSLogUtils.INSTANCE.e(e.getMessage());
                    }
                }
            });
        }
        else
        {
            // Missing credentials show an invalid-login toast and broadcast the login-state-change
            // action with the logout extra set to true.
            showProgress(false);
            showMsgToast(R.string.toast_login_invalid);
            Intent intent = new Intent();
            intent.setAction(Utils.getLoginStateChangeAction(getContext()));
            intent.putExtra("logout", true);
            getContext().sendBroadcast(intent);
        }
    }
}
