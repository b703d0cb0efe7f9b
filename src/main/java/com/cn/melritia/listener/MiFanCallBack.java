/*
 * Two no-argument outcomes, neither carrying detail; implementers handle both cases.
 */
package com.cn.melritia.listener;

/**
 * Describe: 成为主播粉丝的回调，成功或者不成功都需要进行处理
 */
public interface MiFanCallBack {

    void onFanSuccess();

    void onFanFail();
}
