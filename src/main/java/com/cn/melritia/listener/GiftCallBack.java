package com.cn.melritia.listener;

/**
 * Describe: gift callback
 */
public interface GiftCallBack {


}
