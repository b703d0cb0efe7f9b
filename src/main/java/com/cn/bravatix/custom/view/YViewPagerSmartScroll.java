/*
 * A ViewPager for nesting inside another pager. When it checks whether a child can scroll, any
 * other ViewPager counts as scrollable, so the outer pager leaves the drag to that inner pager.
 */
package com.cn.bravatix.custom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 该类为ViewPager嵌入到ViewPager中使用
 * <p>
 * 重写canScroll()：当需要滚动的view是另一个ViewPager（而非本类）时，
 * 视为其可以滚动，让内部的ViewPager处理滑动
 */
public class YViewPagerSmartScroll extends ViewPager {
    public YViewPagerSmartScroll(Context context) {
        super(context);
    }

    public YViewPagerSmartScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Instances of this class itself fall through to the default check.
        if (v instanceof ViewPager && !(v instanceof YViewPagerSmartScroll)) {
            //返回 true表示子View可滚动，由其处理滑动
            return true;
        } else return super.canScroll(v, checkV, dx, x, y);
    }
}
