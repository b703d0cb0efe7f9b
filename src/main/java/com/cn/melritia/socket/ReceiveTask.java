package com.cn.melritia.socket;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.util.socket.SocketDataService;

import java.io.InputStream;

/**
 * Reads IM messages in a loop until stopped or until reading fails.
 */
public class ReceiveTask implements Runnable {

	private InputStream input;
	private IReceive mIReceive;
	/**
	 * Written by stop() from another thread (volatile, so the loop sees it at once).
	 */
	private volatile boolean stop = false;

	public ReceiveTask(InputStream input, IReceive receive) {
		this.input = input;
		this.mIReceive = receive;
	}

	public void stop() {
		stop = true;
	}

	@Override
	public void run() {
		while (!stop) {
			try {
				String receive = SocketDataService.readPacket(input);
				// Null or blank reads are skipped without notifying the listener.
				if (receive == null || receive.trim().isEmpty()) {
					continue;
				}
				NSLogUtils.INSTANCE.iTag("NSLogSocket", "接收到新IM消息", receive);
				mIReceive.onReceiveMessage(receive);
			} catch (Exception e) {
				e.printStackTrace();
				// A task stopped on purpose (its stream closed by closeChannel) ends without reporting.
				if (stop) {
					break;
				}
				// Any read exception ends the loop for good; the listener gets the error once, and
				// a new task is needed to resume.
				stop();
				NSLogUtils.INSTANCE.eTag("NSLogSocket", "接收IM异常", e.getMessage());
				mIReceive.onReceiveError(e);
				break;
			}
		}
	}
}
