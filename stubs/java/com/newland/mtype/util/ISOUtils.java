// Stand-in for the Newland ME3x reader SDK (vendor, not on any registry): hex, BCD and integer conversions.
package com.newland.mtype.util;

public final class ISOUtils {

    private ISOUtils() {
    }

    public static String hexString(byte[] b) {
        return b == null ? null : hexString(b, 0, b.length);
    }

    public static String hexString(byte[] b, int offset, int len) {
        StringBuilder s = new StringBuilder();
        for (int i = offset; i < offset + len; i++) {
            s.append(String.format("%02X", b[i] & 0xff));
        }
        return s.toString();
    }

    public static byte[] hex2byte(String s) {
        if (s.length() % 2 == 1) {
            s = "0" + s;
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** packs the digits two to a byte; an odd count gets a 0 on the left (padLeft) or on the right */
    public static byte[] str2bcd(String s, boolean padLeft) {
        if (s.length() % 2 == 1) {
            s = padLeft ? "0" + s : s + "0";
        }
        return hex2byte(s);
    }

    public static int bytesToInt(byte[] b, int offset, int len, boolean bigEndian) {
        int v = 0;
        for (int i = 0; i < len; i++) {
            int at = bigEndian ? offset + i : offset + len - 1 - i;
            v = (v << 8) | (b[at] & 0xff);
        }
        return v;
    }

    public static byte[] intToBytes(int v, int len, boolean bigEndian) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[bigEndian ? len - 1 - i : i] = (byte) (v >> (8 * i));
        }
        return b;
    }

    /** the number as that many BCD digits (an odd count gets a 0 on the left (padLeft) or on the right) */
    public static byte[] intToBCD(int v, int digits, boolean padLeft) {
        return str2bcd(String.format("%0" + digits + "d", v), padLeft);
    }
}
