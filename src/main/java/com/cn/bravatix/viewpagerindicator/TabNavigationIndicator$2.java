package com.cn.bravatix.viewpagerindicator;

class TabNavigationIndicator$2 implements BouncyHScrollView.HorizontalScrollViewListener {
    TabNavigationIndicator tabIndicator;

    @Override
    public void onScrollNext() {
        tabIndicator.currentItem++;
        // Clamped to the last title, so an empty title list sets currentItem to -1.
        if (tabIndicator.currentItem > tabIndicator.tabTitles.size() - 1) {
            tabIndicator.currentItem = tabIndicator.tabTitles.size() - 1;
        }
        // setCurrentItem uses the child views, while the bound above comes from tabTitles; the two
        // counts are expected to match.
        tabIndicator.setCurrentItem(tabIndicator.currentItem);
        if (tabIndicator.reselectedListener != null) {
            tabIndicator.reselectedListener.onTabScrolled(tabIndicator.currentItem);
        }
    }

    @Override
    public void onScrollPrevious() {
        tabIndicator.currentItem--;
        // Clamped at the first tab; onTabScrolled still fires when the index is unchanged.
        if (tabIndicator.currentItem < 0) {
            tabIndicator.currentItem = 0;
        }
        tabIndicator.setCurrentItem(tabIndicator.currentItem);
        if (tabIndicator.reselectedListener != null) {
            tabIndicator.reselectedListener.onTabScrolled(tabIndicator.currentItem);
        }
    }

}
