/*
 * Converts hex text to bytes and bytes back to HexUtil's upper-case hex.
 */
package com.bluetooth.link.settings;

import com.a.reader.logging.HexUtil;

public class HexConverter {

    public static byte[] toBytes(String hex) {
        // Two characters per byte, so an odd trailing character is ignored ("1F3" gives one byte
        // 0x1F), and non-hex text throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String toHexString(byte[] data) {
        return HexUtil.toHex(data);
    }
}
