/*
 * Inflates the new_approach_layout resource into this RelativeLayout once, from the three-argument
 * constructor. The other two constructors reach it with null attributes and a zero default style.
 * initViews then looks up the user, anchor and extra image and nickname views by id.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;

/**
 * 进场动画
 */

public class NewApproachView extends RelativeLayout {

    public NewApproachView(Context context) {
        this(context, null);
    }

    public NewApproachView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewApproachView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the root, inflate attaches the layout's children here and returns this
        // layout itself, so view is this.
        View view = inflate(context, R.layout.new_approach_layout, this);
        initViews(view);
    }

    private void initViews(View view) {
        //获取控件
        ImageView ivUser = (ImageView) view.findViewById(R.id.newEntryEffect_iv_user);
        TextView tvUserNick= (TextView) view.findViewById(R.id.newEntryEffect_tv_user_nick);
        ImageView ivAnchor = (ImageView) view.findViewById(R.id.newEntryEffect_iv_anchor);
        TextView tvAnchorNick = (TextView) view.findViewById(R.id.newEntryEffect_tv_anchor_nick);
        ImageView ivExtra = (ImageView) view.findViewById(R.id.newEntryEffect_iv_extra_img);


    }

}
