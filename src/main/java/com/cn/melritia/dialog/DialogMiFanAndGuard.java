/*
 * Dialog fragment shown at the bottom of the screen with two swipeable tabs for an anchor: a
 * fan-team page and a guard-team page. Both pages are built from the Anchorinfo passed through
 * newInstance. onCreateView builds the pages, wires them to a pager and tab indicator, and
 * restyles the tabs whenever a page is selected. The fan page's success and failure outcomes are
 * forwarded to the callback set through setCallBack, and refreshMiFan asks that page to reload its
 * team info.
 */
package com.cn.melritia.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.fragment.GuardTeamFragment;
import com.cn.melritia.fragment.MiFanFragment;
import com.cn.melritia.listener.MiFanCallBack;
import com.cn.bravatix.custom.view.YViewPagerSmartScroll;
import com.cn.bravatix.util.YUnitUtil;
import com.cn.bravatix.viewpagerindicator.DrawablePagerAdapter;
import com.cn.bravatix.viewpagerindicator.TabPageIndicator;
import com.jj.shows.R;

import java.util.ArrayList;
import java.util.List;

public class DialogMiFanAndGuard extends DialogFragment {

    private String[] titles;
    private Anchorinfo anchorInfo;
    private List<Fragment> fragments;
    private MiFanFragment miFanFragment;
    private MiFanAndGuardCallBack callBack;

    private LinearLayout tabContainer;

    public interface MiFanAndGuardCallBack {
        void onMiFanAction();
        void onGuardAction();
    }
    /**
     * The anchor info travels in the arguments bundle under "anchorinfo", so onCreate restores it
     * even when the framework re-creates the fragment.
     */
    public static DialogMiFanAndGuard newInstance(Anchorinfo anchorinfo) {
        DialogMiFanAndGuard dialogMiFanAndGuard = new DialogMiFanAndGuard();
        Bundle bundle = new Bundle();
        bundle.putParcelable("anchorinfo", anchorinfo);
        dialogMiFanAndGuard.setArguments(bundle);
        return dialogMiFanAndGuard;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate so the theme is in place before the dialog itself is
        // created.
        setStyle(STYLE_NORMAL, com.cn.melritia.R.style.Theme_dialog_mifan_and_guard);
        if (getArguments() != null) {
            anchorInfo = getArguments().getParcelable("anchorinfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.cn.melritia.R.layout.dialog_mifan_and_guard, container);
        // The titles and the fragment list are built before initUI because the adapter created
        // there reads both.
        titles = getResources().getStringArray(com.cn.melritia.R.array.miFanAndGuardTitle);
        fragments = new ArrayList<>();
        setupFragments();
        initUI(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been created, so sizing happens here. It is
        // pinned to the bottom, spans the full width, and is 402dp tall, converted to pixels for
        // the device's density.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);  // 设置弹出位置：底部
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  // 设置宽度
            layoutParams.height = YUnitUtil.dipToPx(getContext(), 402.0F);  // 设置高度
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any instance of this fragment is removed in its own transaction before showing. An
            // exception from either step is printed and swallowed, and the dialog then does not
            // appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setupFragments() {
        fragments.clear();

        miFanFragment = MiFanFragment.newInstance(anchorInfo);
        // Fan success maps to onMiFanAction and fan failure to onGuardAction. setCallBack must
        // have been called before either fires.
        miFanFragment.setCallBack(new MiFanCallBack() {
            @Override
            public void onFanSuccess() {
                callBack.onMiFanAction();
            }

            @Override
            public void onFanFail() {
                callBack.onGuardAction();
            }
        });

        fragments.add(miFanFragment);

        // The tab order is fixed, with the fan page at index 0 and the guard page at index 1.
        // updateTabStyles relies on this order for its per-index background and color.
        fragments.add(GuardTeamFragment.newInstance(anchorInfo));

        updateTabStyles(0);
    }

    private void initUI(View contentView) {
        contentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ViewPager viewPager = (YViewPagerSmartScroll) contentView.findViewById(R.id.pager);
        TabPageIndicator tabPageIndicator = (TabPageIndicator) contentView.findViewById(R.id.indicator);
        // The child fragment manager is used because the pages live inside this fragment.
        MiFanAndGuardAdapter adapter = new MiFanAndGuardAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabPageIndicator.setViewPager(viewPager);

        // The indicator's first child is taken as the row holding the tab views, and
        // updateTabStyles walks its children.
        tabContainer = (LinearLayout) tabPageIndicator.getChildAt(0);

        // 监听tab切换，修改标签样式
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page selection is the only event that restyles the tabs; the scroll callbacks
                // are left empty.
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The selected tab gets 16sp text and an index-dependent background and color, while the
     * others get 14sp, a transparent background and grey text. For example, selecting index 1
     * gives tab 1 the second background with #99400F and tab 0 the #A3A3A3 style. Nothing happens
     * while tabContainer is unset.
     */
    private void updateTabStyles(int selectedIndex) {
        if (tabContainer != null) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TextView tabTitle = (TabPageIndicator.TabView) tabContainer.getChildAt(i);
                if (selectedIndex == i) {
                    tabTitle.setTextSize(16);
                    tabTitle.setBackgroundResource(0 == i ? com.cn.melritia.R.drawable.mifan_and_guard_tab_bg
                            : com.cn.melritia.R.drawable.mifan_and_guard_tab_bg2);
                    tabTitle.setTextColor(Color.parseColor(0 == i ? "#EA5493" : "#99400F"));
                } else {
                    tabTitle.setTextSize(14);
                    tabTitle.setBackgroundResource(com.cn.melritia.R.drawable.transparent_bg);
                    tabTitle.setTextColor(Color.parseColor("#A3A3A3"));
                }
            }
        }
    }

    public void refreshMiFan() {
        // Delegates to the fan page, so it works only after onCreateView has built miFanFragment.
        miFanFragment.loadTeamInfo();
    }

    public static class MiFanAndGuardAdapter extends FragmentPagerAdapter implements DrawablePagerAdapter {
        private List<Fragment> fragments;
        private String[] titles;
        public MiFanAndGuardAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles wrap with modulo, so with two pages and one title both pages show titles[0].
            return titles[position % titles.length];
        }

        /**
         * Both drawable lookups return 0, Android's id for no resource, for every tab.
         */
        @Override
        public int getDrawableResId(int i) {
            return 0;
        }

        @Override
        public int getSelectedDrawableResId(int i) {
            return 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so it removes and re-creates the pages instead of keeping the current ones.
            return POSITION_NONE;
        }
    }

    public void setCallBack(MiFanAndGuardCallBack callBack) {
        this.callBack = callBack;
    }
}
