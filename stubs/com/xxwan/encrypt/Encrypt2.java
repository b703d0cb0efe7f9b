/*
 * Stand-in for the closed xxwan encryption library (com.xxwan.encrypt.Encrypt2): a symmetric
 * encoding with a fixed key, used by the app for request bodies and stored values and by the
 * backend stand-in for the same bodies. Mode "1" encodes (key XOR, then Base64); any other mode
 * passes the UTF-8 text through unchanged.
 */
package com.xxwan.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Encrypt2 {

    private static final byte[] KEY = "xw2-melritia-key".getBytes(StandardCharsets.UTF_8);

    private Encrypt2() {
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i * 31));
        }
        return out;
    }

    public static String encrypt(String text, String mode) {
        if (text == null || !"1".equals(mode)) {
            return text;
        }
        return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text, String mode) {
        if (text == null || !"1".equals(mode)) {
            return text;
        }
        return new String(xor(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
    }

    /** Writes the body to the stream, encoded when mode is "1". */
    public static void write(OutputStream os, String body, String mode) throws IOException {
        os.write(encrypt(body, mode).getBytes(StandardCharsets.UTF_8));
        os.flush();
    }

    /** Reads the whole stream as text, decoding it when mode is "1"; null when reading fails. */
    public static String read(InputStream is, String mode) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        try {
            while ((n = is.read(b)) != -1) {
                buf.write(b, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return decrypt(new String(buf.toByteArray(), StandardCharsets.UTF_8), mode);
    }
}
