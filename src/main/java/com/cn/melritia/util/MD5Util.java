/*
 * Computes MD5 digests, either of a string's UTF-8 bytes or of a file streamed in 8 KB chunks, and
 * writes them as 32 lower-case hex digits. Failures come back as an empty string.
 */
package com.cn.melritia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex: of a string (UTF-8) and of a file's bytes.
 */
public class MD5Util {

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two digits, high nibble first. Masking with 0xf drops the sign, so
            // byte 0xAB (-85) writes "ab".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null text is hashed as the empty string.
            return hex(md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** "" when the file can not be read. */
    public static String getFileMD5(File file) {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
