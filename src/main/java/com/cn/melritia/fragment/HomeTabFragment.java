/*
 * Builds the home screen: a tabbed ViewPager with a live list page and a followed-anchors page,
 * plus search and history buttons in the header. onCreate builds the two child fragments from the
 * prefetched list passed to newInstance, and onCreateView then wires them through
 * HomeTabPagerAdapter and the TabPageIndicator. Because of that order, the view depends on
 * onCreate having run first. The host activity must implement FragmentSwitcherCallback, which
 * onAttach enforces and the avatar click uses to open the user center. Login results come back
 * through onActivityResult and either broadcast a login-state change or clear the followed list.
 */
package com.cn.melritia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.melritia.activity.HistoryActivity;
import com.cn.melritia.activity.LoginActivity;
import com.cn.melritia.activity.SearchActivity;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.listener.Go2LoginCallback;
import com.cn.melritia.listener.FragmentSwitcherCallback;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;
import com.jj.shows.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.text.TextUtils;
import com.cn.melritia.MelritiaApplication;

public class HomeTabFragment extends YFragmentV4 implements View.OnClickListener, Go2LoginCallback{
    /**
     * Index 0 is always the LiveTypeFragment and index 1 the MyAttentionFragment. refreshLiveList,
     * refreshAttention and onActivityResult cast by these fixed positions.
     */
    private List<Fragment> fragments;
    private HomeTabPagerAdapter pagerAdapter;
    private TabPageIndicator tabIndicator;
    private FragmentSwitcherCallback mainCallback;
    private DisplayImageOptions imageOptions;
    private String[] titles;

    public static HomeTabFragment newInstance(int allMaxPage, ArrayList<Parcelable> allAnchorList) {
        HomeTabFragment fragment = new HomeTabFragment();
        Bundle bundle = new Bundle();
        bundle.setClassLoader(Anchorinfo.class.getClassLoader());
        bundle.putInt("allMaxPage", allMaxPage);
        bundle.putParcelableArrayList("allAnchorList", allAnchorList);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void resetIndicator(){
    }

    /** 初始化用到的图片的参数 */
    private void initImageOptions(){
        imageOptions=new DisplayImageOptions.Builder()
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

    private void refreshData(){

    }

    /**
     * The cast relies on page 0 being a LiveTypeFragment. Any failure, including a null list
     * before onCreate, is caught and printed.
     */
    public void refreshLiveList() {
        try{
            if(fragments.get(0) != null){
                ((LiveTypeFragment)fragments.get(0)).enterFirstLiveRoom();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setRecommendMode(boolean bvrecommend){
    }
    public void setRecommendTabActive(boolean recommendTabActive) {
    }

    /** 将viewpager调整为要显示第一页 */
    public void resetToFirstTab() {
        if(tabIndicator != null){
            tabIndicator.setCurrentItem(0);
            resetIndicator();
        }
    }

    @Override
    public void onGoToLogin() {
        // Started from the fragment so the result returns to this fragment's onActivityResult,
        // where the isLogin extra is handled.
        Intent intent=new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    public void refreshHome() {
        refreshData();
    }

    /**
     * The null check covers calls made before onCreate. After it, index 1 is cast directly to
     * MyAttentionFragment.
     */
    public void refreshAttention() {
        if(fragments != null){
            MyAttentionFragment myAttentionFragment=(MyAttentionFragment)fragments.get(1);
            myAttentionFragment.clearList();
        }
        refreshData();
    }

    public void onHomeRefresh() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null && data.getExtras() != null && data.getExtras().containsKey("isLogin")){
            boolean isLogin=data.getExtras().getBoolean("isLogin");
            if(isLogin){
                Intent mIntent=new Intent();
                mIntent.setAction("com.cn.melritia.broadcast.login.state.change");
                mIntent.putExtra("loginSucceed", true);
                getContext().sendBroadcast(mIntent);
            }else{
                MyAttentionFragment myAttentionFragment=(MyAttentionFragment)fragments.get(1);
                myAttentionFragment.clearList();
                refreshData();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentSwitcherCallback, or attaching fails with a
            // ClassCastException.
            mainCallback=(FragmentSwitcherCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "\u672a\u5b9e\u73b0ResultMainCallback\u63a5\u53e3");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_search:
                MobclickAgent.onEvent(getActivity(), "home_search");	//首页_搜索
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

            case R.id.home_history:
                MobclickAgent.onEvent(getActivity(), "home_history");	//首页_历史
                startActivity(new Intent(getActivity(), HistoryActivity.class));
                break;

            case R.id.home_user_icon:
                MobclickAgent.onEvent(getActivity(), "home_avatar");	//首页_用户头像
                // Opens the user center only when the saved login flag is set and a non-empty
                // nickname is cached. Otherwise it starts the login screen for a result.
                if(SharedPreferencesUtils.getInstance(getActivity()).isLoggedIn() && !TextUtils.isEmpty(MelritiaApplication.getInstance().getNickname())){
                    mainCallback.showUserCenter();
                }else{
                    Intent intent=new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments=new ArrayList<Fragment>();
        LiveTypeFragment allFragment = LiveTypeFragment.newInstance(5003, getArguments().getInt("allMaxPage"), getArguments().getParcelableArrayList("allAnchorList"));
        fragments.add(allFragment);//初始化直播列表fragment对象
        MyAttentionFragment attentionFragment = new MyAttentionFragment();
        fragments.add(attentionFragment);//初始化关注列表fragment对象
        titles= getResources().getStringArray(R.array.defaultLiveTypeArrays);
        initImageOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // Inflates with a clone of the inflater wrapped in the StyledIndicators4 theme, so the
        // indicator and layout take that theme's attributes.
        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.StyledIndicators4));
        View view = localInflater.inflate(R.layout.activity_home, container,false);
        ((ImageView) view.findViewById(R.id.home_search)).setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.home_history)).setOnClickListener(this);
        // Uses this fragment's child manager, not the activity's fragment manager.
        pagerAdapter = new HomeTabPagerAdapter(getChildFragmentManager(), fragments, titles);
        YViewPagerSmartScroll vp= (YViewPagerSmartScroll) view.findViewById(R.id.pager);
        vp.setAdapter(pagerAdapter);
        //初始化tab
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        tabIndicator.setViewPager(vp);
        tabIndicator.setCurrentItem(0);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(getActivity(), "live_myAttention");	//直播_我的关注
                        setRecommendMode(false);
                        setRecommendTabActive(false);
                        break;
                    case 1:
                        MobclickAgent.onEvent(getActivity(), "live_recommend");	//直播_推荐
                        setRecommendMode(true);
                        setRecommendTabActive(true);
                        break;
                    case 2:
                        MobclickAgent.onEvent(getActivity(), "live_all");	//直播_全部
                        break;
                }
            }
        });
        refreshData();
        setRecommendTabActive(true);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /** getItemPosition返回POSITION_NONE, 使页面在刷新时重新加载 */
    class HomeTabPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private FragmentManager fragmentManager;
        private String[] titles;

        public HomeTabPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, String[] titles) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps titles when there are more pages than titles. For example, with one
            // title, position 1 uses titles[0]. An empty titles array would throw an
            // ArithmeticException.
            return titles[position % titles.length];
        }

        @Override
        public int getItemPosition(Object object) {
            // State is kept by FragmentStatePagerAdapter, but getItem hands back the same held
            // instances, so a rebuild reattaches those objects rather than new ones.
            return POSITION_NONE;
        }
    }
}
