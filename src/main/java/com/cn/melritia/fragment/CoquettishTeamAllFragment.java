/*
 * Shows one team's members in a pull-to-refresh list, fetched page by page from MelriTiaManager.
 * currentPage holds the next page to request, pageCount is updated from each successful response,
 * and isRefresh decides whether a response replaces the list or is appended to it. Pulling down
 * reloads page 1, and pulling up requests currentPage until it passes pageCount. The host activity
 * must implement CoquettishTeamDetailCallback, which is notified after every successful response.
 * setTeamId must be called before a load, because each request sends teamId.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.melritia.R;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.entity.CoquettishTeamAllMemberVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.listener.CoquettishTeamDetailCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;
import com.cn.bravatix.pulltorefresh.PullToRefreshBase;
import com.cn.bravatix.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoquettishTeamAllFragment extends YFragmentV4 {

    private YCommonAdapter<CoquettishTeamAllMemberVo> adapter;
    private List<CoquettishTeamAllMemberVo> members;
    private PullToRefreshListView listView;
    private int teamId;

    public boolean isRefresh = true;
    private CoquettishTeamDetailCallback callback;
    private boolean isViewCreated=false;
    /**
     * Number of members asked for per request.
     */
    public int pageSize=36;
    public int currentPage=1;
    public int pageCount=1;
    public static CoquettishTeamAllFragment newInstance() {
        CoquettishTeamAllFragment fragment=new CoquettishTeamAllFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * After a first load currentPage is 2. With pageCount 3, pull-ups fetch pages 2 and 3. Once
     * currentPage reaches 4 it exceeds pageCount, so no request is made and a no-more-data toast
     * is shown instead.
     */
    public void loadNextPage(){
        this.isRefresh = false;
        if (this.currentPage<=this.pageCount) {
            loadPage(this.currentPage);
        } else {
            onPullUpToRefresh2Main();
            showMsgToast(R.string.toast_noMoreData);
        }
    }

    public void reloadFirstPage(){
        this.isRefresh = true;
        loadPage(1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast on attach if the host does not implement the callback. The rethrown
            // exception names the activity.
            callback=(CoquettishTeamDetailCallback)activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString()+"未实现回调接口");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        members=new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.activity_coquettish_team_all_layout,null,false);
        // The progress bar is bound before the list is set up, both from the same inflated root.
        bindProgressBar(root);
        initListView(root);
        return root;
    }

    @Override
    public void onRefreshViewComplete(){
        super.onRefreshViewComplete();
        // The null check lets this run even when no list view has been created.
        if(this.listView!=null) {
            this.listView.onRefreshComplete();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated=true;
    }

    /**
     * Resets paging so the next load starts again from page 1 and replaces the list, then shows
     * the list's refreshing state.
     */
    public void refreshData(){
        this.currentPage = 1;
        this.pageCount = 1;
        this.isRefresh = true;
        listView.setRefreshing(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the page becomes visible after its view exists. Any other call
        // clears isViewCreated, so a later visible hint does nothing until onViewCreated sets it
        // again.
        if(isVisibleToUser&&isViewCreated){
            this.currentPage = 1;
            this.pageCount = 1;
            this.isRefresh = true;
            listView.setRefreshing(true);
        } else{
            isViewCreated=false;
        }
    }

    private void initListView(View root){
        listView= (PullToRefreshListView) root.findViewById(com.jj.shows.R.id.listView);
        adapter=new YCommonAdapter<CoquettishTeamAllMemberVo>(getActivity(),members,R.layout.item_coquettish_team_member_detail) {
            @Override
            public void convert(YViewHolder holder, final CoquettishTeamAllMemberVo item) {
                ImageView imageView=(ImageView) holder.getView(R.id.coquettish_team_member_detail_image);
                ImageLoaderUtilsKt.setImageDefaultLoadIconUrl(imageView,item.getIcon());
                holder.setText(R.id.coquettish_team_member_detail_name,item.getNickName());
                holder.setText(R.id.coquettish_team_member_detail_contribution_content,String.valueOf(item.getExp()));
                // Role 3 shows the leader emblem and role 2 the other emblem. Every other role
                // hides it with GONE, so it takes no space.
                if(item.getRole()==3)
                {
                    holder.getView(R.id.coquettish_team_emblem).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.coquettish_team_emblem,R.drawable.coquettish_team_leader);
                }
                else if(item.getRole()==2)
                {
                    holder.getView(R.id.coquettish_team_emblem).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.coquettish_team_emblem,R.drawable.coquettish_team_adv_leader);
                }
                else holder.getView(R.id.coquettish_team_emblem).setVisibility(View.GONE);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Puts the current date and time, abbreviated, in the pull header's last-updated
                // label before reloading.
                String str= DateUtils.formatDateTime(getContext(),System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(str);
                reloadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void loadPage(int page) {
        MelriTiaManager.getInstance().requestTeamMembers(getContext(), pageSize,teamId,page,new OnGetDataListener() {
            @Override
            public void onSuccess(Object... result) {
                // The refresh indicator is stopped first, whatever the parse outcome.
                onRefreshViewComplete();
                Result result1= JsonUtil.parseJSonObject(Result.class, (String)result[0]);
                // A response that does not parse into Result gives a generic failure toast. A
                // non-zero status shows the server's decr text instead.
                if(result1==null) {
                    showMsgToast(R.string.request_fail);
                } else if(result1.status==0){
                    try {
                        JSONObject json=new JSONObject((String) result[0]);
                        // If pageCount cannot be read, the previous value is kept and loading
                        // carries on.
                        pageCount=json.getInt("pageCount");
                    } catch(JSONException e) {
                        e.printStackTrace();
                    }
                    List<JsonParseInterface> list=JsonUtil.parseJSonList(CoquettishTeamAllMemberVo.class, (String)result[0],"data");
                    if(list!=null) {
                        if(isRefresh) {
                            // A refresh swaps in the new list object and sets currentPage to 2,
                            // the next page to fetch. Appending adds to the existing list and
                            // advances currentPage by one. A null list leaves both unchanged.
                            members=(List<CoquettishTeamAllMemberVo>) (List) list;
                            currentPage=2;
                        } else {
                            members.addAll((List<CoquettishTeamAllMemberVo>) (List) list);
                            currentPage++;
                        }
                        adapter.dataChange(members);
                    }
                } else {
                    showMsgToast(result1.decr);
                }
                // The activity is notified after every successful response, including ones that
                // failed to parse or carried an error status. onFail below only stops the
                // indicator and does not notify.
                callback.onTeamDetailUpdate();
            }

            @Override
            public void onFail() {
                onRefreshViewComplete();
            }
        });
    }
}
