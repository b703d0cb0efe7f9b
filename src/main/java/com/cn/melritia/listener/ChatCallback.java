/*
 * Two host callbacks: a count to show, and a user to open a private chat with.
 */
package com.cn.melritia.listener;

/**
 * What the room's viewer list asks of its host: the viewer total the server reports, and a private
 * chat with a listed user.
 */
public interface ChatCallback {
    void onViewerCountChanged(int count);

    void openPrivateChat(String userId, String nickname);
}
