package com.cn.melritia.manager.http;

/**
 * HTTP状态码接口
 */
public interface HttpStatus {
}
