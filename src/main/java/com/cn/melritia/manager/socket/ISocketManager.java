/*
 * The contract for the chat socket. It connects to an ip and port and reports through
 * OnSocketConnectListener. It sends heartbeats and ChatMessages, skips unwanted raw text, and
 * joins or leaves rooms with result callbacks. It also parses a raw string into a ChatMessage,
 * which may throw JSONException.
 */
package com.cn.melritia.manager.socket;

import com.cn.melritia.entity.im.forsocket.ChatMessage;
import com.cn.melritia.manager.listener.OnExitRoomListener;
import com.cn.melritia.manager.listener.OnJoinRoomListener;
import com.cn.melritia.manager.listener.OnSocketConnectListener;

import org.json.JSONException;

/**
 * Socket接口
 */
public interface ISocketManager {

    boolean connect(String ip, int port, OnSocketConnectListener listener);

    void sendHeartbeat();

    void sendMessage(ChatMessage msg);

    void ignoreMessage(String str_msg);

    void joinRoom(String roomId, String token, OnJoinRoomListener listener);

    void exitRoom(String roomId, OnExitRoomListener listener);

    ChatMessage parseMessage(String str_msg) throws JSONException;
}
