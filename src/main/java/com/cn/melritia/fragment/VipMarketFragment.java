/*
 * Shows a VIP page with two lists: a three-column grid of two local welfare entries, check-in and
 * daily welfare, and a vertical list of privilege explanations loaded from the server. All lists
 * are created in onCreate and handed to adapters in onCreateView. The two server loads run in
 * onActivityCreated and again whenever the RxBus delivers code 1016. loadVipInfo sets isVip and
 * the award list, which drive the red point on the daily welfare entry and the state of the daily
 * reward dialog. Tapping a welfare entry requires a login and then opens the matching dialog, each
 * dialog being created once and reused.
 */
package com.cn.melritia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.R;
import com.cn.melritia.adapter.RecyclerViewAdapter;
import com.cn.melritia.adapter.RecyclerViewHolder;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogVipCheckIn;
import com.cn.melritia.dialog.DialogVipDailyReward;
import com.cn.melritia.entity.AwardGiftVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.entity.VIPWelfareVo;
import com.cn.melritia.entity.VipPrivilegeExplainVo;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class VipMarketFragment extends YFragmentV4 {
    private static final String TAG = VipMarketFragment.class.getSimpleName();
    private RecyclerViewAdapter<VIPWelfareVo> welfareAdapter;
    private RecyclerViewAdapter<VipPrivilegeExplainVo> explainAdapter;
    private List<VIPWelfareVo> welfareList;
    private List<VipPrivilegeExplainVo> explainList;
    /**
     * Rewards handed to the daily reward dialog; replaced only when the server returns a non-empty
     * awardList, otherwise the previous list, initially empty, is kept.
     */
    private List<AwardGiftVo> awardList;
    private DialogVipCheckIn checkInDialog;
    /**
     * setEmptyVisible shows these two layouts one at a time.
     */
    private RelativeLayout vipLayout,emptyLayout;
    private DialogVipDailyReward dailyRewardDialog;
    /**
     * Set by loadVipInfo and set to true when the daily reward is claimed; while false, the daily
     * welfare entry shows its red point.
     */
    private boolean isVip;

    /**
     * 加载VIP权益
     */
    private void loadVipInfo(){
        String uid = MelritiaApplication.getInstance().getUid();
        String token =  MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().postSessionStringUpdate(getContext(), uid, token, VipMarketFragment.this, new StringCallback() {
            // A failed request is ignored, so isVip and awardList keep their values.
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String data, int i) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class,data);
                    if (result==null || result.status!=0){
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(data);
                    // optInt returns 0 when "status" is missing or not a number, so isVip is true
                    // only for an explicit 1.
                    isVip =  1 == jsonObject.optInt("status");

                    List<JsonParseInterface> list = JsonUtil.parseJSonList(AwardGiftVo.class,data,"awardList");
                    if (list != null && list.size() > 0) {
                        awardList = (List<AwardGiftVo>) (List<?>) list;
                    }
                    // Runs after isVip is set so the red point matches the new value.
                    refreshRedPoint();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载权益列表
     */
    private void loadExplainList(){
        String uid = MelritiaApplication.getInstance().getUid();
        String token =  MelritiaApplication.getInstance().getToken();
        MelriTiaManager.getInstance().postSessionStringSearch(getContext(), uid, token, VipMarketFragment.this, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String data, int i) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class,data);
                    // Status 0 shows the VIP layout and may replace the list; status 4010 shows
                    // the empty layout instead; any other status or a parse failure leaves both
                    // layouts as they were.
                    if (result!=null) {
                        if (result.status==0){
                            setEmptyVisible(false);
                            List<JsonParseInterface> list =  JsonUtil.parseJSonList(VipPrivilegeExplainVo.class,data,"list");
                            // An empty or missing "list" array keeps the explanations already
                            // shown.
                            if (list != null && list.size() > 0) {
                                explainList = (List<VipPrivilegeExplainVo>) (List<?>) list;
                                explainAdapter.dataChange(explainList);
                            }
                        }else if (4010 == result.status){
                            setEmptyVisible(true);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Local entries only: type 1 is check-in and type 2 is daily welfare, and onWelfareClick and
     * refreshRedPoint pick their behavior from these types.
     */
    private void addWelfareItems(){
        welfareList.add(new VIPWelfareVo(R.drawable.icon_vip_check_in,"VIP签到",1));
        welfareList.add(new VIPWelfareVo(R.drawable.icon_vip_welfare,"每日VIP福利",2));
    }

    private void initUI(View view){
        vipLayout = view.findViewById(R.id.vip_layout);
        emptyLayout = view.findViewById(R.id.empty_layout);

        RecyclerView explainRecyclerView = view.findViewById(com.jj.shows.R.id.listView);
        explainRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        // explainList comes from onCreate, so the adapter starts with an empty list, and
        // loadExplainList later hands it the server list through dataChange.
        explainRecyclerView.setAdapter( explainAdapter =new RecyclerViewAdapter<VipPrivilegeExplainVo>(getContext(),R.layout.layout_vip_explain_item,explainList){
            @Override
            public void convert(RecyclerViewHolder holder, VipPrivilegeExplainVo explain) {
                ImageLoaderUtilsKt.setImageUrl((ImageView) holder.getView(R.id.explain_icon), explain.getIconUrl());
                holder.setText(R.id.explain_name, String.valueOf(explain.getTitle()));
                holder.setText(R.id.explain_content, explain.getExplain());
            }
        });

        RecyclerView welfareRecyclerView = view.findViewById(com.jj.shows.R.id.recyclerView);
        // Three columns, so the two welfare entries share one row.
        welfareRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
        welfareRecyclerView.setAdapter(welfareAdapter = new RecyclerViewAdapter<VIPWelfareVo>(getContext(),R.layout.layout_vip_market_item,welfareList){
                @Override
                public void convert(RecyclerViewHolder holder, VIPWelfareVo welfare) {
                    holder.setImageBitmap(com.jj.shows.R.id.imageView,welfare.iconResource);
                    holder.setText(com.jj.shows.R.id.textView, welfare.name);
                    // The red point follows the flag that refreshRedPoint sets on the type-2
                    // entry.
                    holder.setVisible(R.id.red_point,welfare.getIsShowRedPoint());
                }
             });

        welfareAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used as an index into welfareList.
                onWelfareClick(position);
            }
        });
    }

    /***
     * 验证是否登录
     */
    private boolean checkLogin(){
        // Without a login the login screen is started with request code 6 and false is returned,
        // so the caller opens no dialog.
        boolean isLogin = SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin();
        if (!isLogin) {
            GotoActivityUtil.startLoginForResult(getActivity(),6);
        }

        return isLogin;
    }

    /***刷新红点*/
    private void refreshRedPoint(){
        // Example: with the entries from addWelfareItems the type-2 entry sits at index 1, so only
        // item 1 is redrawn; with no type-2 entry item 0 would be notified, and with several only
        // the last one.
        int refreshIndex = 0;
        for (int i =0; i< welfareList.size();i++){
            VIPWelfareVo welfare  = welfareList.get(i);
            if (2 == welfare.type){
                welfare.setShowRedPoint(!isVip);
                refreshIndex = i;
            }
        }

        welfareAdapter.notifyItemChanged(refreshIndex);
    }

    /***弹出VIP签到弹框*/
    private void showCheckInDialog(){
        // Created on first use and reused; the isShowing check keeps a second tap from showing it
        // twice.
        if (checkInDialog == null){
            checkInDialog = new DialogVipCheckIn(getContext(),R.style.Theme_dialog);
        }
        if (!checkInDialog.isShowing()){
            checkInDialog.show();
        }
    }

    /**
     * The arguments bundle is empty; onCreate reads nothing from it.
     */
    public static VipMarketFragment newInstance() {
        VipMarketFragment fragment = new VipMarketFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /***弹出VIP每日福利弹框*/
    private void showDailyRewardDialog(){
        if (dailyRewardDialog == null){
            // The callback is attached only when the dialog is first made; its onClaimed sets
            // isVip and clears the red point on this fragment.
            dailyRewardDialog = new DialogVipDailyReward(getContext(), R.style.Theme_dialog, new DialogVipDailyReward.VipDailyRewardCallBack() {
                @Override
                public void onClaimed() {
                    isVip = true;
                    refreshRedPoint();
                }
            });
        }

        if (!dailyRewardDialog.isShowing()){
            // Claim state and rewards are passed on every show, so the dialog reflects the latest
            // loadVipInfo response.
            dailyRewardDialog.updateClaimState(isVip);
            dailyRewardDialog.setRewards(awardList);
            dailyRewardDialog.show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These run after onCreateView, so setEmptyVisible, refreshRedPoint and the adapters find
        // their views in place.
        loadExplainList();
        loadVipInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        welfareList = new ArrayList<>();
        explainList = new ArrayList<>();
        awardList = new ArrayList<>();
        // The fragment registers with the RxBus so the code-1016 subscriber below receives events,
        // until onDestroy unregisters it.
        RxBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.layout_vip_market, container ,false);
        // welfareList is created only in onCreate, so the items are added only while it is empty.
        if (welfareList.isEmpty()) {
            addWelfareItems();
        }
        initUI(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the milliseconds elapsed since startFragmentTime, which the base class keeps.
        NSLogUtils.INSTANCE.d(TAG,"初始化时间",System.currentTimeMillis()-startFragmentTime);
    }

    /**
     * Runs on the main thread for RxBus code 1016; it reloads both lists and closes an open
     * check-in dialog.
     */
    @Subscribe(code = 1016,threadMode = ThreadMode.MAIN)
    public void verificationLoginSucceed() {
        loadExplainList();
        loadVipInfo();

        if (checkInDialog != null && checkInDialog.isShowing()){
            checkInDialog.dismiss();
        }
    }

    /**
     * Shows exactly one of the empty layout and the VIP layout; both are found in initUI, so a
     * call before onCreateView would throw.
     */
    private void setEmptyVisible(boolean isVisible){
        emptyLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        vipLayout.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    private void onWelfareClick(int position) {
        VIPWelfareVo vo = welfareList.get(position);
        // Types other than 1 and 2 fall through the switch with no action, and both handled cases
        // check the login first.
        switch (vo.type){
            case 1:
                if (checkLogin()){
                    showCheckInDialog();
                }
                break;
            case 2:
                if (checkLogin()){
                    showDailyRewardDialog();
                }
                break;
        }
    }
}
