/*
 * A ScrollView measured with a huge AT_MOST height, so that when nested in another ScrollView it
 * expands to its full content height.
 */
package com.cn.bravatix.custom.view;

import android.widget.ScrollView;

/**
 * 说明：不滚动的ScrollView，嵌入另一个ScrollView
 */
public class YNoScrollView extends ScrollView {

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    protected YNoScrollView() {
        super(null);
    }
}
