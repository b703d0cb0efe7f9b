/*
 * Hosts the home screen's nine-tab pager of live-stream lists and the daily check-in prompt.
 * onCreate sets the tab titles, registers a check-in broadcast receiver and the RxBus
 * subscriptions. onCreateView builds the pager around an empty list and, for a logged-in user,
 * schedules a check-in status request through TimeHandler. onActivityCreated then fills the list
 * with nine children in the same order as tabTitles. Selecting a tab updates currentPosition,
 * which isLiveListTab, onHiddenChanged and the network listener use to pick and cast the visible
 * child, while the check-in icon and dialog follow the server reply, the broadcast or a click.
 */
package com.cn.melritia.fragment.newHome;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.SearchActivity;
import com.cn.melritia.activity.AttentionActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogCheckIn;
import com.cn.melritia.entity.CheckInfoVo;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.fragment.HomeBaseFragment;
import com.cn.melritia.fragment.LiveNearbyFragment;
import com.cn.melritia.fragment.LiveNewPeopleFragment;
import com.cn.melritia.listener.Go2LoginCallback;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.ui.fragment.HomeTeamFragment;
import com.cn.melritia.util.AnimationUtils;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.cn.melritia.util.SharePreferenceGuideUtils;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.VersionUtil;
import com.cn.melritia.util.YDatetime;
import com.cn.bravatix.rxbus.RxBus;
import com.cn.bravatix.rxbus.Subscribe;
import com.cn.bravatix.rxbus.ThreadMode;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;
import com.jj.shows.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeNewFragment extends YFragmentV4 implements View.OnClickListener, Go2LoginCallback {

    private static final String TAG = HomeNewFragment.class.getSimpleName();
    /**
     * Shown or hidden only through updateCheckInVisibility.
     */
    RelativeLayout mCheckInLayout;
    TabPageIndicator tabIndicator;
    List<Fragment> fragments;
    private NewsAdapter newsAdapter;
    private String[] tabTitles;
    private ObjectAnimator checkInAnimator;
    /**
     * Delay in milliseconds, 3000, before message 1000 makes TimeHandler call requestCheckInInfo.
     */
    private int delayMillis = 3000;
    private TimeHandler timeHandler;
    private CheckInSuccessBReceiver checkInReceiver;
    DialogCheckIn checkInDialog;
    private LinearLayout tabContainer;
    /**
     * Index of the selected tab, written only by changeTabTextSize. It starts at 1 to match the
     * default second tab and indexes both tabTitles and fragments, so those two must stay in the
     * same order.
     */
    int currentPosition = 1;

    /**
     * 主页推荐跳转热播,抛的消息
     */
    @SuppressLint("主页推荐跳转热播")
    @Subscribe(code = 1011, threadMode = ThreadMode.MAIN)
    public void rxBusGotoHot() {
        // Runs on the main thread when RxBus code 1011 is sent; selecting index 1 fires
        // onPageSelected, which reports the event and resizes the tab text.
        NSLogUtils.INSTANCE.i("rxBusGotoHot");
        tabIndicator.setCurrentItem(1);
    }

    /**
     * 二级页面跳转推荐,抛的消息
     */
    @SuppressLint("二级页面跳转推荐")
    @Subscribe(code = 1002, threadMode = ThreadMode.MAIN)
    public void rxBusBackRecommend() {
        NSLogUtils.INSTANCE.i("rxBusBackRecommend");
        // Casts the first child to HomeAllLiveToHotFragment, which matches because
        // onActivityCreated adds HomeAllLiveToHotFragment.newInstance first.
        tabIndicator.setCurrentItem(0);
        ((HomeAllLiveToHotFragment) fragments.get(0)).onPullRefresh();
    }

    /**
     * Callers cast the child as HomeBaseFragment when this is true and as HomeTeamFragment
     * otherwise. Example: currentPosition 4 gives "新秀" and true, 1 gives "热播" and false, and any
     * index at or past the nine titles gives false.
     */
    final boolean isLiveListTab(){
        if (currentPosition>=tabTitles.length){
            return false;
        }
        String tabTitle=tabTitles[currentPosition];
        if ("全部".equals(tabTitle)||"新秀".equals(tabTitle)||"附近".equals(tabTitle)){
            return true;
        }
        return false;
    }
    private void initUI(View view) {
        //关注、搜索
        ImageView ivAttention = (ImageView) view.findViewById(R.id.iv_home_attention);
        ivAttention.setOnClickListener(this);
        ImageView ivSearch = (ImageView) view.findViewById(R.id.iv_home_search);
        ivSearch.setOnClickListener(this);
        // The adapter starts with the empty list from onCreate; onActivityCreated swaps in the
        // real children through updateData.
        newsAdapter=new NewsAdapter(getChildFragmentManager(),fragments,tabTitles);
        ViewPager viewpager = (ViewPager) view.findViewById(R.id.pager);
        viewpager.setAdapter(newsAdapter);
        // A limit of 10 is more than the nine tabs, so each page stays attached once created and
        // switching tabs does not rebuild children.
        viewpager.setOffscreenPageLimit(10);
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewpager);
        // The indicator's first child is the row of TabView objects that changeTabTextSize walks
        // by index.
        tabContainer = (LinearLayout) tabIndicator.getChildAt(0);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Each page change, by swipe or setCurrentItem, sends an analytics event and
                // enlarges the selected tab, which also records currentPosition.
                reportTabEvent(i);
                changeTabTextSize(i);
            }
        });
        mCheckInLayout = (RelativeLayout) view.findViewById(com.cn.melritia.R.id.home_check_in_layout);
        ImageView mCheckInIcon = (ImageView) view.findViewById(com.cn.melritia.R.id.home_check_in_icon);
        mCheckInIcon.setOnClickListener(this);
        // This shake is started when the sign flag is not "y" and cancelled on sign-in, on the
        // success broadcast or in onDestroy.
        checkInAnimator = AnimationUtils.shakeRotationAlt(mCheckInIcon);
    }
    private void registerCheckInReceiver() {
        checkInReceiver = new CheckInSuccessBReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Utils.getCheckinSucceedAction(getContext()));
        // Registered on the activity here and removed in onDestroy, so it lives for the fragment's
        // whole create-to-destroy span.
        getActivity().registerReceiver(checkInReceiver, filter);
    }

    /**
     * 请求用户签到信息
     */
    private void requestCheckInInfo() {
        String token = MelritiaApplication.getInstance().getToken();
        String userId = MelritiaApplication.getInstance().getUid();
        // The reply arrives as a JSON string in type[0] and is parsed twice: first as Result to
        // require status 0, then as CheckInfoVo for the sign flag.
        MelriTiaManager.getInstance().requestSessionU50(getContext(), token, userId, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... type) {
                try {
                    String json = (String) type[0];
                    Result result = JsonUtil.parseJSonObject(Result.class, json);
                    if (null != result && 0 == result.status) {
                        CheckInfoVo vo = JsonUtil.parseJSonObject(CheckInfoVo.class, json);
                        // A flag of "y" stops the shake, hides the prompt and stores the current
                        // time for this user, which makes showCheckInDialog skip the rest of
                        // today. Any other value, null included, starts the shake and shows the
                        // prompt.
                        if (null != vo && "y".equals(vo.getSignFlag())) {
                            checkInAnimator.cancel();
                            updateCheckInVisibility(false);
                            SharedPreferencesUtils.getInstance(getContext()).setCheckInTime(MelritiaApplication.getInstance().getUid(), System.currentTimeMillis());
                        } else {
                            checkInAnimator.start();
                            updateCheckInVisibility(true);
                        }
                        if (null != vo) {
                            // Sends the raw flag on RxBus code 1003 whichever branch ran.
                            RxBus.getDefault().send(1003, vo.getSignFlag());
                        }
                    }
                } catch (Exception e) {
                    // Exceptions above are only logged, and onFail is empty, so a failed request
                    // leaves the prompt as it was.
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {

            }

        });
    }
    private void showCheckInDialog() {
        String userId = MelritiaApplication.getInstance().getUid();
        // Returns early when this user's stored check-in time falls on today; otherwise the dialog
        // is created once and reused.
        long checkInTime = SharedPreferencesUtils.getInstance(getContext()).getCheckInTime(userId);
        if (YDatetime.isToday(checkInTime)) {
            return;
        }
        if (null == checkInDialog) {
            checkInDialog = new DialogCheckIn(getContext(), com.cn.melritia.R.style.Theme_dialog, 1);
        }
        checkInDialog.show();
    }
    public static HomeNewFragment newInstance() {
        return new HomeNewFragment();
    }
    private void unregisterCheckInReceiver() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch prints and ignores it.
            getContext().unregisterReceiver(checkInReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The worker thread only posts back to the UI thread, so the children are built on the
        // main thread after onActivityCreated returns. It stops if the fragment has no activity by
        // then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity()==null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /** 全部*/
                        fragments = new ArrayList<>();
                        // Children are added in the exact order of tabTitles; isLiveListTab,
                        // onHiddenChanged, showHotTab and rxBusBackRecommend cast by index and
                        // rely on it.
                        fragments.add(HomeAllLiveToHotFragment.newInstance(5003));
                        // 热播
                        fragments.add(HomeTeamFragment.newInstance(10));
                        // 推荐
                        fragments.add(HomeTeamFragment.newInstance(15));
                        // 竖屏
                        fragments.add(HomeTeamFragment.newInstance(13));
                        // 新秀
                        fragments.add(LiveNewPeopleFragment.newInstance(3));
                        // 附近
                        fragments.add(LiveNearbyFragment.newInstance(4));
                        /*** 好声音*/
                        fragments.add(HomeTeamFragment.newInstance(2));
                        // 舞蹈
                        fragments.add(HomeTeamFragment.newInstance(12));
                        // 娱乐
                        fragments.add(HomeTeamFragment.newInstance(9));
                        newsAdapter.updateData(fragments,tabTitles);

                        // The indicator rebuilds its TabViews from the adapter here, which must
                        // come before changeTabTextSize walks them.
                        tabIndicator.notifyDataSetChanged();
                        // For this package and channel the pager stays on index 0 and the text
                        // size is set by hand, because no selection call is made. Otherwise
                        // selecting index 1 fires onPageSelected, which reports the tab and
                        // resizes the text.
                        if("com.jj.shows".equals(VersionUtil.getPackageName(getContext())) && Utils.getChannel(getContext()).equals("jjg")) {//该渠道默认显示第一个大类，全部
                            changeTabTextSize(0);
                        }else{
                            tabIndicator.setCurrentItem(1);//默认显示第二个Tab，热播
                        }
                    }
                });
            }
        }).start();
        // Runs before the posted runnable, so the logged time since startFragmentTime does not
        // include building the children.
        NSLogUtils.INSTANCE.d(TAG,"初始化时间",System.currentTimeMillis()-startFragmentTime);
    }
    @Override
    public void onClick(View v) {
        // Ids come from two R classes: the check-in icon from com.cn.melritia.R, the header
        // buttons from com.jj.shows.R.
        int id = v.getId();
        if (id == com.cn.melritia.R.id.home_check_in_icon) {
            MobclickAgent.onEvent(getActivity(), "home_check_in_btn");
            showCheckInDialog();
        } else if (id == R.id.iv_home_attention) {
            // 关注跳转
            MobclickAgent.onEvent(getActivity(), "home_attention");
            Intent intentAttention = new Intent(getActivity(), AttentionActivity.class);
            startActivity(intentAttention);
        } else if (id == R.id.iv_home_search) {
            // 搜索跳转
            MobclickAgent.onEvent(getActivity(), "home_search");
            Intent intentSearch = new Intent(getActivity(), SearchActivity.class);
            startActivity(intentSearch);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both exist before onCreateView so initUI can pass them to the adapter; the list stays
        // empty until onActivityCreated.
        fragments=new ArrayList<>();
        // Nine titles whose positions must match the child order in onActivityCreated and the
        // strings checked in isLiveListTab and reportTabEvent.
        tabTitles=new String[]{"全部","热播","推荐","竖屏","新秀","附近","好声音","跳舞","娱乐"};
        timeHandler = new TimeHandler(this);
        registerCheckInReceiver();
        RxBus.getDefault().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(com.cn.melritia.R.layout.layout_home_new_fragment, container, false);
        initUI(inflate);
        boolean userLogin = SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin();
        if (userLogin) {
            // Only logged-in users get the check-in request, which message 1000 triggers after
            // delayMillis.
            timeHandler.sendEmptyMessageDelayed(1000, delayMillis);
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterCheckInReceiver();
        RxBus.getDefault().unregister(this);
        if (null != checkInAnimator) {
            checkInAnimator.cancel();
        }
        if (null != timeHandler) {
            // Removing message 1000 and then all callbacks with a null token leaves nothing
            // queued, so no request fires after destroy.
            timeHandler.removeMessages(1000);
            timeHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the current child gets its visibility callback. The
        // cast follows isLiveListTab, and a wrong type or missing child is caught and logged.
        if (!hidden){
            try {
                if (isLiveListTab()){
                    ((HomeBaseFragment) fragments.get(currentPosition)).onVisibleResume();
                }else{
                    ((HomeTeamFragment) fragments.get(currentPosition)).onVisible();
                }

            }catch (Exception e){
                e.printStackTrace();
                NSLogUtils.INSTANCE.e("onHiddenChanged",e.getMessage());
            }
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a message arriving after
     * it is collected is dropped. Only what 1000 is handled.
     */
    public static class TimeHandler extends Handler {

        WeakReference<HomeNewFragment> mFragment;

        public TimeHandler(HomeNewFragment mFragment) {

            this.mFragment = new WeakReference<>(mFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeNewFragment fragment = mFragment.get();
            if (null == fragment) {
                return;
            }
            switch (msg.what) {
                case 1000:
                    fragment.requestCheckInInfo();
                    break;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fragments!=null){
            // Passes the permission result on to each non-null child.
            for (Fragment fragment : fragments) {
                if (fragment!=null){
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * 签到成功后,隐藏签到
     */
    private class CheckInSuccessBReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rechecks the action against the same Utils call used for the filter before hiding
            // the prompt and stopping the shake.
            if (Utils.getCheckinSucceedAction(getContext()).equals(intent.getAction())) {
                updateCheckInVisibility(false);
                checkInAnimator.cancel();
            }
        }
    }

    @Override
    public void onGoToLogin() {
        GotoActivityUtil.startLoginNoBgForResult(getActivity(), 5);
    }

    /**
     * 更新签到可见状态
     * @param visible
     */
    public void updateCheckInVisibility(boolean visible) {
        try {
            mCheckInLayout.setVisibility(visible? View.VISIBLE : View.GONE);
            if (visible) {
                // For a logged-in user flagged isNewUser_OnlyForUser, the dialog opens on its own
                // at most once per day. The per-user "showCheckInToHomeTime" stamp is compared
                // with today and then overwritten with now. showCheckInDialog may still return
                // early if the user already checked in today.
                if(SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin() && LocalUserInfo.getInstance(getContext()).getBooleanValue("isNewUser_OnlyForUser")){
                    long lastJoinTime = SharePreferenceGuideUtils.getLong2(getContext(), "showCheckInToHomeTime", MelritiaApplication.getInstance().getUid());
                    if(!YDatetime.isToday(lastJoinTime)){
                        SharePreferenceGuideUtils.putLong2(getContext(), "showCheckInToHomeTime", MelritiaApplication.getInstance().getUid(), System.currentTimeMillis());
                        showCheckInDialog();
                    }
                }
            }else if (null!=checkInDialog){
                checkInDialog.dismiss();
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
    }
    /*切换到热播Tab并刷新*/
    public void showHotTab(){
        // Index 1 is the "热播" tab, a HomeTeamFragment, reset and refreshed after being selected.
        tabIndicator.setCurrentItem(1);
       ((HomeTeamFragment)fragments.get(1)).resetAndRefresh();
    }
    /**
     * State-saving pager adapter whose whole list can be swapped through updateData.
     */
    static class NewsAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;
        private List<Fragment> fragments;
        /** 标题文本 */
        private String[] titles;

        public NewsAdapter(FragmentManager fm,List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragmentManager =fm;
            this.fragments = fragments;
            this.titles = titles;
        }

        public void updateData(List<Fragment> fragments,String[] titles){
            if (this.fragments!=null){
                // Old children leave the child manager in one transaction run at once, so the
                // manager no longer holds them when the new ones are added. Committing with state
                // loss lets this run even after state is saved.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (Fragment fragment : this.fragments) {
                    transaction.remove(fragment);
                }
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            this.fragments = fragments;
            this.titles = titles;
            // Because getItemPosition returns POSITION_NONE, this destroys every page and
            // recreates it from the new list.
            notifyDataSetChanged();
        }
        @Override public int getCount() { return fragments.size(); }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps positions past the titles: with nine titles, position 9 gives
            // titles[0]. With nine children, getCount keeps positions within 0 to 8.
            return titles[position % titles.length];
        }

        /**
         * 返回POSITION_NONE(-2)，调用notifyDataSetChanged时所有页面都会重新加载
         *
         * @param object 为fragment或者view
         * @return POSITION_NONE
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


    }
    public void resetTimeHandler() {
        try {
            // The pending message is removed before a new one is sent, so repeated calls leave a
            // single request queued, delayMillis after the last call.
            boolean userLogin = SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin();
            if (userLogin) {
                timeHandler.removeMessages(1000);
                timeHandler.sendEmptyMessageDelayed(1000, delayMillis);
            }
        }catch (Exception e){
            NSLogUtils.INSTANCE.e(e.getMessage());
        }

    }
    /**
     * 切换标签字号，并记录当前选中位置
     * @param i 切换到第i个Tab
     */
    private void changeTabTextSize(int i) {
        NSLogUtils.INSTANCE.i("主页标签切换changeTabTextSize--position",i);
        if (tabContainer!=null){
            // Example: i = 2 sets tab 2 to 24 and the others to 16, and currentPosition becomes 2.
            // An i outside the child count shrinks every tab and leaves currentPosition unchanged.
            for (int j = 0; j < tabContainer.getChildCount(); j++) {
                TabPageIndicator.TabView tab = (TabPageIndicator.TabView) tabContainer.getChildAt(j);
                if (i==j) {
                    currentPosition = j;
                    tab.setTextSize(24);
                } else {
                    tab.setTextSize(16);
                }

            }
        }
    }
    /**
     * 统计标签切换事件
     * @param i
     */
    private void reportTabEvent(int i) {
        try {
            // Indexes past the titles are ignored; each title maps to one fixed event id, and an
            // unmatched title sends nothing.
            if (i>=tabTitles.length){
                return;
            }
            String tabTitle=tabTitles[i];
            if ("全部".equals(tabTitle)) {
                MobclickAgent.onEvent(getActivity(), "live_all");
            } else if ("热播".equals(tabTitle)) {
                MobclickAgent.onEvent(getActivity(), "live_type10");
            } else if ("推荐".equals(tabTitle)) {
                MobclickAgent.onEvent(getActivity(), "live_recommend");
            } else if ("新秀".equals(tabTitle)) {
                MobclickAgent.onEvent(getActivity(), "live_type3");
            } else if ("附近".equals(tabTitle)) {
                MobclickAgent.onEvent(getActivity(), "live_type4");
            } else if ("好声音".equals(tabTitle)) {
                MobclickAgent.onEvent(getActivity(), "live_type2");
            } else if ("跳舞".equals(tabTitle)) {
                MobclickAgent.onEvent(getActivity(), "live_type11");
            } else if ("娱乐".equals(tabTitle)) {
                MobclickAgent.onEvent(getActivity(), "live_type9");
            } else if ("竖屏".equals(tabTitle)) {
                MobclickAgent.onEvent(getActivity(), "live_type13");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
