package com.cn.melritia.listener;

/**
 * 关注回调
 */

public interface OffbeatThreeAttentionCallback {
    /**
     * 关注回调
     *
     * @param flag true 关注成功 false 关注失败或者取消关注
     */
    void onAttentionChanged(boolean flag);
}
