package com.cn.bravatix.viewpagerindicator;

import android.annotation.SuppressLint;
import android.widget.HorizontalScrollView;

/**
 * Desc: 链接TabNavigationIndicator ，自定义HorizontalScrollView,继承此类的主要目的就是覆写
 *       OverScrollBy。以抑制一部分滑动。
 * <p>
 */
public class NavigationHScrollView extends HorizontalScrollView {

    /**
     * Replaces the framework's horizontal overscroll limit in every overScrollBy call.
     */
    private int maxOverScrollX;

    /**
     * 以自身的maxOverScrollX替换传入的X轴极限滑动距离
     * @param deltaX             X轴上的减少量（滑动距离）
     * @param deltaY             Y轴上的减少量（滑动距离）
     * @param scrollX            在X轴上的实际滑动位置
     * @param scrollY            在Y轴上的实际滑动位置（对HorizontalScrollView舍弃不用）
     * @param scrollRangeX       X轴上的滑动范围
     * @param scrollRangeY       Y轴上的滑动范围（对HorizontalScrollView舍弃不用）
     * @param maxOverScrollX     传入的X轴极限滑动距离（不使用）
     * @param maxOverScrollY     Y轴上的极限滑动距离（对HorizontalScrollView舍弃不用）
     * @param isTouchEvent       本次滑动是是否由Touch事件触发
     */
    @SuppressLint("NewApi")
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // this.maxOverScrollX is the field; the same-named parameter is ignored.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, this.maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    protected NavigationHScrollView() {
        super(null);
    }




}
