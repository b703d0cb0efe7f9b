/*
 * Reads server messages in a loop until stop() is called or a read throws. Each non-blank message
 * is handed to the Handler as what 100020, with the text in obj. A read failure sends what 100021
 * once and ends the loop. dispatchMessage calls handleMessage right here on the reading thread and
 * does not queue it on the Handler's looper.
 */
package com.cn.melritia.manager.socket;

import android.os.Handler;
import android.os.Message;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.manager.socket.helper.SocketDataService;

import java.io.InputStream;

/**
 * Socket接收服务端数据线程
 */

public class ReceviceTask implements Runnable {

    private InputStream inputStream;
    private Handler handler;
    /**
     * Set only by stop(). It is checked once per pass, before each read.
     */
    private boolean stopped;

    public ReceviceTask(InputStream inputStream, Handler handler) {
        this.inputStream = inputStream;
        this.handler = handler;
    }

    @Override
    public void run() {
        YLogUtil.logD("run");
        while (!stopped) {
            String line = null;
            try {
                line = SocketDataService.readMessage(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                YLogUtil.logE("ReceviceTask==WHAT_RECEVICE_FAIL",e.getMessage());
                Message msg = handler.obtainMessage();
                msg.what = 100021;
                handler.dispatchMessage(msg);
                // The loop ends after the first failed read, so no further reads happen and only
                // one failure message is sent.
                break;
            }
            // Null, empty and whitespace-only results are dropped. For example, "  " trims to ""
            // and produces no message.
            if (line != null && !"".equals(line.trim())) {
                Message msg = handler.obtainMessage();
                msg.what = 100020;
                msg.obj = line;
                handler.dispatchMessage(msg);
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }
}
