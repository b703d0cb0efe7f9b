/*
 * Converts between ints and little-endian byte arrays of at most four significant bytes; extra
 * array positions stay zero or are ignored.
 */
package com.cn.melritia.manager.socket.helper;

public class ByteUtil {

    public static byte[] intToBytes(int value, int len) {
        byte[] b = new byte[len];
        // Example: value 258 with len 2 gives {2, 1}, and bytesToInt({2, 1}) returns 258 again.
        for (int i = 0; i < 4 && i < len; i++) {
            b[i] = (byte) ((value >> 8 * i) & 0xFF);//将最低位保存在最低位
        }
        return b;
    }

    public static int bytesToInt(byte[] b) {
        int s = 0;
        if (b.length != 0) {
            for (int i = 0; i < 4 && i < b.length; i++) {
                s += (b[i] & 0xFF) << (8 * i);
            }
        }
        return s;
    }

}
