package com.cn.melritia.manager.socket;

/**
 * Socket接口
 */
public interface ISocketManager {
}
