package com.cn.melritia.listener;

/**
 * Describe: 去登陆页面的回调
 */
public interface Go2LoginCallback {

    /**
     * go to the login page
     */
    void onGoToLogin();
}
