/*
 * Converts between an int and its little-endian bytes, using at most the first four bytes;
 * toBytes(258, 4) gives {2, 1, 0, 0}.
 */
package com.cn.melritia.util.socket;

public class ByteUtil {

	public static byte[] toBytes(int res, int p_size) {
		byte[] buffer = new byte[p_size];
		for (int i = 0; i < p_size && i < 4; i++) {
			buffer[i] = (byte) ((res >> (i << 3)) & 0x000000ff);
		}
		return buffer;
	}

	public static int fromBytes(byte[] res) {
		if (res.length == 0) {
			return 0;
		}
		int sum = 0;
		for (int i = 0; i < res.length && i < 4; i++) {
			sum += (res[i] & 0x000000ff) << (i << 3);
		}
		return sum;
	}
}
