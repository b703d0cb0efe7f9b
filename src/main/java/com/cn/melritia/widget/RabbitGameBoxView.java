/*
 * One box in the rabbit-hitting game, made of a box image that shakes through an animator created
 * once in bindViews, a hand image and a rabbit image. openBox swaps in the open-box drawable after
 * a delay and shows the rabbit only if asked. The opened flag then blocks setHandVisible until
 * reset restores the closed state.
 */
package com.cn.melritia.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.melritia.R;
import com.cn.melritia.util.AnimationUtils;

/**
 * @ClassName: RabbitGameBoxView
 * @Description: 锤兔子游戏里Box
 */
public class RabbitGameBoxView extends RelativeLayout {

    // 手
    private ImageView handImage;
    // 盒子
    private ImageView boxImage;
    // 兔子
    private ImageView rabbitImage;
    // 是否开了
    private boolean opened = false;
    // 动画
    private ObjectAnimator animator;

    public RabbitGameBoxView(Context context) {
        this(context, null);
    }

    public RabbitGameBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RabbitGameBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.layout_rabbit_game_box_item, this);
        bindViews();
    }

    private void bindViews() {
        handImage = findViewById(R.id.iv_rabbit_game_item_hand);
        boxImage = findViewById(R.id.iv_rabbit_game_item_box);
        rabbitImage = findViewById(R.id.iv_rabbit_game_item_rabbit);
        animator = AnimationUtils.shakeRotation(boxImage);
    }

    public void setHandVisible(boolean visible) {
        // Once the box is opened, calls are ignored, so the hand cannot reappear over an open box.
        if (!opened) {
            handImage.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void reset() {
        opened = false;
        rabbitImage.setVisibility(GONE);
        boxImage.setBackgroundResource(R.drawable.icon_rabbit_game_box);
        // opened is cleared first so this call is not ignored.
        setHandVisible(false);
    }

    public void openBox(final boolean rabbitVisible) {
        // The Handler binds to the calling thread's Looper, so call this from the main thread; the
        // change lands 2000 ms later, and a reset before then does not cancel it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                opened = true;
                rabbitImage.setVisibility(rabbitVisible ? VISIBLE : GONE);
                boxImage.setBackgroundResource(R.drawable.icon_rabbit_game_open_box);
                handImage.setVisibility(GONE);
            }
        }, 2000);
    }

    public void stopAnimation() {
        animator.cancel();
    }

    public void startAnimation() {
        animator.start();
    }
}
