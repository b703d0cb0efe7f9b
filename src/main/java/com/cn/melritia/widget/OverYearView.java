/*
 * Inflates the over-year entrance layout into this RelativeLayout. It then binds two ordinary text
 * views and five luxury views, a background image and four text views, by id. It hides all of
 * them, so the view starts empty until a caller makes some visible.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;

/**
 * @ClassName: OverYearView
 * @Description: 超级豪华年卡进场
 */
public class OverYearView extends RelativeLayout {

    // 普通主播名字
    private TextView ordinaryAnchorTv;
    // 普通
    private TextView ordinaryUserTv;
    // 豪华背景
    private ImageView luxuryIcon;
    private TextView luxuryAnchorNameTv;
    // 豪华
    private TextView luxuryUserNameTv;
    private TextView luxuryAnchorTv;
    private TextView luxuryUserTv;

    public OverYearView(Context context) {
        this(context, null);
    }

    public OverYearView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverYearView(Context context, AttributeSet attrs, int defStyleAttr) {
        // All three constructors end here; bindViews must run before hideAll, which dereferences
        // each bound field.
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_special_over_year_view, this);
        bindViews();
        hideAll();
    }

    private void bindViews() {
        ordinaryAnchorTv = findViewById(R.id.special_ordinary_over_year_anchor_tv);
        ordinaryUserTv = findViewById(R.id.special_ordinary_over_year_user_tv);
        luxuryIcon = findViewById(R.id.special_luxury_over_year_iv);
        luxuryAnchorNameTv = findViewById(R.id.special_luxury_over_year_anchor_name_tv);
        luxuryUserNameTv = findViewById(R.id.special_luxury_over_year_user_name_tv);
        luxuryAnchorTv = findViewById(R.id.special_luxury_over_year_anchor_tv);
        luxuryUserTv = findViewById(R.id.special_luxury_over_year_user_tv);
    }

    //隐藏所有
    public void hideAll() {
        // GONE rather than INVISIBLE, so the hidden views take no space in the RelativeLayout.
        ordinaryAnchorTv.setVisibility(GONE);
        ordinaryUserTv.setVisibility(GONE);
        luxuryIcon.setVisibility(GONE);
        luxuryAnchorNameTv.setVisibility(GONE);
        luxuryUserNameTv.setVisibility(GONE);
        luxuryAnchorTv.setVisibility(GONE);
        luxuryUserTv.setVisibility(GONE);
    }

}
