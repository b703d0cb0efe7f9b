/*
 * Single no-argument signal asking the implementer to refresh its banner.
 */
package com.cn.melritia.listener;

public interface RefreshBannerCallBack {
    void onBannerRefresh();
}
