/*
 * A single callback; the implementer decides how the login screen opens.
 */
package com.cn.melritia.listener;

/**
 * The live room host as the room chat (fragment.ChatFragment) sees it: asks the host to open the
 * login screen (a guest's send, gift, red packet or first-charge tip).
 */
public interface HostActivityListener {
    void openLogin();
}
