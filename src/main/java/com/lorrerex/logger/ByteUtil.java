package com.lorrerex.logger;

import com.a.reader.logging.HexUtil;

public class ByteUtil {

    public static byte highByte(int value) {
        return (byte) (value >> 8);
    }

    public static byte lowByte(int value) {
        return (byte) value;
    }

    public static String toHex(byte[] data) {
        return HexUtil.toHex(data);
    }

    // big-endian: toShort(hi, lo) == (hi << 8) | lo, unsigned (status words are compared with 0x9000)
    public static int toShort(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }
}
