package com.cn.bravatix.viewpagerindicator;

import android.view.View;

/*
* Tab点击监听：存在监听者时通知onTabSelected，并选中被点击的Tab
* */
class TabNavigationIndicator$1 implements View.OnClickListener {
    TabNavigationIndicator tabIndicator;

    @Override
    public void onClick(View v) {
        int itemPosition = ((TabNavigationIndicator.TabView) v).getTabIndex();
        // Clicks do nothing, not even select the tab, until a listener is set.
        if (tabIndicator.reselectedListener != null) {
            tabIndicator.reselectedListener.onTabSelected(itemPosition);
            tabIndicator.setCurrentItem(itemPosition);
        }
    }
}
