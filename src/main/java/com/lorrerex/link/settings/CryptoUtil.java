/*
 * Byte framing helpers: withHeader returns a new array holding the header followed by the data.
 */
package com.lorrerex.link.settings;

public class CryptoUtil {

    public static byte toLengthByte(int length) {
        // Keeps the low 8 bits only: 300 gives 44, and 255 gives -1 as a signed byte.
        return (byte) length;
    }

    public static byte[] withHeader(byte[] header, byte[] data) {
        byte[] result = new byte[header.length + data.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(data, 0, result, header.length, data.length);
        return result;
    }
}
