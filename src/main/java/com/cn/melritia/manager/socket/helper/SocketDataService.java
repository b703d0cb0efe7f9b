/*
 * Reads one framed message from a stream: a four-byte little-endian length prefix, then that many
 * bytes of gzip data, which are decompressed into a string.
 */
package com.cn.melritia.manager.socket.helper;

import com.cn.melritia.util.GZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SocketDataService {

    public static String readMessage(InputStream in) throws IOException {
        byte[] packByte = readBytes(in, ByteUtil.bytesToInt(readBytes(in, 4)));
        return GZipUtil.decompressToString(packByte);
    }

    private static byte[] readBytes(InputStream in, int packageByteLength) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int bytesReaded = 0;
        byte[] bytes = new byte[5120];
        while (bytesReaded < packageByteLength) {
            int byteLeft = packageByteLength - bytesReaded;
            // Each read asks for at most the remaining byte count, so bytes of the next message
            // are never consumed.
            int readLen = byteLeft >= bytes.length ?
                    in.read(bytes) : in.read(bytes, 0, byteLeft);
            // End of stream stops the loop early, so the array may be shorter than requested; a
            // zero or negative length gives an empty array.
            if (readLen <= 0)
                break;
            buffer.write(bytes, 0, readLen);
            bytesReaded += readLen;
        }
        return buffer.toByteArray();
    }

}
