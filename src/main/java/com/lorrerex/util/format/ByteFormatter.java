/*
 * Formats bytes as upper-case hex through HexUtil; null gives an empty string.
 */
package com.lorrerex.util.format;

import com.a.reader.logging.HexUtil;

public class ByteFormatter {

    public static String format(byte[] data) {
        return HexUtil.toHex(data);
    }
}
