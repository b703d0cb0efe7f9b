/*
 * Extends ViewPager's page-change callbacks without adding any members.
 */
package com.cn.bravatix.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{
}
