/*
 * Runs on a worker thread and turns one request into a single write. Encoding and compression
 * happen before the class lock is taken, and only the write and flush run under it. Every
 * exception, from UTF-8 encoding through flushing, ends in the log and a handler message, never a
 * throw.
 */
package com.cn.melritia.manager.socket;

import android.os.Handler;
import android.os.Message;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.manager.socket.helper.ByteUtil;
import com.cn.melritia.util.GZipUtil;

import java.io.OutputStream;

/**
 * Socket发送消息线程: writes one request as a frame (4-byte little-endian length, then the gzip
 * body); a failed write is reported to the handler as 30004 with the request's funID.
 */
public class SendMsgTask implements Runnable {

    private String json;
    private Handler handler;
    private OutputStream outputStream;
    private int funID;

    public SendMsgTask(String json, Handler handler, OutputStream outputStream, int funID) {
        this.json = json;
        this.handler = handler;
        this.outputStream = outputStream;
        this.funID = funID;
    }

    @Override
    public void run() {
        try {
            byte[] body = GZipUtil.compress(json.getBytes("UTF-8"));
            // The prefix counts the compressed body only: a 300-byte body makes a 304-byte frame
            // whose first four bytes hold 300.
            byte[] frame = new byte[body.length + 4];
            System.arraycopy(ByteUtil.intToBytes(body.length, 4), 0, frame, 0, 4);
            System.arraycopy(body, 0, frame, 4, body.length);
            // One frame at a time, so two tasks never interleave their bytes.
            synchronized (SendMsgTask.class) {
                outputStream.write(frame);
                outputStream.flush();
            }
        } catch (Exception e) {
            YLogUtil.logE("SendMsgTask==WHAT_SEND_FAIL", e.getMessage());
            // The message reaches the handler's own thread, and funID travels as the boxed message
            // object.
            Message msg = handler.obtainMessage(30004, funID);
            handler.sendMessage(msg);
        }
    }
}
