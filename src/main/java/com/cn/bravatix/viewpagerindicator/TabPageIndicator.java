/*
 * Keeps a horizontally scrolling row of text tabs in step with a ViewPager in both directions.
 * setViewPager registers this view as the pager's page-change listener and builds the tabs.
 * Tapping a tab moves the pager, and the pager's onPageSelected calls setCurrentItem, which
 * restyles the tabs and centres the chosen one. Page events are then forwarded to an optional
 * outside listener. setViewPager must run before notifyDataSetChanged or setCurrentItem, because
 * both read the pager.
 */
package com.cn.bravatix.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles (with the
 * icon of an IconPagerAdapter): tapping a tab shows its page, and the selected tab follows the
 * pager and scrolls into view. getChildAt(0) is the LinearLayout of TabViews.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * The only child of this scroll view; it holds one TabView per page in page order, so a
     * child's index equals its page index.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the highlighted tab; it is kept across rebuilds and clamped in notifyDataSetChanged
     * when pages are removed.
     */
    private int selectedIndex;
    private boolean cancelTextBold;

    /**
     * One listener is shared by all tabs; it reads the page from the clicked TabView, so tabs need
     * no listener of their own.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // This only moves the pager; the tab styling follows through onPageSelected.
            viewPager.setCurrentItem(((TabView) view).getIndex());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the tab row to at least this view's width, so the weighted tabs
        // share the full width when they fit.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing, which avoids a second listener registration
        // and a rebuild.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaching the old pager stops its page events from moving these tabs.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        // view must not be null, since it is dereferenced here; the tabs are then rebuilt from its
        // adapter.
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Every tab is recreated, so titles, icons and tab count match the adapter at the moment
        // of the call.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter yields zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tab = new TabView(getContext(), i);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            if (adapter instanceof IconPagerAdapter) {
                // The icon goes into the top compound-drawable slot, so it sits above the title.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
            }
            tab.setOnClickListener(tabClickListener);
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Example: if tab 4 is selected and the adapter shrinks to 3 pages, selectedIndex becomes
        // 2; with 0 pages it becomes -1, and the max below turns that into 0.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        // This also moves the pager and restyles the new tabs; on an empty adapter it asks the
        // pager for page 0 and has no tab to mark.
        setCurrentItem(Math.max(selectedIndex, 0));
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            // Called before setViewPager, this throws rather than restyle tabs that have no pager.
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        // Moving the pager here can trigger onPageSelected, which calls back into this method with
        // the same index.
        viewPager.setCurrentItem(item);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final View tab = tabLayout.getChildAt(i);
            // Every tab is reset, so only the tab at index item is selected and possibly bold; an
            // out-of-range item leaves no tab selected.
            tab.setSelected(i == item);
            ((TextView) tab).getPaint().setFakeBoldText(i == item && !cancelTextBold);
            if (i == item) {
                // The scroll is posted so it runs after the pending layout, when the tab's left
                // edge and width are measured; right after a rebuild they are still 0.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Centres the tab. Example: tab left 300, tab width 100 and view width 400
                        // give scroll x 300 - (400 - 100) / 2 = 150; the scroll view clamps
                        // targets past either end.
                        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    /** True keeps the selected tab's text regular too (else it is bold). */
    public void setCancelTextBold(boolean cancelTextBold) {
        this.cancelTextBold = cancelTextBold;
    }

    /** The listener is told of page changes after the tabs follow them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are restyled before the outside listener hears of the page, so that listener
        // sees the updated selection.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * A centred text tab that keeps the page index it was built with; a rebuild creates new tabs
     * rather than renumbering old ones.
     */
    public class TabView extends TextView {
        private final int index;

        TabView(Context context, int index) {
            super(context);
            this.index = index;
            setGravity(Gravity.CENTER);
        }

        public int getIndex() {
            return index;
        }
    }
}
