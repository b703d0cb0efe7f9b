package com.cn.melritia.listener;

/**
 * Receives the raw account and password as entered.
 */
public interface OnAccountVerifyListener {
    /**
     * 账号密码校验回调
     *
     * @param account   用户输入的账号
     * @param password 密码
     */
    void onAccountVerified(String account, String password);
}
