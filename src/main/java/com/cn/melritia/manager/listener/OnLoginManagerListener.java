package com.cn.melritia.manager.listener;

/**
 * Outcome of a login run by MelriTiaManager2IM.
 */
public interface OnLoginManagerListener {
    /** 登录成功 */
    void onLoginSuccess();

    /** 登录失败，error 为提示内容（可为空） */
    void onLoginFail(String error);

    /** 第三方登录失效：loginType 为登录方式，需重新拉起授权 */
    void onLoginAbnormal(int loginType, String error);

    /** 游客登录成功 */
    void onForgeryLoginSuccess();

    /** 游客登录失败 */
    void onForgeryLoginFail();
}
