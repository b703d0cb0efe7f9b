/*
 * Two callbacks: the new free gift count, and a tap on the input.
 */
package com.cn.melritia.listener;

/**
 * The room chat's free gift count and input clicks, for the live room host (fragment.ChatFragment).
 */
public interface FreeGiftListener {
    void onFreeGiftCountChanged(int count);

    void onInputClicked();
}
