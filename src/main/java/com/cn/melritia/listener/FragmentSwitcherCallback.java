package com.cn.melritia.listener;

/**
 * Implemented by the screen that hosts the home tabs, to switch to the user center.
 */
public interface FragmentSwitcherCallback {

    /** Shows the user center in the host screen. */
    void showUserCenter();

}
