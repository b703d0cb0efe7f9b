/*
 * Callback with a single no-argument method that signals a permission request should be made.
 */
package com.cn.melritia.listener;

/**
 * Describe: 请求权限的接口
 */
public interface AskForPermissionCallBack {

    void onPermissionRequest();

}
