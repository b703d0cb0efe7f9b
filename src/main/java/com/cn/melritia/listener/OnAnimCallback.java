package com.cn.melritia.listener;

/**
 * Declares no methods, so implementing it only marks a type.
 */
public interface OnAnimCallback {

}
