/*
 * Checks ByteUtil's length encoding both ways: 70000 is 0x011170, so its low byte 0x70 comes
 * first, and decoding the four bytes gives 70000 again.
 */
package com.cn.melritia.util.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The IM frame header: a 4-byte little-endian length. */
public class ByteUtilTest {

    @Test
    public void frameLengthIsLittleEndianAndRoundTrips() {
        byte[] header = ByteUtil.toBytes(70000, 4);
        assertArrayEquals(new byte[]{0x70, 0x11, 0x01, 0x00}, header);
        assertEquals(70000, ByteUtil.fromBytes(header));
    }
}
