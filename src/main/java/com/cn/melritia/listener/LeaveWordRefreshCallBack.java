/*
 * Signals, through one no-argument method, that leave-word content should refresh.
 */
package com.cn.melritia.listener;

/**
 * Describe: 留言的刷新的方法的回调
 */
public interface LeaveWordRefreshCallBack {

    void onLeaveWordRefresh();

}
