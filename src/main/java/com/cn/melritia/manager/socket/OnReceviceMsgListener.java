package com.cn.melritia.manager.socket;

/**
 * 服务器返回数据监听器
 */

public interface OnReceviceMsgListener {
}
