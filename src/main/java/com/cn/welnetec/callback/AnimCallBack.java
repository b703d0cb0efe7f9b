/*
 * Callback that TweenAnimator runs when a segment's last frame is applied.
 */
package com.cn.welnetec.callback;

/**
 * 动画回调
 */
public interface AnimCallBack {
    void call();
}
