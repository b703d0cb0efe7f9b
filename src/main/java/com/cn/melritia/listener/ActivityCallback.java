/*
 * The single method the host implements to start a fresh login.
 */
package com.cn.melritia.listener;

/**
 * The room chat's relogin dialog asks the host to log in again (IM 5001/5002/5004/5008).
 */
public interface ActivityCallback {
    void relogin();
}
