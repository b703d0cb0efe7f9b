/*
 * Horizontal tab strip that keeps the selected tab centred. setCurrentItem marks one child of
 * tabContainer as selected and calls scrollToTab, whose posted Runnable centres the tab after
 * layout; attaching and detaching re-post or cancel that pending Runnable. onMeasure sets
 * tabMaxWidth, which each TabView reads to cap its width. Clicks and swipes arrive through
 * TabClickListener and TabScrollListener, which move currentItem and report to
 * OnTabReselectedListener.
 */
package com.cn.bravatix.viewpagerindicator;

import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Desc: 可横向滑动的Tab导航指示器，选中的Tab会滚动到中间位置。
 * <p>
 */

public class TabNavigationIndicator extends NavigationHScrollView implements NavigationIndicator {

    /**
     * Pending centring scroll, or null once it has run; scrollToTab keeps at most one queued.
     */
    private Runnable scrollRunnable;
    private IcsLinearLayout tabContainer;
    // 当前导航选中的Tab
    int currentItem;

    /**
     * Width cap in pixels for each TabView; -1 means no cap.
     */
    private int tabMaxWidth;
    List<String> tabTitles;
    // 导航选择与滑动
    OnTabReselectedListener reselectedListener;

    // Tab重选择调用接口
    public interface OnTabReselectedListener {
        /**
         * Reported from a tab click.
         */
        void onTabSelected(int position);
        /**
         * Reported after a swipe moved the selection, even when it stayed at an end.
         */
        void onTabScrolled(int position);
    }

    // 触发滑动
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs a scroll requested before the view was attached, so an initial selection still gets
        // centred.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending scroll so it cannot run against a detached view.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }

    /**
     * 根据可用宽度计算单个Tab的最大宽度
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeSpec = MeasureSpec.getMode(widthMeasureSpec);
        boolean intersting = modeSpec == MeasureSpec.EXACTLY;

        // Tabs are stretched to fill the strip only when the width is exact.
        setFillViewport(intersting);

        int childCount = tabContainer.getChildCount();

        // 多于一个Tab时限制单个Tab的最大宽度
        if (childCount > 1 && (modeSpec == MeasureSpec.EXACTLY || modeSpec == MeasureSpec.AT_MOST)) {

            // A 1080 px strip caps each tab at 756 px with three or more tabs and at 540 px with
            // two; one tab or an unspecified width gives no cap.
            if (childCount > 2) {
                tabMaxWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.7f);
            } else {
                tabMaxWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            tabMaxWidth = -1;
        }

        // 备份宽度
        int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();

        // A changed exact width moves the centre point, so the selected tab is scrolled to again.
        if (intersting && oldWidth != newWidth) {
            setCurrentItem(currentItem);
        }
    }

    public void setCurrentItem(int item) {
        this.currentItem = item;

        int tabCount = tabContainer.getChildCount();
        // Only the child at item ends up selected; an out-of-range item deselects every tab and
        // scrolls nowhere, yet it is still stored in currentItem.
        for (int i = 0; i < tabCount; i++)
        {
            final View child = tabContainer.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected)
            {
                scrollToTab(item);
            }
        }
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectedListener = listener;
    }


    private void scrollToTab(int tabIndex) {
        final View tabView = tabContainer.getChildAt(tabIndex);
        // Cancels an older pending scroll so only the latest selection is centred.
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable = new Runnable() {
            public void run() {
                // Left edge minus half the spare width: a tab at left 600 that is 200 wide, in a
                // view 1000 wide, gives 200, putting the tab's centre at the view's centre.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Clearing the field stops onAttachedToWindow from replaying a scroll that has
                // already run.
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    // 单个Tab的文本视图，宽度不超过tabMaxWidth
    class TabView extends TextView {
        private int tabIndex;

        public int getTabIndex() {
            return tabIndex;
        }

        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Measures once freely, then again at exactly tabMaxWidth only when too wide, so
            // narrow tabs keep their natural width.
            if (parentIndicator.tabMaxWidth > 0 && getMeasuredWidth() > parentIndicator.tabMaxWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(parentIndicator.tabMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
        /**
         * Indicator whose tabMaxWidth bounds this tab.
         */
        TabNavigationIndicator parentIndicator;

        protected TabView() {
            super(null);
        }
    }

    /*
    * Tab点击监听：存在监听者时通知onTabSelected，并选中被点击的Tab
    * */
    static class TabClickListener implements View.OnClickListener {
        TabNavigationIndicator tabIndicator;

        @Override
        public void onClick(View v) {
            // The clicked view must be a TabView, or the cast throws.
            int itemPosition = ((TabNavigationIndicator.TabView) v).getTabIndex();
            // Without a listener, a click neither reports nor changes the selection.
            if (tabIndicator.reselectedListener != null) {
                tabIndicator.reselectedListener.onTabSelected(itemPosition);
                tabIndicator.setCurrentItem(itemPosition);
            }
        }
    }

    static class TabScrollListener implements BouncyHScrollView.HorizontalScrollViewListener {
        TabNavigationIndicator tabIndicator;

        @Override
        public void onScrollNext() {
            tabIndicator.currentItem++;
            // Clamped to the last index: with 5 titles, next from index 4 stays at 4 but is still
            // reported.
            if (tabIndicator.currentItem > tabIndicator.tabTitles.size() - 1) {
                tabIndicator.currentItem = tabIndicator.tabTitles.size() - 1;
            }
            tabIndicator.setCurrentItem(tabIndicator.currentItem);
            if (tabIndicator.reselectedListener != null) {
                tabIndicator.reselectedListener.onTabScrolled(tabIndicator.currentItem);
            }
        }

        @Override
        public void onScrollPrevious() {
            tabIndicator.currentItem--;
            // Clamped to 0, so previous from the first tab reselects it and reports it again.
            if (tabIndicator.currentItem < 0) {
                tabIndicator.currentItem = 0;
            }
            tabIndicator.setCurrentItem(tabIndicator.currentItem);
            if (tabIndicator.reselectedListener != null) {
                tabIndicator.reselectedListener.onTabScrolled(tabIndicator.currentItem);
            }
        }

    }
}
