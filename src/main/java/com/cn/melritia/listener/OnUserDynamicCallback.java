/*
 * Dynamics paging callback: a count for a page, plus refresh and load signals.
 */
package com.cn.melritia.listener;

public interface OnUserDynamicCallback {

    void onDynamicPage(int count);

    void onDynamicRefresh();

    void onDynamicLoad();

}
