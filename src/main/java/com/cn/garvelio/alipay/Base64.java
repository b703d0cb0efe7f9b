/*
 * Builds two Base64 lookup tables in a static initializer and offers no methods. The tables are
 * inverses over the 64 symbols: encodeTable maps a 6-bit value to a character code, and
 * decodeTable maps that code back.
 */
package com.cn.garvelio.alipay;

/**
 * Description Base64工具类
 */
public final class Base64 {
    private static byte[] decodeTable = new byte[128];
    private static char[] encodeTable = new char[64];

    static {
        int i;
        int j;
        // Every code starts as -1, so a code outside the alphabet reads as invalid. The ranges
        // then map 65–90 to 0–25, 97–122 to 26–51, 48–57 to 52–61, 43 to 62 and 47 to 63.
        for (i = 0; i < 128; i++) {
            decodeTable[i] = (byte) -1;
        }

        for (i = 65; i <= 90; i++) {
            decodeTable[i] = (byte) (i - 65);
        }

        for (i = 97; i <= 122; i++) {
            decodeTable[i] = (byte) (26 + (i - 97));
        }

        for (i = 48; i <= 57; i++) {
            decodeTable[i] = (byte) (52 + (i - 48));
        }

        decodeTable[43] = (byte) 62;
        decodeTable[47] = (byte) 63;

        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (char) (65 + i);
        }

        i = 0;

        // i is the offset within the range and j is the table slot. For example, i=0 writes slot
        // 26 as 97, which matches decodeTable[97]=26.
        for (j = 26; i <= 25; j++) {
            encodeTable[j] = (char) (97 + i);
            ++i;
        }

        i = 0;

        for (j = 52; i <= 9; j++) {
            encodeTable[j] = (char) (48 + i);
            ++i;
        }

        encodeTable[62] = (char) 43;
        encodeTable[63] = (char) 47;
    }

}
