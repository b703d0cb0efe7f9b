/*
 * View that adds nothing of its own: the three constructors pass straight to BFestivalBaseView, so
 * all drawing, animation and listener behaviour comes from that base.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cn.melritia.widget.BFestival.BFestivalBaseView;

/**
 * 蜜桃成熟: the falling overlay of the ripe-peach effect; it reports its end through
 * OnBFestivalListener like the other festival overlays.
 */
public class MTMatureView extends BFestivalBaseView {

    public MTMatureView(Context context) {
        super(context);
    }

    public MTMatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTMatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
