/*
 * A Runnable that connects the socket it is given to host:port on whatever thread runs it. It
 * reports the result to the Handler: what 10010 on success, or what 10011 on IOException. A
 * failure is also sent on the RxBus under code 1012 with the error text.
 */
package com.cn.melritia.manager.socket;

import android.os.Handler;

import com.cn.selvenor.util.YLogUtil;
import com.cn.bravatix.rxbus.RxBus;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * socket连接线程
 */

public class ContectTask implements Runnable {

    private String host;
    private int port;
    private Socket socket;
    private Handler handler;

    public ContectTask(String host, int port, Socket socket, Handler handler) {
        this.host = host;
        this.port = port;
        this.socket = socket;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // This is set before connect, so small writes such as heartbeats go out at once and
            // are not held back by Nagle buffering.
            socket.setTcpNoDelay(true);
            // If the host does not answer within 5000 ms, the connect throws
            // SocketTimeoutException. An unresolvable host throws UnknownHostException. Both are
            // IOExceptions and land in the catch.
            socket.connect(new InetSocketAddress(host, port), 5000);
            handler.sendEmptyMessage(10010);
        } catch (IOException e) {
            YLogUtil.logD("链接IM失败",e.getMessage());
            handler.sendEmptyMessage(10011);
            RxBus.getDefault().send(1012 , e.getMessage());
            e.printStackTrace();
        }
    }
}
