/*
 * Three callbacks: close the panel, the panel opened, and whether the input gained or lost focus.
 */
package com.cn.melritia.listener;

/**
 * The room chat's input panel events, handled by the live room host (fragment.ChatFragment).
 */
public interface ChatPanelListener {
    void closeInputPanel();

    void onInputPanelOpened();

    void onInputFocusChanged(boolean hasFocus);
}
