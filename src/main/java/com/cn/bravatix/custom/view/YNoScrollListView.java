/*
 * A ListView whose onMeasure asks for a huge AT_MOST height, so that inside a ScrollView it grows
 * to show every row and the outer view does the scrolling.
 */
package com.cn.bravatix.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 说明：不滚动的ListView，嵌入到ScrollView中
 */
public class YNoScrollListView extends ListView {

    public YNoScrollListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest value that fits in a MeasureSpec size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public YNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YNoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
