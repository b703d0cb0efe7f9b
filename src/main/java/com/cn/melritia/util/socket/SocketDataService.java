/*
 * Reads one packet from a stream: a four-byte little-endian length decoded by ByteUtil, then that
 * many bytes, which GZipUtil decompresses to a String.
 */
package com.cn.melritia.util.socket;

import com.cn.melritia.util.GZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 与servier交互
 */
public class SocketDataService {

	/**
	 * 读取数据
	 * 
	 * @throws IOException
	 */
	public static String readPacket(InputStream is) throws IOException {
		byte[] lengthBytes = SocketDataService.readBytes(is, 4);
		int length = ByteUtil.fromBytes(lengthBytes);
		byte[] bytes = readBytes(is, length);
		return GZipUtil.decompressToString(bytes);
	}

	/**
	 * Reads until length bytes are gathered, asking for at most 5 KB per call and never past the
	 * packet end; a read returning 0 or -1 ends the loop, so fewer bytes may come back.
	 */
	private static byte[] readBytes(InputStream is, int length) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 5 * 1024;
		byte[] buffer = new byte[len];
		int curCount = 0;
		while (curCount < length) {
			int rLen = 0;
			if (length - curCount >= len) {
				rLen = is.read(buffer);
			} else {
				rLen = is.read(buffer, 0, length - curCount);
			}
			if (rLen <= 0) {
				break;
			}
			baos.write(buffer, 0, rLen);
			curCount += rLen;
		}
		return baos.toByteArray();
	}

}
