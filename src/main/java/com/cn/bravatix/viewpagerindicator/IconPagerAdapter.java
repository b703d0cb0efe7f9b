package com.cn.bravatix.viewpagerindicator;

/**
 * Supplies an icon for each page index.
 */
public interface IconPagerAdapter
{
    // 获取图标更新内容
    int getIconResId(int index);

    // Get numbers of icons in the ViewPager.
    int getCount();
}
