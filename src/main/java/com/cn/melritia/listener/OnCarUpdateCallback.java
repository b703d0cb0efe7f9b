/*
 * Three no-argument notices: current car list cleared, refreshed, or changed.
 */
package com.cn.melritia.listener;

/**
 * Describe: 更新当前车队的接口
 */
public interface OnCarUpdateCallback {

    void onCarCleared();

    void onCarRefreshed();

    void onCarChanged();

}
