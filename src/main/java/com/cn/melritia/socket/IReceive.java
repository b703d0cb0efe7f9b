/*
 * Callbacks for each incoming socket message text and any receive failure.
 */
package com.cn.melritia.socket;

public interface IReceive {
    void onReceiveMessage(String message);
    void onReceiveError(Exception e);
}
