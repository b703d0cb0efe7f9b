/*
 * Shows a screen with a cycling banner pager above a two-tab pager of DynamicFragment pages, plus
 * a release button for posting a dynamic. onCreate prepares the tab titles, an empty fragment list
 * and a one-item placeholder banner list. onCreateView inflates with a themed inflater, and initUI
 * wires both pagers and the tab indicator. onViewCreated then fetches banners from the server
 * while the first banner still has no image URL. A tap on the release button checks the stored
 * login flag, then asks the server whether this user may post, and either opens
 * ReleaseTopicActivity or shows a dialog with the server's text. Banner auto-scroll runs only
 * between onResume and onPause.
 */
package com.cn.melritia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.activity.ReleaseTopicActivity;
import com.cn.melritia.activity.WebviewActivity;
import com.cn.melritia.adapter.DynamicBannerAdapter;
import com.cn.melritia.custom.AutoScrollViewPager;
import com.cn.melritia.custom.YFragmentV4;
import com.cn.melritia.dialog.DialogReleasePermissions;
import com.cn.melritia.entity.DiaryBannerVo;
import com.cn.melritia.entity.JsonParseInterface;
import com.cn.melritia.entity.JsonUtil;
import com.cn.melritia.entity.Result;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.GotoActivityUtil;
import com.cn.melritia.util.SharedPreferencesUtils;
import com.cn.melritia.util.Utils;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;
import com.cn.bravatix.util.YValidateUtil;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;
import com.jj.shows.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DynamicPopularFragment extends YFragmentV4 implements View.OnClickListener {

    private static final String logTag = DynamicPopularFragment.class.getSimpleName();

    private View releaseButton;

    private AutoScrollViewPager autoScrollPager;

    private DynamicBannerAdapter bannerAdapter;
    /**
     * Replaced as a whole when banners load; the banner click listener reads this field at click
     * time, so it always indexes the current list.
     */
    private List<DiaryBannerVo> banners;
    private String[] allTypes;
    private List<Fragment> fragments;

    /**
     * Set once in onCreate to the opposite of Utils.isOffbeatPackageTwo; initUI hides the banner
     * pager when it is false.
     */
    private boolean bannerVisible = true;

    /**
     * Pages over a list the caller owns and may fill after construction; getCount reads its size
     * on every call.
     */
    public static class DynamicDataAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments;
        private final String[] titles;

        public DynamicDataAdapter(FragmentManager manager, List<Fragment> fragments, String[] titles) {
            super(manager);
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
            // Titles wrap when there are fewer titles than pages, e.g. 2 titles and position 3
            // give titles[1]; an empty titles array makes the modulo divide by zero and throw.
            return titles[position % titles.length];
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        allTypes = getResources().getStringArray(com.cn.melritia.R.array.dynamicAllType);
        fragments = new ArrayList<>();

        banners = new ArrayList<>();
        // Gives the banner adapter one item before any server data arrives; refreshBannersIfEmpty
        // still loads, because it only checks the first entry's image URL.
        DiaryBannerVo diaryBannerVo = new DiaryBannerVo();
        banners.add(diaryBannerVo);

        bannerVisible = !Utils.isOffbeatPackageTwo(requireContext());

    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cloning the inflater with a themed wrapper applies the StyledIndicators_dynamic style to
        // this layout only, without changing the activity's theme.
        LayoutInflater localInflater = inflater.cloneInContext(new ContextThemeWrapper(requireActivity(), com.cn.melritia.R.style.StyledIndicators_dynamic));
        View inflate = localInflater.inflate(com.cn.melritia.R.layout.fragment_dynamic, container, false);
        initUI(inflate);

        return inflate;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after initUI has created bannerAdapter; loadBanners skips its update when that
        // adapter is null.
        refreshBannersIfEmpty();

        // startFragmentTime is inherited from YFragmentV4; this logs how long it took to reach
        // this point.
        NSLogUtils.INSTANCE.d(logTag, "初始化时间", System.currentTimeMillis() - startFragmentTime);
    }

    private void initUI(View mainView) {
        releaseButton = mainView.findViewById(R.id.dynamic_tv_release);
        releaseButton.setOnClickListener(this);

        autoScrollPager = (AutoScrollViewPager) mainView.findViewById(com.cn.melritia.R.id.dynamic_scrollview_ad);
        autoScrollPager.setCycle(true);
        autoScrollPager.setAutoScrollDurationFactor(8.0);
        autoScrollPager.setInterval(2000L);
        bannerAdapter = new DynamicBannerAdapter(getContext(), banners, true);
        autoScrollPager.setAdapter(bannerAdapter);
        // Starts in the middle of the int range so the cycling pager can be swiped in both
        // directions from the first banner.
        autoScrollPager.setCurrentItem(Integer.MAX_VALUE / 2);
        bannerAdapter.setOnClickViewPagerListener(new DynamicBannerAdapter.OnClickViewPagerListener() {
            @Override
            public void onClickViewPagerItem(View v, int position) {
                // The position from the adapter callback is used as a direct index into the
                // current banners list.
                openWebview(banners.get(position).getLinkUrl(), banners.get(position).getTitle());
            }
        });
        autoScrollPager.setVisibility(bannerVisible? View.VISIBLE:View.GONE);

        final ViewPager pager = (YViewPagerSmartScroll) mainView.findViewById(R.id.pager);
        // initUI runs on every view creation but fragments is created only once in onCreate, so it
        // is cleared to avoid adding duplicate pages.
        fragments.clear();
        fragments.add(DynamicFragment.Companion.newInstance(0));
        fragments.add(DynamicFragment.Companion.newInstance(1));

        // The child fragment manager owns the tab pages, so they are nested inside this fragment's
        // lifecycle.
        pager.setAdapter(new DynamicDataAdapter(getChildFragmentManager(), fragments, allTypes));
        // With only two pages, a limit of 1 keeps both pages alive.
        pager.setOffscreenPageLimit(1);
        final TabPageIndicator indicator = (TabPageIndicator) mainView.findViewById(R.id.indicator);

        indicator.setViewPager(pager);
    }

    /**
     * Parses the response twice: once as Result for its status, and once for the "list" array as
     * DiaryBannerVo items. Status 0 replaces the banners, and an empty list gets a placeholder
     * again so the pager never has zero items. Other statuses and failures keep the current
     * banners.
     */
    private void loadBanners() {

        MelriTiaManager.getInstance().loadDynamicBanner(getActivity(), new OnGetDataListener() {
            @Override
            public void onSuccess(Object... data) {
                Result result = JsonUtil.parseJSonObject(Result.class, (String) data[0]);
                if (null == result) {
                    return;
                }
                if (result.status == 0) {
                    List<JsonParseInterface> obj = JsonUtil.parseJSonList(DiaryBannerVo.class, (String) data[0], "list");

                    if (obj != null) {
                        try {
                            if (bannerAdapter != null) {
                                // The unchecked cast relies on parseJSonList building elements of
                                // the class it was given.
                                banners = (List<DiaryBannerVo>) (List) obj;
                                if (banners.size() < 1) {
                                    DiaryBannerVo diaryBannerVo = new DiaryBannerVo();
                                    banners.add(diaryBannerVo);
                                }

                                bannerAdapter.dataChange(banners);
                            }
                        } catch (Exception e) {
                            // A failure while swapping the data is only printed, and the old
                            // banners remain in the adapter.
                            e.printStackTrace();

                        }


                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * 进行发动态的判断
     */
    private void checkReleaseStatus() {
        String userId = MelritiaApplication.getInstance().getUid();
        String apiKey = MelritiaApplication.getInstance().getToken();

        // The button stays disabled while the permission request runs, so repeated taps send no
        // duplicate requests; the response and failure handlers re-enable it.
        releaseButton.setEnabled(false);
        MelriTiaManager.getInstance().requestSessionD12(getActivity(), userId, apiKey, new OnGetDataListener() {
            @Override
            public void onSuccess(Object... obj) {
                try {
                    Result result = JsonUtil.parseJSonObject(Result.class, (String) obj[0]);
                    if (null == result) {
                        releaseButton.setEnabled(true);
                        return;
                    }

                    // Status 0 means the user may post, so the release screen opens with request
                    // code 0; any other status shows result.decr in the refusal dialog.
                    if (result.status == 0) {
                        Intent intent = new Intent(getActivity(), ReleaseTopicActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        showReleasePermissionDialog(result.decr);
                    }

                    releaseButton.setEnabled(true);

                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }

            @Override
            public void onFail() {
                try {
                    releaseButton.setEnabled(true);
                } catch (Exception e) {
                    NSLogUtils.INSTANCE.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Reads the locally stored login flag. A logged-out user is sent to the login screen with
     * request code 4. A logged-in user goes on to the server permission check.
     */
    public void checkLoginAndRelease() {
        boolean isLogin = SharedPreferencesUtils.getInstance(getContext()).isIfUserLogin();
        if (!isLogin) {
            GotoActivityUtil.startLoginNoBgForResult(getActivity(), 4);
            releaseButton.setEnabled(true);
        } else {
            //进行是否有权进行发表动态
            checkReleaseStatus();
        }
    }

    /**
     * Loads when the list is empty or its first entry has an empty image URL, which covers the
     * placeholder added in onCreate; a null list, before onCreate, does nothing.
     */
    public void refreshBannersIfEmpty() {

        if (banners == null) {
            return;
        }

        if (banners.size() < 1 || YValidateUtil.isEmpty(banners.get(0).getAppShowImgUrl())) {
            loadBanners();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发表动态
            case R.id.dynamic_tv_release:
                // The analytics event is sent on every tap, before the login check.
                MobclickAgent.onEvent(getActivity(), "dynamic_release");
                checkLoginAndRelease();
                break;
        }
    }

    /**
     * The link and the title go to WebviewActivity under the "url" and "title" extras.
     */
    private void openWebview(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(requireActivity(), WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // autoScrollPager is only set in initUI, so the null check covers a fragment whose view
        // was never created.
        if (autoScrollPager != null) {
            autoScrollPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (autoScrollPager != null) {
            autoScrollPager.startAutoScroll();
        }
    }

    /**
     * 发动态申请不通过弹框
     *
     * @param decr
     */
    private void showReleasePermissionDialog(String decr) {
        new DialogReleasePermissions(getContext(), com.cn.melritia.R.style.Theme_dialog, decr).show();
    }


}
