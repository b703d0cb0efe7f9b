/*
 * Entrance effect showing one avatar and a line of text. The constructor inflates the layout, sets
 * the effect background and binds the avatar and text views. setData later loads the avatar URL as
 * a circular image and sets the text.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * 进场动画
 */

public class SingleAvatarEffectsView extends RelativeLayout {

    public SingleAvatarEffectsView(Context context) {
        this(context, null);
    }

    public SingleAvatarEffectsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleAvatarEffectsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With this as the root, inflate attaches the layout's children and returns this layout,
        // so the lookups in initViews search it.
        View view = inflate(context, R.layout.layout_single_avatar_effect_view, this);
        initViews(view);
    }

    private ImageView avatar;
    private TextView content;

    private void initViews(View view) {
        //获取控件
        View background = view.findViewById(R.id.iv_single_avatar_bg);
        background.setBackgroundResource(R.drawable.icon_single_avatar_effect);
        content = view.findViewById(R.id.iv_single_avatar_content);
        avatar = view.findViewById(R.id.iv_single_avatar_img);

    }

    public void setData(String avatarUrl, String content) {
        ImageLoaderUtilsKt.setImageCircleColorUrl(avatar, avatarUrl, 0, 0f);
        this.content.setText(content);
    }

}
