/*
 * Runs on a worker thread. The frame is written under a lock shared by all SendTask instances, and
 * both outcome callbacks run on that worker thread with the request's seqID.
 */
package com.cn.melritia.socket;

import java.io.OutputStream;

/**
 * Writes one request as a gzip frame on the IM socket and reports the outcome to the sender.
 */
public class SendTask implements Runnable {

    private final OutputStream output;
    private final int seqID;
    private final String data;
    private final ISend send;

    public SendTask(OutputStream output, int seqID, String data, ISend send) {
        this.output = output;
        this.seqID = seqID;
        this.data = data;
        this.send = send;
    }

    @Override
    public void run() {
        try {
            // One frame at a time, so two senders never interleave their bytes.
            synchronized (SendTask.class) {
                DataUtils.writeGzipFrame(output, data, 0x200);
            }
            // Reached only once the whole frame is written. Any exception, in writing or in
            // onSendResult itself, goes to onSendError instead.
            send.onSendResult(seqID, data);
        } catch (Exception e) {
            e.printStackTrace();
            send.onSendError(seqID, e);
        }
    }
}
