/*
 * Gzips byte arrays into byte arrays and inflates gzip bytes back into UTF-8 text. gzipStream does
 * the streamed compression for compress.
 */
package com.cn.melritia.util;

import com.cn.selvenor.util.NSLogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩
        gzipStream(bais, baos);
        // Reading after gzipStream closed the stream works because closing a ByteArrayOutputStream
        // has no effect on its contents.
        byte[] output = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return output;
    }

    /**
     * Returns null for null or empty input and on any read or decode failure, because data is set
     * only after the whole stream has been inflated.
     */
    public static String decompressToString(byte[] gzippedData) {
        ByteArrayOutputStream outputStream = null;
        String data = null;
        if (gzippedData != null && gzippedData.length > 0) {
            GZIPInputStream gis = null;
            outputStream = new ByteArrayOutputStream();
            ByteArrayInputStream byteInput = new ByteArrayInputStream(gzippedData);
            try {
                gis = new GZIPInputStream(byteInput);
                byte bb[] = new byte[256];
                int off;
                // read returns -1 at the end of the stream, which ends the loop; a zero-length
                // read simply writes nothing.
                while ((off = gis.read(bb)) >= 0) {
                    outputStream.write(bb, 0, off);
                }
                data = outputStream.toString("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                NSLogUtils.INSTANCE.eTag("NSLogDownload", "e", e.getMessage());
            } finally {
                try {
                    outputStream.flush();
                    outputStream.close();
                    byteInput.close();

                    if (gis != null) {
                        gis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Copies in 1024-byte chunks. finish writes the gzip trailer, and close also closes the
     * caller's output stream, while the input is left open.
     */
    public static void gzipStream(InputStream is, OutputStream os) throws IOException {
        GZIPOutputStream gzipOS = new GZIPOutputStream(os);
        byte bufer[] = new byte[1024];
        int readLen = 0;
        while ((readLen = is.read(bufer, 0, 1024)) != -1) {
            gzipOS.write(bufer, 0, readLen);
        }
        gzipOS.finish();
        gzipOS.close();
    }
}
